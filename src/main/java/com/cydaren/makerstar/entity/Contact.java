/*
 * Holds one address-book entry; is_like is the only field with a setter, so it is the one value
 * other code can change after the object is filled.
 */
package com.cydaren.makerstar.entity;

/**
 * 通讯录联系人。已加入的带成员信息和关注状态，未加入的只有名字和手机号（remark）
 */
public class Contact {
    private String member_id;
    private String member_name;
    private String photo;
    private String remark;
    // 1 已关注
    private String is_like;

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRemark() {
        return remark;
    }

    public String getIs_like() {
        return is_like;
    }

    /**
     * The flag is text, so compare it with "1".equals(...), which also copes with a null value.
     */
    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
