/*
 * Holds one page of the user's meeting-room cards, wrapped as response, then a page object with
 * totalCount, then the items of that page. totalCount sits beside the page list, so a caller can
 * compare it with the number of items loaded so far.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 我的会议室卡分页列表（整个应答）
 */
public class MyCardListInfo {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int totalCount;
        private List<DataBean> data;

        public int getTotalCount() {
            return totalCount;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String card_no;
            // 0 小会议室卡，1 大会议室卡
            private int card_type;
            // 总小时数、剩余小时数
            private double total_time;
            /**
             * Remaining hours out of total_time; for example, 10 total and 3.5 left means 6.5
             * hours used.
             */
            private double available_time;
            /**
             * Price stored as a double, so sums of prices can pick up binary rounding; for
             * example, 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double discount_price;
            private String create_time;

            public String getCard_no() {
                return card_no;
            }

            public int getCard_type() {
                return card_type;
            }

            public double getTotal_time() {
                return total_time;
            }

            public double getAvailable_time() {
                return available_time;
            }

            public double getDiscount_price() {
                return discount_price;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
