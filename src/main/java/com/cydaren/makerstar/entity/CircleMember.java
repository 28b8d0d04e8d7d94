/*
 * One member row in a circle, follow or fan list. The profile fields are read-only, while the
 * follow state can be changed.
 */
package com.cydaren.makerstar.entity;

/**
 * 圈子成员、关注和粉丝列表里的成员
 */
public class CircleMember {
    private String id;
    private String name;
    private String photo;
    private String sex;
    private String sign;
    private String enterprise_name;
    private String hx_username;
    // 1 已关注
    private int isAttention;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public String getHx_username() {
        return hx_username;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }
}
