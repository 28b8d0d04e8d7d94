/*
 * Holds one shared item from a post. For a product, split id on the comma, so "12,345" gives
 * enterprise 12 and product 345.
 */
package com.cydaren.makerstar.entity;

/**
 * 动态里分享的内容，由 share_object 的 JSON 文本解析。type 决定点开后去哪（活动、资讯、商品等），
 * id 为对应内容的 id（商品为 "企业id,商品id"）
 */
public class Share {
    private String id;
    /**
     * A text code; compare it with equals.
     */
    private String type;
    private String title;
    private String desc;
    private String imgUrl;
    private String link;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
