/*
 * Member counters. The follow, fan and favourite counts are strings with setters, so they can be
 * changed in place. The unread message count is an int with a getter only.
 */
package com.cydaren.makerstar.entity;

/**
 * 会员的关注、粉丝、收藏数和未读消息数
 */
public class UserCatNum {
    private String focusNum;
    private String fansNum;
    private String collectNum;
    private int msgNum;

    public String getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public int getMsgNum() {
        return msgNum;
    }
}
