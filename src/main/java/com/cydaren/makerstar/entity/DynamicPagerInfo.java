/*
 * Read business_type first, since it decides which shape business_data is parsed into; an absent
 * business_type reads as 0.
 */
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

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_data() {
        return business_data;
    }
}
