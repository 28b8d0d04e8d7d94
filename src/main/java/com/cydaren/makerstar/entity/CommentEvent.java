/*
 * One comment in a comment list. It adds a nickname, avatar URL, time text and content to
 * BaseEvent, all read-only through getters.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * 评论列表里的一条评论
 */
public class CommentEvent extends BaseEvent {
    private String nickname;
    private String url;
    private String time;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
