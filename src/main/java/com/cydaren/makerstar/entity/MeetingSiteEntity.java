/*
 * Carries the sites that offer meeting-room booking, plus a link to the usage notes. Both come
 * only through the getters, and nothing in this class can change them.
 */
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

    public List<Location> getLocation_list() {
        return location_list;
    }

    public static class Location {
        private String location_id;
        private String location_name;

        public String getLocation_id() {
            return location_id;
        }

        public String getLocation_name() {
            return location_name;
        }
    }
}
