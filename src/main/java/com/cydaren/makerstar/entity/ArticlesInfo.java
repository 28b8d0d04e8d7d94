/*
 * One article list item, read-only through its getters; create_date is kept as text, not as a date
 * type.
 */
package com.cydaren.makerstar.entity;

/**
 * 文章列表项
 */
public class ArticlesInfo {
    private String id;
    private String title;
    private String label;
    private String image;
    private String create_date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }

    public String getCreate_date() {
        return create_date;
    }
}
