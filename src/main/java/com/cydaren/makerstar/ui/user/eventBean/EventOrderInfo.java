package com.cydaren.makerstar.ui.user.eventBean;

/**
 * 活动报名订单详情, the data of CAMPAIGN_ORDER_DETAIL. order_status "1" is a sign-up that can
 * still be cancelled.
 */
public class EventOrderInfo {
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

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getApplyend_date() {
        return applyend_date;
    }

    public void setApplyend_date(String applyend_date) {
        this.applyend_date = applyend_date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public String getLinkmen() {
        return linkmen;
    }

    public void setLinkmen(String linkmen) {
        this.linkmen = linkmen;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }
}
