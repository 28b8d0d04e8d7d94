/*
 * The whole response that lists the cities which have stations. Each DataBean is one city.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 有站点的城市列表（整个应答）
 */
public class CityInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * selected starts false and is the only field with a setter, so a list of these can record
     * which city has been picked.
     */
    public static class DataBean {
        private String city_id;
        private String name;
        // 界面选中状态，不来自服务端
        private boolean selected;

        public String getCity_id() {
            return city_id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
