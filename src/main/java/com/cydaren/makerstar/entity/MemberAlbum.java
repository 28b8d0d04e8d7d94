/*
 * Plain holder for five string fields, each stored and returned unchanged by its accessors; the
 * class is not Serializable.
 */
package com.cydaren.makerstar.entity;

public class MemberAlbum {
/**
 * The date is kept as raw text, with no parsing or format check here.
 */
private String create_date;
private String imgs_thumbnails;
/**
 * Image values are held as single Strings that this class never splits or parses, so any structure
 * inside the text is left to callers.
 */
private String imgs;
private String id;
private String imgs_thumbnails_scale;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getImgs_thumbnails_scale() {
        return imgs_thumbnails_scale;
    }

    public void setImgs_thumbnails_scale(String imgs_thumbnails_scale) {
        this.imgs_thumbnails_scale = imgs_thumbnails_scale;
    }

    public String getImgs_thumbnails() {
        return imgs_thumbnails;
    }

    public void setImgs_thumbnails(String imgs_thumbnails) {
        this.imgs_thumbnails = imgs_thumbnails;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
