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

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private int totalCount;
        private List<DataBean> data;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String card_no;
            // 0 小会议室卡，1 大会议室卡
            private int card_type;
            // 总小时数、剩余小时数
            private double total_time;
            private double available_time;
            private double discount_price;
            private String create_time;

            public String getCard_no() {
                return card_no;
            }

            public void setCard_no(String card_no) {
                this.card_no = card_no;
            }

            public int getCard_type() {
                return card_type;
            }

            public void setCard_type(int card_type) {
                this.card_type = card_type;
            }

            public double getTotal_time() {
                return total_time;
            }

            public void setTotal_time(double total_time) {
                this.total_time = total_time;
            }

            public double getAvailable_time() {
                return available_time;
            }

            public void setAvailable_time(double available_time) {
                this.available_time = available_time;
            }

            public double getDiscount_price() {
                return discount_price;
            }

            public void setDiscount_price(double discount_price) {
                this.discount_price = discount_price;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
