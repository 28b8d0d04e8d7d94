/*
 * Holds the user shown on a card: card state and type, remaining available_time, member identity,
 * photo, signature, post name and praise_rate. The first four fields are private; the rest are
 * public yet also have accessors, so direct access and getters reach the same values.
 */
package com.cydaren.makerstar.entity;

/**
 * Description:  卡片中用户信息
 */
public class CardPagerInfo{

    /**
     * The ints start at 0 and the boolean at false when no value is set.
     */
    private boolean is_card;
    private int available_time;
    private String id;
    private int card_type;
    public String member_id;
    public String hx_username;
    public String photo;
    public String signs;
    public String member_name;
    public String login_name;
    public String post_name;

    /**
     * Kept as a String, so any rate format is passed through unchecked.
     */
    public String praise_rate;

    public String getPraise_rate() {
        return praise_rate;
    }

    public void setPraise_rate(String praise_rate) {
        this.praise_rate = praise_rate;
    }

    /**
     * Named is_card() rather than isIs_card() or getIs_card(), so code that finds properties by
     * JavaBean accessor names will not pair it with setIs_card.
     */
    public boolean is_card() {
        return is_card;
    }

    public void setIs_card(boolean is_card) {
        this.is_card = is_card;
    }

    public int getAvailable_time() {
        return available_time;
    }

    public void setAvailable_time(int available_time) {
        this.available_time = available_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getHx_username() {
        return hx_username;
    }

    public void setHx_username(String hx_username) {
        this.hx_username = hx_username;
    }

    public String getSigns() {
        return signs;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
