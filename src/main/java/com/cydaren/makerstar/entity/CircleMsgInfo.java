/*
 * Holds one circle message: an id, a create_date String, an int type and a DetailBean with the
 * message's particulars. DetailBean groups its fields by role: the apply, reply, like, attention
 * and at sets each carry a member id, name, picture and time, alongside shared content, img and
 * share fields. No code here links type to any field group or fills one group from another. Every
 * value is stored and returned as given, and unset Strings stay null.
 */
package com.cydaren.makerstar.entity;

/**
 * Description:  圈子消息
 */
public class CircleMsgInfo {

    private String id;
    private DetailBean detail;
    private String create_date;
    /**
     * An int, unlike the String dates, so it starts at 0 rather than null when never set.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the nested object itself, so edits through it change this message; it is null until
     * setDetail is called.
     */
    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared static, so it holds no reference to an enclosing CircleMsgInfo and can be created
     * on its own as new CircleMsgInfo.DetailBean(). Its fields are all Strings, including ids,
     * dates and the is_share_link flag, so callers parse or compare them themselves.
     */
    public static class DetailBean {

        /**
         * create_time here is separate from the outer create_date; neither is set from the other.
         */
        private String create_time;
        private String apply_member_id;
        private String apply_pic;
        private String apply_name;
        private String my_name;
        private String reply_content;
        private String reply_date;
        /**
         * reply_id, reply_pid and reply_member_id are independent Strings; nothing here checks or
         * links their values.
         */
        private String reply_id;
        private String share_object;
        private String id;
        /**
         * A flag held as a String, so test it with equals; == compares references.
         */
        private String is_share_link;
        private String reply_pid;
        private String reply_pic;
        private String reply_member_id;
        private String reply_name;

        /**
         * Accessors copy the field names exactly, underscores included, as in getApply_pic for
         * apply_pic; renaming a field without its pair leaves them mismatched.
         */
        public String getApply_pic() {
            return apply_pic;
        }

        public void setApply_pic(String apply_pic) {
            this.apply_pic = apply_pic;
        }

        public String getApply_name() {
            return apply_name;
        }

        public void setApply_name(String apply_name) {
            this.apply_name = apply_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getApply_member_id() {
            return apply_member_id;
        }

        public void setApply_member_id(String apply_member_id) {
            this.apply_member_id = apply_member_id;
        }

        /**
         * These fields are declared after the first accessors; Java allows members in any order
         * and none has an initializer, so their position changes nothing.
         */
        private String content;
        private String like_date;
        private String like_member_id;
        private String like_name;
        private String like_pic;
        /**
         * attention_time is the time field for this group, whereas the like and at groups use
         * like_date and at_date.
         */
        private String attention_member_id;
        private String attention_name;
        private String attention_pic;
        private String attention_time;
        /**
         * The at group mirrors the like and attention groups with its own member id, name, picture
         * and date.
         */
        private String at_member_id;
        private String at_name;
        private String at_pic;
        private String at_date;
        /**
         * img is one String, so it holds a single value exactly as set.
         */
        private String img;

        public String getLike_member_id() {
            return like_member_id;
        }

        public void setLike_member_id(String like_member_id) {
            this.like_member_id = like_member_id;
        }

        public String getAt_member_id() {
            return at_member_id;
        }

        public void setAt_member_id(String at_member_id) {
            this.at_member_id = at_member_id;
        }

        public String getAttention_member_id() {
            return attention_member_id;
        }

        public void setAttention_member_id(String attention_member_id) {
            this.attention_member_id = attention_member_id;
        }

        public String getAttention_pic() {
            return attention_pic;
        }

        public void setAttention_pic(String attention_pic) {
            this.attention_pic = attention_pic;
        }

        public String getAttention_name() {
            return attention_name;
        }

        public void setAttention_name(String attention_name) {
            this.attention_name = attention_name;
        }

        public String getAttention_time() {
            return attention_time;
        }

        public void setAttention_time(String attention_time) {
            this.attention_time = attention_time;
        }

        public String getAt_date() {
            return at_date;
        }

        public void setAt_date(String at_date) {
            this.at_date = at_date;
        }

        public String getAt_name() {
            return at_name;
        }

        public void setAt_name(String at_name) {
            this.at_name = at_name;
        }

        public String getAt_pic() {
            return at_pic;
        }

        public void setAt_pic(String at_pic) {
            this.at_pic = at_pic;
        }

        public String getLike_date() {
            return like_date;
        }

        public void setLike_date(String like_date) {
            this.like_date = like_date;
        }

        public String getLike_name() {
            return like_name;
        }

        public void setLike_name(String like_name) {
            this.like_name = like_name;
        }

        public String getLike_pic() {
            return like_pic;
        }

        public void setLike_pic(String like_pic) {
            this.like_pic = like_pic;
        }

        public String getReply_name() {
            return reply_name;
        }

        public void setReply_name(String reply_name) {
            this.reply_name = reply_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * my_name has no matching id or picture field in this class.
         */
        public String getMy_name() {
            return my_name;
        }

        public void setMy_name(String my_name) {
            this.my_name = my_name;
        }

        public String getReply_id() {
            return reply_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        /**
         * share_object is returned exactly as stored, with no parsing of its contents.
         */
        public String getShare_object() {
            return share_object;
        }

        public void setShare_object(String share_object) {
            this.share_object = share_object;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReply_content() {
            return reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public String getIs_share_link() {
            return is_share_link;
        }

        public void setIs_share_link(String is_share_link) {
            this.is_share_link = is_share_link;
        }

        public String getReply_pid() {
            return reply_pid;
        }

        public void setReply_pid(String reply_pid) {
            this.reply_pid = reply_pid;
        }

        public String getReply_pic() {
            return reply_pic;
        }

        public void setReply_pic(String reply_pic) {
            this.reply_pic = reply_pic;
        }

        public String getReply_member_id() {
            return reply_member_id;
        }

        public void setReply_member_id(String reply_member_id) {
            this.reply_member_id = reply_member_id;
        }

        public String getReply_date() {
            return reply_date;
        }

        public void setReply_date(String reply_date) {
            this.reply_date = reply_date;
        }
    }
}
