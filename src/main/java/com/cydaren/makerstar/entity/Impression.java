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

    public void setContent(String content) {
        this.content = content;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
