/*
 * Read-only record of one co-working member: identity, profile text and company name.
 * location_flag is an int code relative to the current user, and only 0 and 1 have a stated
 * meaning.
 */
package com.cydaren.makerstar.entity;

/**
 * 一起办公的成员。location_flag 为与我的相对位置：0 同一层，1 同一栋
 */
public class WorkTogetherInfo {
    private String member_id;
    private String member_name;
    private String photo;
    private String sex;
    private String signs;
    private String enterprise_name;
    private int location_flag;

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getSigns() {
        return signs;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public int getLocation_flag() {
        return location_flag;
    }
}
