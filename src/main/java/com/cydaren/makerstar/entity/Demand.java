package com.cydaren.makerstar.entity;

/**
 * 众包需求列表项
 */
public class Demand {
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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNeed_time() {
        return need_time;
    }

    public void setNeed_time(String need_time) {
        this.need_time = need_time;
    }

    public int getPub_project_type() {
        return pub_project_type;
    }

    public void setPub_project_type(int pub_project_type) {
        this.pub_project_type = pub_project_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_team() {
        return is_team;
    }

    public void setIs_team(int is_team) {
        this.is_team = is_team;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
