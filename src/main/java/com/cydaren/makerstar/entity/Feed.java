/*
 * Holds one post for a list, with its media, like and reply state; islike and like_count have
 * setters so a like can be toggled locally, while reply_count and the two lists are read-only.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 圈子动态列表项。图片字段为逗号分隔的地址，*_scale 为 "宽*高"；
 * share_object 为分享内容的 JSON 文本（见 Share）
 */
public class Feed {
    private String id;
    private String member_id;
    private String name;
    private String icon;
    private String post_name;
    private String enterprise_name;
    private String group_id;
    private String content;
    private String create_time;
    private String location;
    /**
     * Split on "," to get the addresses, for example "a.jpg,b.jpg" gives two; the value is null
     * when absent.
     */
    private String imgs;
    private String imgs_thumbnails;
    /**
     * Each entry is width*height, for example "300*200" gives 300 and 200; String.split takes a
     * regex, so split on "\\*", since a bare "*" throws.
     */
    private String imgs_thumbnails_scale;
    private String video_url;
    private String video_img;
    private String video_scale;
    private String share_object;
    // 1 我已点赞
    private int islike;
    private int like_count;
    private int reply_count;
    private List<Like> likelist;
    private List<Reply> replylist;

    public String getId() {
        return id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPost_name() {
        return post_name;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLocation() {
        return location;
    }

    public String getImgs() {
        return imgs;
    }

    public String getImgs_thumbnails() {
        return imgs_thumbnails;
    }

    public String getImgs_thumbnails_scale() {
        return imgs_thumbnails_scale;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_scale() {
        return video_scale;
    }

    public String getShare_object() {
        return share_object;
    }

    public int getIslike() {
        return islike;
    }

    /**
     * Keep this in step with setLike_count: a like sets it to 1 and raises like_count, for example
     * from 4 to 5, and unliking reverses both.
     */
    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    /**
     * Returns the held list itself, so adding to it changes this Feed; null if absent.
     */
    public List<Like> getLikelist() {
        return likelist;
    }

    public List<Reply> getReplylist() {
        return replylist;
    }
}
