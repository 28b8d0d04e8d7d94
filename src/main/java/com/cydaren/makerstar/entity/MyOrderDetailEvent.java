/*
 * Holds the applicant's name and phone, the staff count, the start time and the project of a space
 * booking. It extends BaseEvent, so it also carries whatever fields that base class adds.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * 空间预订订单详情（整个应答）：申请人和入驻项目
 */
public class MyOrderDetailEvent extends BaseEvent {
    private String name;
    private String phone;
    /**
     * The staff count is kept as text, so parse it before doing any arithmetic.
     */
    private String enterStaffCount;
    private String startTime;
    private MakerShowProject makershowProject;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEnterStaffCount() {
        return enterStaffCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public MakerShowProject getMakershowProject() {
        return makershowProject;
    }
}
