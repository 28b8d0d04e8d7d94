/*
 * Maps a whole venue-detail response. The outer object only holds data, and DataBean carries the
 * venue's text fields, coordinates and two nested lists, one for facilities and one for managers.
 * Every value is a string, including area, capacity and coordinates, so callers parse numbers
 * themselves. Lists and fields are null when the response omits them. All classes here are
 * read-only, with getters only.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 场地详情（整个应答）
 */
public class VenuesDetailInfo {
    /**
     * Null when the response has no data object, so check it before reading any venue field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String meeting_name;
        private String img;
        private String map_img;
        private String address;
        private String area;
        private String hold_num;
        // 逗号分隔的用途
        private String workspace_type_names;
        private String latitude;
        private String longitude;
        private List<DeviceListBean> device_list;
        private List<ManagerListBean> manager_list;

        public String getMeeting_name() {
            return meeting_name;
        }

        public String getImg() {
            return img;
        }

        public String getMap_img() {
            return map_img;
        }

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getHold_num() {
            return hold_num;
        }

        /**
         * Returns the raw comma-joined text; splitting it into separate uses is left to the
         * caller.
         */
        public String getWorkspace_type_names() {
            return workspace_type_names;
        }

        /**
         * Coordinates are strings here, unlike User's doubles, so parse them before use and expect
         * null or empty text.
         */
        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        /**
         * Null when the response has no device list; each entry's value is the key for choosing
         * its icon.
         */
        public List<DeviceListBean> getDevice_list() {
            return device_list;
        }

        /**
         * Null when the response has no managers; a caller dialling a manager takes the number
         * from login_name.
         */
        public List<ManagerListBean> getManager_list() {
            return manager_list;
        }

        // 场地设施，value 决定图标
        public static class DeviceListBean {
            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        }

        // 场地管理员，login_name 为电话
        public static class ManagerListBean {
            private String member_name;
            private String post_name;
            private String photo;
            private String login_name;

            public String getMember_name() {
                return member_name;
            }

            public String getPost_name() {
                return post_name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getLogin_name() {
                return login_name;
            }
        }
    }
}
