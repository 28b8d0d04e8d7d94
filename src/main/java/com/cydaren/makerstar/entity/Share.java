package com.cydaren.makerstar.entity;

/**
 * 动态里分享的内容，由 share_object 的 JSON 文本解析。type 决定点开后去哪（活动、资讯、商品等），
 * id 为对应内容的 id（商品为 "企业id,商品id"）
 */
public class Share {
    private String id;
    private String type;
    private String title;
    private String desc;
    private String imgUrl;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
