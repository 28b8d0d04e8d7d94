/*
 * Holds one reply notification: the post that was replied to and the reply itself, all as
 * read-only strings.
 */
package com.cydaren.makerstar.entity;

/**
 * 回复我的消息：被回复的动态（id、content、img）和回复内容（reply_*）。
 * reply_pid 非空时是对我的评论的回复
 */
public class ReplyMessage {
    private String id;
    private String content;
    private String img;
    // 1 动态是分享的链接
    private String is_share_link;
    /**
     * Id of the reply itself, distinct from id, which names the post.
     */
    private String reply_id;
    /**
     * Null or empty means the reply is on the post itself; any other value is the id of my comment
     * that was answered. Test for both null and empty, not only one of them.
     */
    private String reply_pid;
    private String reply_member_id;
    private String reply_name;
    private String reply_pic;
    private String reply_content;
    private String reply_date;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getIs_share_link() {
        return is_share_link;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getReply_pid() {
        return reply_pid;
    }

    public String getReply_member_id() {
        return reply_member_id;
    }

    public String getReply_name() {
        return reply_name;
    }

    public String getReply_pic() {
        return reply_pic;
    }

    public String getReply_content() {
        return reply_content;
    }

    public String getReply_date() {
        return reply_date;
    }
}
