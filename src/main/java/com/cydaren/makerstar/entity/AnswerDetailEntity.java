/*
 * Holds one answer to a reward question, with its like and reply counts and its replies. Every
 * field is read-only here: it has a getter and no setter. The nested Reply type is the element
 * type of reply_list, so a single object carries the answer and the replies shown under it.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 悬赏问答的一条回答详情，带它的回复列表
 */
public class AnswerDetailEntity {
    private String id;
    private String answer;
    private String create_time;
    private String nick_name;
    private String photo;
    // 匿名回答时显示的昵称和头像
    private int is_cryptonym;
    private String cryptonym_nick_name;
    private String cryptonym_photo;
    private int is_already_reward;
    private int is_like;
    private int like_count;
    private int reply_count;
    // 题主点赞数，题主第一次点赞时提示分配赏金
    private int landlord_like_count;
    private String reward_pub_member_id;
    /**
     * The getter hands back this same list reference, not a copy, so changes made through it show
     * up in the entity; it is null when nothing has been assigned.
     */
    private List<Reply> reply_list;

    public String getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIs_cryptonym() {
        return is_cryptonym;
    }

    public String getCryptonym_nick_name() {
        return cryptonym_nick_name;
    }

    public String getCryptonym_photo() {
        return cryptonym_photo;
    }

    public int getIs_already_reward() {
        return is_already_reward;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getLandlord_like_count() {
        return landlord_like_count;
    }

    public String getReward_pub_member_id() {
        return reward_pub_member_id;
    }

    public List<Reply> getReply_list() {
        return reply_list;
    }

    /**
     * 一条回复。type 2 为回复别人的回复，此时 reply_member_name 是被回复人
     */
    public static class Reply {
        private String id;
        private String member_id;
        private String nick_name;
        private String photo;
        private String content;
        /**
         * Unlike the answer's int like_count, a reply's like count is kept as text, so it must be
         * parsed before it is used as a number.
         */
        private String like_count;
        private int is_like;
        /**
         * type is a plain int and is the only thing that tells a reply to the answer from a reply
         * to another reply.
         */
        private int type;
        private String reply_member_name;

        public String getId() {
            return id;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public String getLike_count() {
            return like_count;
        }

        public int getIs_like() {
            return is_like;
        }

        public int getType() {
            return type;
        }

        public String getReply_member_name() {
            return reply_member_name;
        }
    }
}
