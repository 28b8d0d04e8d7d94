/*
 * Profile data for a member's home page: who they are, their follow counts, their role flags,
 * where they sit relative to the viewer, and their post. Every field is read-only through a
 * getter; the own-profile flag is read through isme().
 */
package com.cydaren.makerstar.entity;

/**
 * 成员主页的成员信息
 */
public class CircleMemberInfo {
    private String id;
    private String name;
    private String photo;
    private String sex;
    private String sign;
    private String location;
    private String hx_username;
    /**
     * Both follow counts are kept as text, not as numbers.
     */
    private String myAttentionCount;
    private String attentionMeCount;
    // 是否是自己
    private boolean me;
    /**
     * The three role flags are Strings, while the follow flags further down are ints, so each kind
     * needs its own comparison.
     */
    private String is_station_master;
    private String is_community_manager;
    private String is_makerstar_sister;
    // 相对位置：0 同一层，1 同一栋，其他同城
    private String relative_position;
    /**
     * There are three separate int follow flags, each with its own getter.
     */
    private int is_attention_personal;
    private int is_attention_member;
    private int isAttention;
    /**
     * The nested MemberPost type is reused from User instead of being declared here.
     */
    private User.MemberPost memberPost;

    public boolean isme() {
        return me;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getLocation() {
        return location;
    }

    public String getHx_username() {
        return hx_username;
    }

    public String getMyAttentionCount() {
        return myAttentionCount;
    }

    public String getAttentionMeCount() {
        return attentionMeCount;
    }

    public String getIs_station_master() {
        return is_station_master;
    }

    public String getIs_community_manager() {
        return is_community_manager;
    }

    public String getIs_makerstar_sister() {
        return is_makerstar_sister;
    }

    public String getRelative_position() {
        return relative_position;
    }

    public int getIs_attention_personal() {
        return is_attention_personal;
    }

    public int getIs_attention_member() {
        return is_attention_member;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public User.MemberPost getMemberPost() {
        return memberPost;
    }
}
