/*
 * Holds the response that lists the meeting-room cards usable for a booking, together with the
 * capacity threshold for a small room. Only checked can change after loading, because it is the
 * one field with a setter, so a card list can record which card the user picked.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 预订会议室时可用的会议室卡（整个应答）
 */
public class MeetRoomCardInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 小会议室容纳人数标准，整数文本
        private String meet_room_size_standard;
        private List<CardListBean> card_list;

        public String getMeet_room_size_standard() {
            return meet_room_size_standard;
        }

        public List<CardListBean> getCard_list() {
            return card_list;
        }

        public static class CardListBean {
            private String id;
            private String card_no;
            private int card_type;
            // 剩余小时数
            private double available_time;
            /**
             * Selection state kept on the card itself; it is false until setChecked is called, and
             * nothing here stops several cards from being checked at once.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getCard_no() {
                return card_no;
            }

            public int getCard_type() {
                return card_type;
            }

            public double getAvailable_time() {
                return available_time;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
