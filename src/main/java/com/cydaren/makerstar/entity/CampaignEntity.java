/*
 * One entry in the user's activity list. Every field is text and read-only through its getters,
 * including dates, counts and the fee.
 */
package com.cydaren.makerstar.entity;

/**
 * 我的活动列表项
 */
public class CampaignEntity {
    private String id;
    private String title;
    private String typeName;
    private String image;
    private String date;
    private String endDate;
    private String applyEndDate;
    /**
     * count is a String, not an int, so it must be parsed before any arithmetic or comparison.
     */
    private String count;
    private String auditFlag;
    // 报名费，"0.00" 或空为免费
    private String actual_amount;
    // 报名状态：1 已报名，2、3 已取消
    private String order_status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getApplyEndDate() {
        return applyEndDate;
    }

    public String getCount() {
        return count;
    }

    public String getAuditFlag() {
        return auditFlag;
    }

    /**
     * The raw fee text is returned unchanged, so a caller has to treat both "0.00" and an empty
     * value as free.
     */
    public String getActual_amount() {
        return actual_amount;
    }

    public String getOrder_status() {
        return order_status;
    }
}
