/*
 * Holds one comment on a post and is fully mutable: every field has both a getter and a setter, so
 * code can build a comment field by field, not only receive one.
 */
package com.cydaren.makerstar.entity;

/**
 * 动态的一条评论。type 2 为回复别人的评论，此时 reply_member_* 是被回复人
 */
public class Reply {
    private String id;
    private String member_id;
    private String name;
    private String content;
    private String create_time;
    /**
     * An int code that defaults to 0 when unset. Only 2 marks a reply to another comment, so any
     * other value, 0 included, is not that case, and the reply_member_* fields do not apply.
     */
    private int type;
    private String reply_member_id;
    private String reply_member_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReply_member_id() {
        return reply_member_id;
    }

    /**
     * Set this together with reply_member_name and type 2; setting it alone leaves the comment
     * typed as not a reply.
     */
    public void setReply_member_id(String reply_member_id) {
        this.reply_member_id = reply_member_id;
    }

    public String getReply_member_name() {
        return reply_member_name;
    }

    public void setReply_member_name(String reply_member_name) {
        this.reply_member_name = reply_member_name;
    }
}
