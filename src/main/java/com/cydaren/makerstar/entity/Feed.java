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
    private String imgs;
    private String imgs_thumbnails;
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

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getImgs_thumbnails() {
        return imgs_thumbnails;
    }

    public void setImgs_thumbnails(String imgs_thumbnails) {
        this.imgs_thumbnails = imgs_thumbnails;
    }

    public String getImgs_thumbnails_scale() {
        return imgs_thumbnails_scale;
    }

    public void setImgs_thumbnails_scale(String imgs_thumbnails_scale) {
        this.imgs_thumbnails_scale = imgs_thumbnails_scale;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getVideo_scale() {
        return video_scale;
    }

    public void setVideo_scale(String video_scale) {
        this.video_scale = video_scale;
    }

    public String getShare_object() {
        return share_object;
    }

    public void setShare_object(String share_object) {
        this.share_object = share_object;
    }

    public int getIslike() {
        return islike;
    }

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

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public List<Like> getLikelist() {
        return likelist;
    }

    public void setLikelist(List<Like> likelist) {
        this.likelist = likelist;
    }

    public List<Reply> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<Reply> replylist) {
        this.replylist = replylist;
    }
}
