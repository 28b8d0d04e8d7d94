/*
 * Holds one coupon: type, discount, face value, minimum spend, claim and use windows, claimed and
 * used flags, owning enterprise and picture, plus two client-side values, discountMoney and
 * is_select. Server values are Strings kept as set. compareTo orders coupons only by
 * discountMoney, which nothing here derives from the other fields. It must therefore be set on
 * each coupon before sorting, or all coupons compare equal at the default 0.0.
 */
package com.cydaren.makerstar.entity;

/**
 * Description:优惠券对象
 */
public class Coupon implements Comparable<Coupon> {

    /**
     * 优惠券类型(1现金券、2打折券)
     */

    private String coupon_type;
    /**
     * 折扣(折)
     */
    private String discount;
    /**
     * 是否已经领取 1 = 已领取  2= 未领取
     */
    private String has_got;
    /**
     * 优惠券到期日期
     */
    private String use_end_time;
    /**
     * 优惠券ID
     */
    private String id;
    /**
     * 优惠券名称
     */
    private String coupon_name;
    /**
     * 面额
     */
    private String coupon_denomination;
    /**
     * 满多少使用
     */
    private String full_use_money;
    /**
     * 领取最晚时间
     */
    private String give_end_time;

    /**
     * 图片路径
     */
    private String company_picture;

    /**
     * 企业馆名称
     */
    private String enterprise_name;


    /**
     * 领取起始时间
     */
    private String give_begin_time;
    /**
     * 企业馆ID
     */
    private String enterprise_id;
    /**
     * 使用起始时间
     */
    private String use_begin_time;
    /**
     * 是否已使用 1 = 已使用  2= 未使用
     */
    private String has_use;

    /**
     * 优惠券对应的优惠金额，用于排序
     */
    private double discountMoney;
    /**
     * 点的哪个优惠券对象 用来标注
     */
    private boolean is_select;
    public String getHas_use() {
        return has_use;
    }

    public void setHas_use(String has_use) {
        this.has_use = has_use;
    }

    public String getUse_begin_time() {
        return use_begin_time;
    }

    public void setUse_begin_time(String use_begin_time) {
        this.use_begin_time = use_begin_time;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public String getGive_begin_time() {
        return give_begin_time;
    }

    public void setGive_begin_time(String give_begin_time) {
        this.give_begin_time = give_begin_time;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    /**
     * Plain setter; the value is not checked against coupon_type, discount or coupon_denomination.
     */
    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    /**
     * The prefix comes from the field name is_select, giving isIs_select and setIs_select as the
     * accessor pair.
     */
    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public void setUse_end_time(String use_end_time) {
        this.use_end_time = use_end_time;
    }

    /**
     * has_got, like has_use, is a String flag, so compare it to "1" or "2" with equals rather than
     * ==.
     */
    public String getHas_got() {
        return has_got;
    }

    public void setHas_got(String has_got) {
        this.has_got = has_got;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_denomination() {
        return coupon_denomination;
    }

    public void setCoupon_denomination(String coupon_denomination) {
        this.coupon_denomination = coupon_denomination;
    }

    /**
     * Held as a String like coupon_denomination; no comparison against an order total happens
     * here.
     */
    public String getFull_use_money() {
        return full_use_money;
    }

    public void setFull_use_money(String full_use_money) {
        this.full_use_money = full_use_money;
    }

    public String getGive_end_time() {
        return give_end_time;
    }

    public void setGive_end_time(String give_end_time) {
        this.give_end_time = give_end_time;
    }

    public String getCompany_picture() {
        return company_picture;
    }

    public void setCompany_picture(String company_picture) {
        this.company_picture = company_picture;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    /**
     * Returns -1, 0 or 1 by comparing discountMoney only, which sorts ascending. For example, with
     * 5.0 and 12.5, 5.0 < 12.5 gives -1 and the 5.0 coupon comes first, so a largest-saving-first
     * list needs a reversed order. another must not be null, since its getter is called directly.
     */
    @Override
    public int compareTo(Coupon another) {
        if (this.discountMoney < another.getDiscountMoney()) {
            return -1;
        } else if (this.discountMoney > another.getDiscountMoney()) {
            return 1;
        } else {
            // Equal amounts give 0, so a stable sort such as Collections.sort keeps such coupons
            // in their input order.
            return 0;
        }
    }
}
