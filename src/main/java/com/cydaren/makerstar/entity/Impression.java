/*
 * Pairs a tag's text with its count; count is text, so parse it before comparing.
 */
package com.cydaren.makerstar.entity;

/**
 * 对企业的一条印象标签和它被选的次数
 */
public class Impression {
    private String content;
    private String count;

    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }
}
