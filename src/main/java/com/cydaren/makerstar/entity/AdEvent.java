/*
 * Carries one ad entry as a Serializable holder with a String field, getter and setter for each
 * property. The properties cover where the ad sits, what content it shows, the business record it
 * points to and where a tap leads. The class doesn't read its type fields, so any branching on
 * ad_content_type or ad_skip_type happens in callers. No serialVersionUID is declared, so the
 * runtime computes one from the class shape, and adding or removing a field changes the serialized
 * form.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

public class AdEvent implements Serializable{

    /**
     * id
     ad_location     广告位
     ad_page_location 广告页位置
     ad_content_type  内容类型
     ad_skip_type   跳转类型
     ad_title 标题

     business_id   业务ID
     business_title 业务标题
     business_type  业务类型
     ad_content_img  图片url
     ad_content_url

     ad_skip_url 跳转url
     */
    private String id;

    /**
     * ad_content_type is a raw String; this class defines no allowed values for it.
     */
    private String ad_content_type;
    private String ad_content_img;
    /**
     * The business_id, business_type and business_title fields identify the target record
     * separately from the ad's own id and title.
     */
    private String business_id;
    /**
     * ad_skip_url and ad_content_url are stored independently, and neither is built from the
     * other.
     */
    private String ad_skip_url;

    private String ad_content_url;
    private String business_type;
    private String ad_page_location;
    private String ad_location;
    /**
     * ad_skip_type is a raw String with no values checked or defined here.
     */
    private String ad_skip_type;

    private String ad_title;
    private String business_title;



    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getBusiness_title() {
        return business_title;
    }

    public void setBusiness_title(String business_title) {
        this.business_title = business_title;
    }

    public String getAd_skip_type() {
        return ad_skip_type;
    }

    public void setAd_skip_type(String ad_skip_type) {
        this.ad_skip_type = ad_skip_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_content_type() {
        return ad_content_type;
    }

    public void setAd_content_type(String ad_content_type) {
        this.ad_content_type = ad_content_type;
    }

    public String getAd_content_img() {
        return ad_content_img;
    }

    public void setAd_content_img(String ad_content_img) {
        this.ad_content_img = ad_content_img;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getAd_skip_url() {
        return ad_skip_url;
    }

    public void setAd_skip_url(String ad_skip_url) {
        this.ad_skip_url = ad_skip_url;
    }

    public String getAd_content_url() {
        return ad_content_url;
    }

    public void setAd_content_url(String ad_content_url) {
        this.ad_content_url = ad_content_url;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getAd_page_location() {
        return ad_page_location;
    }

    public void setAd_page_location(String ad_page_location) {
        this.ad_page_location = ad_page_location;
    }

    public String getAd_location() {
        return ad_location;
    }

    public void setAd_location(String ad_location) {
        this.ad_location = ad_location;
    }
}
