/*
 * Plain holder for nine string fields that describe one like message. Each field is set and read
 * through its matching accessor without validation or conversion, all fields start as null, and
 * nothing here ties one field to another.
 */
package com.cydaren.makerstar.entity;

/**
 * Unlike several neighbouring entities, this class does not implement Serializable, so instances
 * cannot go through Java serialization as it stands.
 */
public class LikeMessage {
   private String id;
   private String img;
   private String like_pic;
   private String like_name;
   private String my_name;
   /**
    * The date is stored as raw text; no parsing or format check happens here.
    */
   private String like_date;
   private String content;
   private String like_member_id;
   /**
    * This flag is kept as a String rather than a boolean, so any test against a flag value is left
    * to the caller.
    */
   private String is_share_link;

    public String getIs_share_link() {
        return is_share_link;
    }

    public void setIs_share_link(String is_share_link) {
        this.is_share_link = is_share_link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLike_pic() {
        return like_pic;
    }

    public void setLike_pic(String like_pic) {
        this.like_pic = like_pic;
    }

    public String getLike_name() {
        return like_name;
    }

    public void setLike_name(String like_name) {
        this.like_name = like_name;
    }

    public String getMy_name() {
        return my_name;
    }

    public void setMy_name(String my_name) {
        this.my_name = my_name;
    }

    public String getLike_date() {
        return like_date;
    }

    public void setLike_date(String like_date) {
        this.like_date = like_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLike_member_id() {
        return like_member_id;
    }

    public void setLike_member_id(String like_member_id) {
        this.like_member_id = like_member_id;
    }
}
