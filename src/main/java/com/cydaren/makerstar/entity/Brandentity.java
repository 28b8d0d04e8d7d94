/*
 * One enterprise in the service list, read-only through its getters: its name, category, address
 * and distance, plus a share URL and share text.
 */
package com.cydaren.makerstar.entity;

/**
 * 企业服务列表里的一家企业
 */
public class Brandentity {
    private String id;
    private String name;
    private String url;
    private String category;
    private String address;
    // 距离（米），文本
    private String distance;
    /**
     * The share URL and the share text are kept apart, so whatever builds a share message has to
     * join the two itself.
     */
    private String enterprise_share_url;
    private String enterprise_share_content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getEnterprise_share_url() {
        return enterprise_share_url;
    }

    public String getEnterprise_share_content() {
        return enterprise_share_content;
    }
}
