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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String city_name;
        private List<LocationListBean> location_list;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public List<LocationListBean> getLocation_list() {
            return location_list;
        }

        public void setLocation_list(List<LocationListBean> location_list) {
            this.location_list = location_list;
        }

        public static class LocationListBean {
            private String id;
            private String name;
            // 1 当前选中的站点
            private int checked;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getChecked() {
                return checked;
            }

            public void setChecked(int checked) {
                this.checked = checked;
            }
        }
    }
}
