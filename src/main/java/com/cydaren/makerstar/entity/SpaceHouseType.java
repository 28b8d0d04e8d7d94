/*
 * Describes one room type of a space, with a nested Price holding an amount and its unit. Like the
 * other entities here it has getters only, and it keeps every count and price as text, including
 * the remaining count.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 空间的房型：type "0"~"3" 各有图标，totalUsable 为剩余数，prices 只显示第一条
 */
public class SpaceHouseType {
    private String type;
    private String typename;
    private String totalUsable;
    /**
     * Null when the response omits it, so check it before taking the first entry.
     */
    private List<Price> prices;

    public String getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public String getTotalUsable() {
        return totalUsable;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public static class Price {
        private String price;
        private String unit;

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }
    }
}
