/*
 * Holds one liker's member_id and nick_name; both have setters, so an entry can be built in code
 * as well as read from data.
 */
package com.cydaren.makerstar.entity;

/**
 * 动态的一个点赞人
 */
public class Like {
    private String member_id;
    private String nick_name;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
