/*
 * Holds the response that lists the sites and floors a manager controls, nested as response, then
 * data, then sites, then the floors of each site. The class has getters only, and each list getter
 * returns the same list object held inside, so a caller that edits the list edits this object.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 管理员可控的站点和楼层（整个应答）
 */
public class ManagerOfficeListInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LocationListBean> location_list;

        public List<LocationListBean> getLocation_list() {
            return location_list;
        }

        public static class LocationListBean {
            private String location_id;
            private String location_name;
            /**
             * Null when never set, so check it before iterating.
             */
            private List<FloorListBean> floor_list;

            public String getLocation_id() {
                return location_id;
            }

            public String getLocation_name() {
                return location_name;
            }

            public List<FloorListBean> getFloor_list() {
                return floor_list;
            }

            public static class FloorListBean {
                private String floor_id;
                private String floor_name;

                public String getFloor_id() {
                    return floor_id;
                }

                public String getFloor_name() {
                    return floor_name;
                }
            }
        }
    }
}
