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
    private String enterprise_share_url;
    private String enterprise_share_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEnterprise_share_url() {
        return enterprise_share_url;
    }

    public void setEnterprise_share_url(String enterprise_share_url) {
        this.enterprise_share_url = enterprise_share_url;
    }

    public String getEnterprise_share_content() {
        return enterprise_share_content;
    }

    public void setEnterprise_share_content(String enterprise_share_content) {
        this.enterprise_share_content = enterprise_share_content;
    }
}
