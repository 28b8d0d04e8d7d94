/*
 * Holds the id, name, photo and signs text of one signed-up member, all read-only strings that
 * stay null when absent.
 */
package com.cydaren.makerstar.entity;

/**
 * 活动或圈子的报名成员
 */
public class MemberListEntity {
    private String member_id;
    private String name;
    private String photo;
    private String signs;

    public String getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSigns() {
        return signs;
    }
}
