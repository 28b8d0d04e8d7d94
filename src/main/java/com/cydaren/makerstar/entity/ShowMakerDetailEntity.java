package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 团队（企业）展示详情
 */
public class ShowMakerDetailEntity implements Serializable {
    private String id;
    private String name;
    private String img;
    private String desc;
    private String city_industry_scale;
    private String about_us_overview;
    private String about_url;
    private String browse_count;
    private String attention_count;
    private String support_count;
    // 1 已关注
    private String is_attention;
    // 1 已支持
    private String is_support;
    // 1 服务商
    private String is_facilitator;
    private String share_url;
    private String share_randow_count;
    private String news_url;
    private List<NewsEntity> news;
    private List<ProjectEntity> projects;
    private List<MemberEntity> enterprise_members;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCity_industry_scale() {
        return city_industry_scale;
    }

    public void setCity_industry_scale(String city_industry_scale) {
        this.city_industry_scale = city_industry_scale;
    }

    public String getAbout_us_overview() {
        return about_us_overview;
    }

    public void setAbout_us_overview(String about_us_overview) {
        this.about_us_overview = about_us_overview;
    }

    public String getAbout_url() {
        return about_url;
    }

    public void setAbout_url(String about_url) {
        this.about_url = about_url;
    }

    public String getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(String browse_count) {
        this.browse_count = browse_count;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(String attention_count) {
        this.attention_count = attention_count;
    }

    public String getSupport_count() {
        return support_count;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getIs_support() {
        return is_support;
    }

    public void setIs_support(String is_support) {
        this.is_support = is_support;
    }

    public String getIs_facilitator() {
        return is_facilitator;
    }

    public void setIs_facilitator(String is_facilitator) {
        this.is_facilitator = is_facilitator;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_randow_count() {
        return share_randow_count;
    }

    public void setShare_randow_count(String share_randow_count) {
        this.share_randow_count = share_randow_count;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public List<NewsEntity> getNews() {
        return news;
    }

    public void setNews(List<NewsEntity> news) {
        this.news = news;
    }

    public List<ProjectEntity> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectEntity> projects) {
        this.projects = projects;
    }

    public List<MemberEntity> getEnterprise_members() {
        return enterprise_members;
    }

    public void setEnterprise_members(List<MemberEntity> enterprise_members) {
        this.enterprise_members = enterprise_members;
    }
}
