/*
 * Serializable holder for a draw result and coupon details. The four private string fields are
 * reached only through accessors, while the six coupon fields are public and also have accessors,
 * so a direct write and a setter change the same value. No method transforms its input, and each
 * getter returns the stored field as it is.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

public class LuckDrawEntity implements Serializable {
    /**
     * Stored as text rather than a boolean; the class itself never interprets the value.
     */
    private String is_prize_winning;
       private String business_flag;
       private String coupon_id;
       private String enterprise_id;

    public String coupon_name;
    public String enterprise_name;
    /**
     * Amount is kept as a String, unlike full_use_money, so any arithmetic needs the caller to
     * parse it first.
     */
    public String amount;
    public String use_end_time;
    /**
     * Boxed Integer, so the value is null when never set. Unboxing it into an int at a call site
     * would then throw a NullPointerException.
     */
    public Integer coupon_type;
    /**
     * A primitive double defaults to 0.0 when unset, so an unset value cannot be told apart from a
     * real zero.
     */
    public double full_use_money;

    public double getFull_use_money() {
        return full_use_money;
    }

    public void setFull_use_money(double full_use_money) {
        this.full_use_money = full_use_money;
    }

    public Integer getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(Integer coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public void setUse_end_time(String use_end_time) {
        this.use_end_time = use_end_time;
    }

    public String getIs_prize_winning() {
        return is_prize_winning;
    }

    public void setIs_prize_winning(String is_prize_winning) {
        this.is_prize_winning = is_prize_winning;
    }

    public String getBusiness_flag() {
        return business_flag;
    }

    public void setBusiness_flag(String business_flag) {
        this.business_flag = business_flag;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

}
