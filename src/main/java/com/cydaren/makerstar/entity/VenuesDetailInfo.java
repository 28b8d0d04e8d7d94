package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 场地详情（整个应答）
 */
public class VenuesDetailInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

        public void setMeeting_name(String meeting_name) {
            this.meeting_name = meeting_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getMap_img() {
            return map_img;
        }

        public void setMap_img(String map_img) {
            this.map_img = map_img;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getHold_num() {
            return hold_num;
        }

        public void setHold_num(String hold_num) {
            this.hold_num = hold_num;
        }

        public String getWorkspace_type_names() {
            return workspace_type_names;
        }

        public void setWorkspace_type_names(String workspace_type_names) {
            this.workspace_type_names = workspace_type_names;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public List<DeviceListBean> getDevice_list() {
            return device_list;
        }

        public void setDevice_list(List<DeviceListBean> device_list) {
            this.device_list = device_list;
        }

        public List<ManagerListBean> getManager_list() {
            return manager_list;
        }

        public void setManager_list(List<ManagerListBean> manager_list) {
            this.manager_list = manager_list;
        }

        // 场地设施，value 决定图标
        public static class DeviceListBean {
            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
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

            public void setMember_name(String member_name) {
                this.member_name = member_name;
            }

            public String getPost_name() {
                return post_name;
            }

            public void setPost_name(String post_name) {
                this.post_name = post_name;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getLogin_name() {
                return login_name;
            }

            public void setLogin_name(String login_name) {
                this.login_name = login_name;
            }
        }
    }
}
