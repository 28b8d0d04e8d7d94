/*
 * Serializable holder for four string fields, each stored and returned unchanged by its accessors.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

public class NewsEntity implements Serializable {
private String content;
/**
 * The time is kept as raw text; no date parsing happens here.
 */
private String event_time;
private String imgs;
/**
 * The type is a String, so this class never checks it against a fixed set of values.
 */
private String news_type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }

}
