/*
 * Read-only holder for one event sign-up order. Each field is a String exposed through a getter,
 * and the class has no setters or constructor arguments, so its values can only be written by a
 * reflection-based mapper that matches field names.
 */
package com.cydaren.makerstar.ui.user.eventBean;

/**
 * 活动报名订单详情, the data of CAMPAIGN_ORDER_DETAIL. order_status "1" is a sign-up that can
 * still be cancelled.
 */
public class EventOrderInfo {
    /**
     * Dates, amount and status stay plain strings; callers parse or format them as needed.
     */
    private String order_no;
    private String order_status;
    private String title;
    private String type_name;
    private String start_date;
    private String end_date;
    private String applyend_date;
    private String address;
    private String actual_amount;
    private String linkmen;
    private String phone;
    private String remarks;
    private String create_date;
    private String cancel_time;

    public String getOrder_no() {
        return order_no;
    }

    /**
     * Compared as text, e.g. with equals("1"), since the status is a String rather than a number.
     */
    public String getOrder_status() {
        return order_status;
    }

    public String getTitle() {
        return title;
    }

    public String getType_name() {
        return type_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getApplyend_date() {
        return applyend_date;
    }

    public String getAddress() {
        return address;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public String getLinkmen() {
        return linkmen;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCancel_time() {
        return cancel_time;
    }
}
