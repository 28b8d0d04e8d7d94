package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 空间的房型：type "0"~"3" 各有图标，totalUsable 为剩余数，prices 只显示第一条
 */
public class SpaceHouseType {
    private String type;
    private String typename;
    private String totalUsable;
    private List<Price> prices;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTotalUsable() {
        return totalUsable;
    }

    public void setTotalUsable(String totalUsable) {
        this.totalUsable = totalUsable;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public static class Price {
        private String price;
        private String unit;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
