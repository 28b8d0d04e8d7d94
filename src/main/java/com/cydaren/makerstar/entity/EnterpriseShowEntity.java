/*
 * Holds one team entry with its follow and support state; only attention_count and is_attention
 * have setters, so following is the one state that can be changed locally.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 团队展示列表里的企业
 */
public class EnterpriseShowEntity {
    private String id;
    private String name;
    private String img;
    private String desc;
    private String city_and_industry;
    private String ranking;
    // 关注数为整数文本，关注和取消关注时在本地加减
    private String attention_count;
    private String support_count;
    // 1 已关注
    private String is_attention;
    // 1 已支持
    private String is_support;
    // 1 服务商
    private String is_facilitator;
    private List<MemberEntity> support_members;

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

    public String getCity_and_industry() {
        return city_and_industry;
    }

    public String getRanking() {
        return ranking;
    }

    public String getAttention_count() {
        return attention_count;
    }

    /**
     * The count is integer text, so a local follow must parse it, add one and write it back, for
     * example "12" becomes "13" and an unfollow returns it to "12"; a non-numeric value would make
     * Integer.parseInt throw.
     */
    public void setAttention_count(String attention_count) {
        this.attention_count = attention_count;
    }

    public String getSupport_count() {
        return support_count;
    }

    public String getIs_attention() {
        return is_attention;
    }

    /**
     * Set this together with setAttention_count so the flag and the count agree.
     */
    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getIs_support() {
        return is_support;
    }

    public String getIs_facilitator() {
        return is_facilitator;
    }

    public List<MemberEntity> getSupport_members() {
        return support_members;
    }
}
