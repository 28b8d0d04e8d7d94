/*
 * Holds one headline item as read-only text: id, title, image, type label and the url it points
 * to, each null if absent.
 */
package com.cydaren.makerstar.entity;

/**
 * 头条列表项
 */
public class HeadLinesInfo {
    private String id;
    private String title;
    private String img;
    private String type_name;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUrl() {
        return url;
    }
}
