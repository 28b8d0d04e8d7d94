/*
 * Holds what a team detail page needs: profile text, counters, the viewer's follow and support
 * flags, and lists of news, projects and members. The class implements Serializable, and so do
 * ProjectEntity and MemberEntity in its lists. Only is_attention and is_support have setters, so
 * follow and support can be toggled locally after loading.
 */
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
    /**
     * Counts are kept as text and have no setters. To bump one after a follow, parse it ("12"
     * becomes 13) and update wherever it is displayed.
     */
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

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getCity_industry_scale() {
        return city_industry_scale;
    }

    public String getAbout_us_overview() {
        return about_us_overview;
    }

    public String getAbout_url() {
        return about_url;
    }

    public String getBrowse_count() {
        return browse_count;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public String getSupport_count() {
        return support_count;
    }

    public String getIs_attention() {
        return is_attention;
    }

    /**
     * Takes the same text code as the getter, with "1" for followed; only the local copy changes.
     */
    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getIs_support() {
        return is_support;
    }

    /**
     * Same rule as setIs_attention, with "1" for supported.
     */
    public void setIs_support(String is_support) {
        this.is_support = is_support;
    }

    public String getIs_facilitator() {
        return is_facilitator;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_randow_count() {
        return share_randow_count;
    }

    public String getNews_url() {
        return news_url;
    }

    public List<NewsEntity> getNews() {
        return news;
    }

    public List<ProjectEntity> getProjects() {
        return projects;
    }

    public List<MemberEntity> getEnterprise_members() {
        return enterprise_members;
    }
}
