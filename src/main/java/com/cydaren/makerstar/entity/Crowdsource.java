/*
 * Describes one reward question and, when they are sent, its answers as Info entries. Most fields
 * are read-only; the setters cover the question's landlord_like_count and, per answer, like_count,
 * is_like, landlord_is_like and the local is_select. Int flags left out of the data stay 0, so
 * whatever 0 means is what an absent value reads as.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 悬赏问题。列表项和详情共用，详情另带回答列表 info_member_list
 */
public class Crowdsource {
    private String reward_id;
    private String pub_member_id;
    private String nick_name;
    private String photo;
    // 1 匿名发布
    private int is_cryptonym;
    private String cryptonym_nick_name;
    private String cryptonym_photo;
    private String content;
    private String create_time;
    private String reward_money;
    private String get_reward;
    private String group_id;
    private String group_name;
    private String info_count;
    private int is_favorite;
    // 0 进行中，1 已解决
    private int status;
    // 题主已点赞的回答数
    private int landlord_like_count;
    private String share_url;
    /**
     * Null unless the answers were sent, so check before iterating.
     */
    private List<Info> info_member_list;

    public String getReward_id() {
        return reward_id;
    }

    public String getPub_member_id() {
        return pub_member_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * An int flag, so an absent value reads as 0, which is not the anonymous value.
     */
    public int getIs_cryptonym() {
        return is_cryptonym;
    }

    public String getCryptonym_nick_name() {
        return cryptonym_nick_name;
    }

    public String getCryptonym_photo() {
        return cryptonym_photo;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReward_money() {
        return reward_money;
    }

    public String getGet_reward() {
        return get_reward;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getInfo_count() {
        return info_count;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    /**
     * status defaults to 0 when absent, and 0 is the in-progress value, so a question whose status
     * was not sent reads as still open.
     */
    public int getStatus() {
        return status;
    }

    public int getLandlord_like_count() {
        return landlord_like_count;
    }

    /**
     * Keep this in step with the answers' landlord_is_like flags: if the asker likes one more
     * answer, the count goes for example from 2 to 3 as that Info's flag goes from 0 to 1.
     */
    public void setLandlord_like_count(int landlord_like_count) {
        this.landlord_like_count = landlord_like_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public List<Info> getInfo_member_list() {
        return info_member_list;
    }

    /**
     * 问题下的一条回答
     */
    public static class Info {
        private String answer_id;
        private String member_id;
        private String nick_name;
        private String photo;
        private int is_cryptonym;
        private String cryptonym_nick_name;
        private String cryptonym_photo;
        private String answer;
        private String create_time;
        private int like_count;
        private int reply_count;
        private int is_like;
        // 题主是否点赞
        private int landlord_is_like;
        private int is_best_info;
        private int is_already_reward;
        // 0 需付费查看
        private int is_need_cost;
        private String award_amount;
        private String reward_money;
        // 界面勾选状态，不来自服务端
        private boolean is_select;

        public String getAnswer_id() {
            return answer_id;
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

        public int getIs_cryptonym() {
            return is_cryptonym;
        }

        public String getCryptonym_nick_name() {
            return cryptonym_nick_name;
        }

        public String getCryptonym_photo() {
            return cryptonym_photo;
        }

        public String getAnswer() {
            return answer;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getReply_count() {
            return reply_count;
        }

        public int getIs_like() {
            return is_like;
        }

        /**
         * is_like and like_count both have setters so a local like can change both; keep them in
         * step, for example a new like moves the count from 4 to 5.
         */
        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getLandlord_is_like() {
            return landlord_is_like;
        }

        /**
         * Changing this flag should be matched by the question's landlord_like_count, which counts
         * these flags across the answers.
         */
        public void setLandlord_is_like(int landlord_is_like) {
            this.landlord_is_like = landlord_is_like;
        }

        public int getIs_best_info() {
            return is_best_info;
        }

        public int getIs_already_reward() {
            return is_already_reward;
        }

        /**
         * Defaults to 0 when absent, and 0 is the pay-to-view value, so an answer without this
         * field reads as needing payment.
         */
        public int getIs_need_cost() {
            return is_need_cost;
        }

        public String getAward_amount() {
            return award_amount;
        }

        public String getReward_money() {
            return reward_money;
        }

        /**
         * Starts false for each new Info, as boolean fields default to false.
         */
        public boolean getIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }
    }
}
