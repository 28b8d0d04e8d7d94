/*
 * Holds one post in full with its media, voice, share data and pin flag; it uses is_like and photo
 * where Feed uses islike and icon, and it adds a reply_count setter to the is_like and like_count
 * setters.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 动态详情，字段含义同 Feed，另有语音和置顶
 */
public class FeedDetail {
    private String id;
    private String member_id;
    private String name;
    private String photo;
    private String post_name;
    private String enterprise_name;
    private String group_id;
    private String content;
    private String create_time;
    private String location;
    private String imgs;
    private String imgs_thumbnails;
    private String imgs_thumbnails_scale;
    private String video_url;
    private String video_img;
    /**
     * The same width*height text as in Feed, so split it on an escaped asterisk.
     */
    private String video_scale;
    private String voice_path;
    /**
     * voice_time is text, so parse it before using it as a length.
     */
    private String voice_time;
    private String share_object;
    private String share_content;
    private String share_url;
    // 1 置顶
    private int is_top;
    private int is_like;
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

    public String getPhoto() {
        return photo;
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

    public String getVoice_path() {
        return voice_path;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getShare_object() {
        return share_object;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Reads 0 when absent, which is not the pinned value.
     */
    public int getIs_top() {
        return is_top;
    }

    public int getIs_like() {
        return is_like;
    }

    /**
     * Change this together with setLike_count, for example a like moves is_like to 1 and
     * like_count from 4 to 5.
     */
    public void setIs_like(int is_like) {
        this.is_like = is_like;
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
     * reply_count is stored apart from replylist, so the two can differ unless both are updated,
     * for example a count raised from 7 to 8 with no entry added.
     */
    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public List<Like> getLikelist() {
        return likelist;
    }

    /**
     * Returns the held list itself; null when absent, so guard before iterating.
     */
    public List<Reply> getReplylist() {
        return replylist;
    }
}
