package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * 空间预订订单详情（整个应答）：申请人和入驻项目
 */
public class MyOrderDetailEvent extends BaseEvent {
    private String name;
    private String phone;
    private String enterStaffCount;
    private String startTime;
    private MakerShowProject makershowProject;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEnterStaffCount() {
        return enterStaffCount;
    }

    public void setEnterStaffCount(String enterStaffCount) {
        this.enterStaffCount = enterStaffCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public MakerShowProject getMakershowProject() {
        return makershowProject;
    }

    public void setMakershowProject(MakerShowProject makershowProject) {
        this.makershowProject = makershowProject;
    }
}
