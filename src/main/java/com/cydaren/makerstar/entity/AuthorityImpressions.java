/*
 * Holds one CommentsData object and a list of Impression objects, each exposed through a plain
 * getter and setter that pass the same reference through with no copying or null checks.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

public class AuthorityImpressions {
    //常见评价
    private CommentsData support_comments;
    //常见印象
    private List<Impression> support_impressions;

    public CommentsData getSupport_comments() {
        return support_comments;
    }

    public void setSupport_comments(CommentsData support_comments) {
        this.support_comments = support_comments;
    }

    public List<Impression> getSupport_impressions() {
        return support_impressions;
    }

    public void setSupport_impressions(List<Impression> support_impressions) {
        this.support_impressions = support_impressions;
    }
}
