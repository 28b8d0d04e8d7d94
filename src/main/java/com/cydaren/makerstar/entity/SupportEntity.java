/*
 * Bundles the support figures for one item: a running total and a supporter count as strings, plus
 * lists of impressions, comments and supporting members. Each value is exposed by a plain getter
 * and setter pair with no copying.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

public class SupportEntity {

    private String support_fund_total;// 累计筹到的金额
    private String support_count;// 支持的人数
    /**
     * All three lists are stored and returned by reference and stay null until they are set, so
     * callers must check for null before iterating.
     */
    private List<Impression> support_impressions;
    private List<Comment> support_comments;
    private List<MemberEntity> support_members;

    public List<MemberEntity> getSupport_members() {
        return support_members;
    }

    public void setSupport_members(List<MemberEntity> support_members) {
        this.support_members = support_members;
    }

    public List<Comment> getSupport_comments() {
        return support_comments;
    }

    public void setSupport_comments(List<Comment> support_comments) {
        this.support_comments = support_comments;
    }

    public List<Impression> getSupport_impressions() {
        return support_impressions;
    }

    public void setSupport_impressions(List<Impression> support_impressions) {
        this.support_impressions = support_impressions;
    }

    public String getSupport_fund_total() {
        return support_fund_total;
    }

    public void setSupport_fund_total(String support_fund_total) {
        this.support_fund_total = support_fund_total;
    }

    public String getSupport_count() {
        return support_count;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

}
