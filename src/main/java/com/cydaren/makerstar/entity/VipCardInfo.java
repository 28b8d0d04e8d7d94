/*
 * Maps the card-purchase response. data holds the small-room size standard and a list of card
 * types. Each card type carries its hours and both prices as doubles. It also carries a selected
 * flag, the only field with a setter.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 可购买的会议室卡种（整个应答）
 */
public class VipCardInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 小会议室容纳人数标准
        private String meet_room_size_standard;
        private List<CardTypeListBean> card_type_list;

        public String getMeet_room_size_standard() {
            return meet_room_size_standard;
        }

        public List<CardTypeListBean> getCard_type_list() {
            return card_type_list;
        }

        public static class CardTypeListBean {
            private String id;
            // 0 小会议室卡，1 大会议室卡
            private int card_type;
            // 可用小时数
            private double available_time;
            private double original_price;
            private double discount_price;
            /**
             * Starts false on every parsed card unless the data sets it, and setSelected flips it
             * in place on that card.
             */
            private boolean selected;

            public String getId() {
                return id;
            }

            public int getCard_type() {
                return card_type;
            }

            public double getAvailable_time() {
                return available_time;
            }

            public double getOriginal_price() {
                return original_price;
            }

            public double getDiscount_price() {
                return discount_price;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
