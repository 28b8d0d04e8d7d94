/*
 * Stores a row view of a rent bill: the same bill_id, location, rooms, period, rent, deposit,
 * confirmed amount and pay flag as BillDetailEntity, without order, company, invoice or contract
 * data. The two classes share no supertype or conversion code, so a field added to one must be
 * added to the other by hand. All values are Strings held as set.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so any change to the field list alters the
 * computed version and breaks reading earlier serialized rows.
 */
public class BillItemEntity implements Serializable {

    private String bill_id;
    private String location_name;
    private String room_names;
    private String begin_time;
    private String end_time;
    private String monthly_rent;
    private String deposit_price;
    private String confirm_amount;
    private String is_pay;

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getConfirm_amount() {
        return confirm_amount;
    }

    public void setConfirm_amount(String confirm_amount) {
        this.confirm_amount = confirm_amount;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getRoom_names() {
        return room_names;
    }

    public void setRoom_names(String room_names) {
        this.room_names = room_names;
    }

    public String getMonthly_rent() {
        return monthly_rent;
    }

    public void setMonthly_rent(String monthly_rent) {
        this.monthly_rent = monthly_rent;
    }

    public String getDeposit_price() {
        return deposit_price;
    }

    public void setDeposit_price(String deposit_price) {
        this.deposit_price = deposit_price;
    }
}
