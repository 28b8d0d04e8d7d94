/*
 * Carries one demand in a list; status and pub_project_type are ints that read 0 when absent,
 * which for status is the enrolling state.
 */
package com.cydaren.makerstar.entity;

/**
 * 众包需求列表项
 */
public class Demand {
    /**
     * icon is a public field with no getter, so callers read it directly while every other field
     * goes through its getter.
     */
    public String icon;
    private String id;
    private String title;
    private String content;
    private String price;
    // 工期（天）
    private String need_time;
    // 0、1 两类项目
    private int pub_project_type;
    // 0 报名中，1 合作中，2~4 已完结
    private int status;
    private int is_team;
    private int level;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getNeed_time() {
        return need_time;
    }

    public int getPub_project_type() {
        return pub_project_type;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_team() {
        return is_team;
    }

    public int getLevel() {
        return level;
    }
}
