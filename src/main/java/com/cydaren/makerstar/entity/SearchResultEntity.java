/*
 * Holds one search hit. type is text, so compare it with "1" or "2" using equals and treat any
 * other value as neither kind; image and createDate are display strings.
 */
package com.cydaren.makerstar.entity;

/**
 * 搜索结果：type "1" 活动，"2" 资讯
 */
public class SearchResultEntity {
    private String id;
    private String type;
    private String title;
    private String keywords;
    private String image;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getImage() {
        return image;
    }

    public String getCreateDate() {
        return createDate;
    }
}
