package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 可预订会议室的站点列表和使用说明地址
 */
public class MeetingSiteEntity {
    private String use_describe_url;
    private List<Location> location_list;

    public String getUse_describe_url() {
        return use_describe_url;
    }

    public void setUse_describe_url(String use_describe_url) {
        this.use_describe_url = use_describe_url;
    }

    public List<Location> getLocation_list() {
        return location_list;
    }

    public void setLocation_list(List<Location> location_list) {
        this.location_list = location_list;
    }

    public static class Location {
        private String location_id;
        private String location_name;

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }
    }
}
