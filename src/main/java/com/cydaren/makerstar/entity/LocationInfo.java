/*
 * Groups sites under city names: the wrapper lists cities, each city lists its LocationListBean
 * sites, and checked marks the current one.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 按城市分组的站点列表（整个应答）
 */
public class LocationInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String city_name;
        private List<LocationListBean> location_list;

        public String getCity_name() {
            return city_name;
        }

        public List<LocationListBean> getLocation_list() {
            return location_list;
        }

        public static class LocationListBean {
            private String id;
            private String name;
            // 1 当前选中的站点
            private int checked;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getChecked() {
                return checked;
            }

            /**
             * To change the current site, set the old one's checked to 0 and the new one's to 1,
             * across all cities, so only one reads 1; absent values read 0.
             */
            public void setChecked(int checked) {
                this.checked = checked;
            }
        }
    }
}
