/*
 * Member profile as carried in server responses. Most fields are read-only; the token, stay flag,
 * face fields and counters have setters, so those can be changed on the same object after it is
 * built. It nests MemberPost for job and company, and refers to UserTag.Tags and UserCatNum for
 * tags and counters. Flags are strings or ints compared against fixed codes, and point holds raw
 * JSON text that must be parsed separately before use.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 登录会员（登录、注册、完善资料等应答里的 memberModel）。token 随后续请求发出
 */
public class User {
    private String id;
    private String token;
    private String name;
    private String mobile;
    private String photo;
    private String sex;
    private String birthday;
    private String constellation;
    private String email;
    private String city;
    private String signs;
    // 即时通讯账号和密码
    private String hxUsername;
    private String hxPassword;
    // 定位坐标，0 为未知
    private double latitude;
    /**
     * Follows the same rule as latitude: 0 means the position is unknown.
     */
    private double longitude;
    private String businessCity;
    private String cityCode;
    // 1 已入驻
    private String isStay;
    // 积分列表的 JSON 文本（见 Point）
    private String point;
    /**
     * Has a setter, like face_status, so both face fields can be updated together on an existing
     * object.
     */
    private String face_image;
    // 0 未登记人脸
    private int face_status;
    private List<UserTag.Tags> bindTags;
    private UserCatNum catNum;
    private MemberPost memberPost;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the token on this object only; any code that reads the token from it afterwards
     * gets the new value.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getSigns() {
        return signs;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getBusinessCity() {
        return businessCity;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getIsStay() {
        return isStay;
    }

    /**
     * Takes the same string code as the field, "1" meaning settled in.
     */
    public void setIsStay(String isStay) {
        this.isStay = isStay;
    }

    /**
     * Returns the raw JSON text rather than a parsed list, or null when the response had no point
     * field.
     */
    public String getPoint() {
        return point;
    }

    public String getFace_image() {
        return face_image;
    }

    public void setFace_image(String face_image) {
        this.face_image = face_image;
    }

    public int getFace_status() {
        return face_status;
    }

    /**
     * Uses the field's int code, where 0 means no face is registered.
     */
    public void setFace_status(int face_status) {
        this.face_status = face_status;
    }

    /**
     * Returns the list as held, or null when the response carried no tags; each entry reuses
     * UserTag.Tags.
     */
    public List<UserTag.Tags> getBindTags() {
        return bindTags;
    }

    public UserCatNum getCatNum() {
        return catNum;
    }

    public void setCatNum(UserCatNum catNum) {
        this.catNum = catNum;
    }

    /**
     * Null when the response has no post object; there is no setter.
     */
    public MemberPost getMemberPost() {
        return memberPost;
    }

    /**
     * 会员的职位和所在企业。is_show_post 为 "1" 时在主页显示职位
     */
    public static class MemberPost {
        private String enterprise_id;
        private String enterprise_name;
        private String post_name;
        private String is_show_post;
        private String create_date;

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public String getPost_name() {
            return post_name;
        }

        public String getIs_show_post() {
            return is_show_post;
        }

        /**
         * Returned as the server's text and not parsed into a date.
         */
        public String getCreate_date() {
            return create_date;
        }
    }
}
