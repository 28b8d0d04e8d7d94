/*
 * The whole response for one city's stations, nested to match the response layout. The stations
 * are reached with getData().getData(), and either level is null when it has not been assigned.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 一个城市的站点分页列表（整个应答），data.data 为站点
 */
public class CityStationInfo {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * A wrapper level that holds only the station list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One station, with its name, address, picture, price text, coordinates and space type.
         */
        public static class DataBean {
            private String location_id;
            private String location_name;
            private String address;
            private String pic;
            private String price_desc;
            // 经纬度为文本，可能为空
            private String latitude;
            /**
             * longitude is text like latitude, so both must be parsed before they can be used as
             * numbers.
             */
            private String longitude;
            // 0 办公空间，1 公寓
            private String office_space_type;
            /**
             * selected starts false and is the only field with a setter, so the chosen station can
             * be marked in place.
             */
            private boolean selected;

            public String getLocation_id() {
                return location_id;
            }

            public String getLocation_name() {
                return location_name;
            }

            public String getAddress() {
                return address;
            }

            public String getPic() {
                return pic;
            }

            public String getPrice_desc() {
                return price_desc;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getOffice_space_type() {
                return office_space_type;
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
