/*
 * Holds one visitor invitation: who was invited, when and where, and how the invitation was sent.
 * Both codes are ints that default to 0 when missing, which falls into the WeChat branch for
 * invite_type and counts as not delivered for send_status.
 */
package com.cydaren.makerstar.entity;

/**
 * 我的访客邀请记录
 */
public class MyInviteInfo {
    private String name;
    private String phone;
    private String visit_date;
    private String location_name;
    // 1 短信邀请，其他微信邀请
    private int invite_type;
    // 1 已送达
    private int send_status;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public String getLocation_name() {
        return location_name;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public int getSend_status() {
        return send_status;
    }
}
