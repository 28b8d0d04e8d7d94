/*
 * One activity list item. Its fields are public, so they can be read without the getters, and only
 * some of them have getters at all.
 */
package com.cydaren.makerstar.entity;

/**
 * 活动列表项。列表适配器直接读公开字段，其余地方走 getter
 */
public class Compaign {
    public String id;
    public String title;
    public String url;
    public String type;
    public String campaignType;
    public String showCampaignType;
    public String color;
    public String startDate;
    public String endDate;
    /**
     * day, month, count, applyLimit, description and isHot have no getters, so they can only be
     * read through the public fields.
     */
    public String day;
    public String month;
    public String count;
    public String applyLimit;
    public String description;
    public String isHot;
    public String address;
    public String registration_fee;
    // 0 进行中，其他已结束
    public int active_status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public String getShowCampaignType() {
        return showCampaignType;
    }

    public String getColor() {
        return color;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAddress() {
        return address;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public int getActive_status() {
        return active_status;
    }
}
