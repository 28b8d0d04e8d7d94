package com.cydaren.makerstar.entity;

/**
 * 工作台动态卡片。business_type 决定卡片样式，business_data 为对应业务的 JSON 文本
 */
public class DynamicPagerInfo {
    private int business_type;
    private String business_id;
    private String business_data;

    public int getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(int business_type) {
        this.business_type = business_type;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_data() {
        return business_data;
    }

    public void setBusiness_data(String business_data) {
        this.business_data = business_data;
    }
}
