/*
 * Holds one group's id, name, icon, intro and member count, all as read-only text; member_count
 * must be parsed before any arithmetic.
 */
package com.cydaren.makerstar.entity;

/**
 * 圈子（群组）
 */
public class Group {
    private String id;
    private String name;
    private String icon;
    private String intro;
    private String member_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public String getMember_count() {
        return member_count;
    }
}
