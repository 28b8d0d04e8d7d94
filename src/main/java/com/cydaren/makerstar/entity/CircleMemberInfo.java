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
    private String myAttentionCount;
    private String attentionMeCount;
    // 是否是自己
    private boolean me;
    private String is_station_master;
    private String is_community_manager;
    private String is_makerstar_sister;
    // 相对位置：0 同一层，1 同一栋，其他同城
    private String relative_position;
    private int is_attention_personal;
    private int is_attention_member;
    private int isAttention;
    private User.MemberPost memberPost;

    public boolean isme() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHx_username() {
        return hx_username;
    }

    public void setHx_username(String hx_username) {
        this.hx_username = hx_username;
    }

    public String getMyAttentionCount() {
        return myAttentionCount;
    }

    public void setMyAttentionCount(String myAttentionCount) {
        this.myAttentionCount = myAttentionCount;
    }

    public String getAttentionMeCount() {
        return attentionMeCount;
    }

    public void setAttentionMeCount(String attentionMeCount) {
        this.attentionMeCount = attentionMeCount;
    }

    public String getIs_station_master() {
        return is_station_master;
    }

    public void setIs_station_master(String is_station_master) {
        this.is_station_master = is_station_master;
    }

    public String getIs_community_manager() {
        return is_community_manager;
    }

    public void setIs_community_manager(String is_community_manager) {
        this.is_community_manager = is_community_manager;
    }

    public String getIs_makerstar_sister() {
        return is_makerstar_sister;
    }

    public void setIs_makerstar_sister(String is_makerstar_sister) {
        this.is_makerstar_sister = is_makerstar_sister;
    }

    public String getRelative_position() {
        return relative_position;
    }

    public void setRelative_position(String relative_position) {
        this.relative_position = relative_position;
    }

    public int getIs_attention_personal() {
        return is_attention_personal;
    }

    public void setIs_attention_personal(int is_attention_personal) {
        this.is_attention_personal = is_attention_personal;
    }

    public int getIs_attention_member() {
        return is_attention_member;
    }

    public void setIs_attention_member(int is_attention_member) {
        this.is_attention_member = is_attention_member;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public User.MemberPost getMemberPost() {
        return memberPost;
    }

    public void setMemberPost(User.MemberPost memberPost) {
        this.memberPost = memberPost;
    }
}
