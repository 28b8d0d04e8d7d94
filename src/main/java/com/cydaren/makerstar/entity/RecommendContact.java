/*
 * Holds one suggested member to follow, plus a select flag that a list toggles locally.
 */
package com.cydaren.makerstar.entity;

/**
 * 推荐关注的成员，select 为界面勾选状态
 */
public class RecommendContact {
    private String member_id;
    private String member_name;
    private String photo;
    private String post_name;
    private boolean select;

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPost_name() {
        return post_name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only the local flag; the default is false, so every contact starts unticked.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
