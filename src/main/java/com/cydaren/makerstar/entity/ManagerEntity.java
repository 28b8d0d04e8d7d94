/*
 * Plain holder for seven string fields. Each field is stored and returned unchanged by its
 * accessor, and nothing validates the values or links one to another.
 */
package com.cydaren.makerstar.entity;

/**
 * Not Serializable, so instances cannot go through Java serialization as it stands. The accessors
 * appear in a different order from the field declarations, which has no effect on behaviour.
 */
public class ManagerEntity {
   private String member_name;
   private String photo;
   private String post_name;
   private String login_name;
   private String signs;
   /**
    * The ID is a String, so identifiers are compared as text, not as numbers.
    */
   private String member_id;
   private String hx_username;

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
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

}
