/*
 * A flat, mutable record for one product or service, covering identity, price and pay type, a
 * limited-time purchase window, inventory and buy counts, and specification data. It extends
 * BaseEvent, so an instance can be passed wherever that type is expected. Fields mix Strings and
 * primitives. Getters return what setters stored with no checks, and reference fields stay null
 * until set.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

import java.util.List;

public class ProductsAndService extends BaseEvent {

    private String point;
    private String pic;
    private String product_type;
    private String id;
    private String price;
    private String pay_type;
    private String description;
    private String name;
    /**
     * A primitive int, so it reads 0 before any setter call and cannot express "not set". sel_num
     * below is a separate String, and nothing here keeps the two in step.
     */
    private int select_count;
    private String is_allow_buy;
    /**
     * Unlike the other is_ flags, which are Strings, this one is an int. Checks on it use numeric
     * comparison, while the String flags need equals().
     */
    private int is_use_member_price;
    /**
     * The limited-time window is two unvalidated Strings. Nothing here ensures the begin value
     * precedes the end value, or that is_limited_time_buy agrees with them.
     */
    private String limited_begin_time;
    private String is_limited_time_buy;
    private String limited_end_time;

    /**
     * These counts are ints that default to 0. Setting total_buy_num or select_count does not
     * reduce pro_inventory; each setter changes only its own field.
     */
    private int total_buy_num;
    private int pro_inventory;
    /**
     * A primitive boolean that defaults to false. Its getter is isChange_inventory(), following
     * the boolean accessor form.
     */
    private boolean change_inventory;
    private String is_need_receiving_address;
    private String is_detail;
    //规格列表节点
    private List<ProductDetailEntity.Specification> specification_list;
    /**
     * A single specification held apart from specification_list. It is not required to be an
     * element of that list, and setting one does not update the other.
     */
    private ProductDetailEntity.Specification specification;


    /**
     * A String, while select_count is an int. Code reading both must convert one side before
     * comparing them.
     */
    private String sel_num;

    /**
     * The minimum current and original prices, stored as text. Comparing them requires parsing
     * both, and a null value makes the parse throw.
     */
    private String specification_old_price_min;
    private String specification_price_min;
    private String enterprise_id;
    /**
     * A String flag, unlike the int is_use_member_price, so it is tested with equals().
     */
    private String is_fight;

    public String getIs_fight() {
        return is_fight;
    }

    public void setIs_fight(String is_fight) {
        this.is_fight = is_fight;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public String getSpecification_price_min() {
        return specification_price_min;
    }

    public void setSpecification_price_min(String specification_price_min) {
        this.specification_price_min = specification_price_min;
    }

    public String getSpecification_old_price_min() {
        return specification_old_price_min;
    }

    public void setSpecification_old_price_min(String specification_old_price_min) {
        this.specification_old_price_min = specification_old_price_min;
    }

    public String getSel_num() {
        return sel_num;
    }

    public void setSel_num(String sel_num) {
        this.sel_num = sel_num;
    }

    public ProductDetailEntity.Specification getSpecification() {
        return specification;
    }

    public void setSpecification(ProductDetailEntity.Specification specification) {
        this.specification = specification;
    }

    public List<ProductDetailEntity.Specification> getSpecification_list() {
        return specification_list;
    }

    public void setSpecification_list(List<ProductDetailEntity.Specification> specification_list) {
        this.specification_list = specification_list;
    }

    public String getIs_detail() {
        return is_detail;
    }

    public void setIs_detail(String is_detail) {
        this.is_detail = is_detail;
    }

    public String getIs_need_receiving_address() {
        return is_need_receiving_address;
    }

    public void setIs_need_receiving_address(String is_need_receiving_address) {
        this.is_need_receiving_address = is_need_receiving_address;
    }

    public boolean isChange_inventory() {
        return change_inventory;
    }

    public void setChange_inventory(boolean change_inventory) {
        this.change_inventory = change_inventory;
    }

    public int getPro_inventory() {
        return pro_inventory;
    }

    public void setPro_inventory(int pro_inventory) {
        this.pro_inventory = pro_inventory;
    }

    public int getTotal_buy_num() {
        return total_buy_num;
    }

    public void setTotal_buy_num(int total_buy_num) {
        this.total_buy_num = total_buy_num;
    }

    public String getLimited_end_time() {
        return limited_end_time;
    }

    public void setLimited_end_time(String limited_end_time) {
        this.limited_end_time = limited_end_time;
    }

    public String getIs_limited_time_buy() {
        return is_limited_time_buy;
    }

    public void setIs_limited_time_buy(String is_limited_time_buy) {
        this.is_limited_time_buy = is_limited_time_buy;
    }

    public String getLimited_begin_time() {
        return limited_begin_time;
    }

    public void setLimited_begin_time(String limited_begin_time) {
        this.limited_begin_time = limited_begin_time;
    }

    public String getIs_allow_buy() {
        return is_allow_buy;
    }

    public void setIs_allow_buy(String is_allow_buy) {
        this.is_allow_buy = is_allow_buy;
    }

    public int getIs_use_member_price() {
        return is_use_member_price;
    }

    public void setIs_use_member_price(int is_use_member_price) {
        this.is_use_member_price = is_use_member_price;
    }

    public int getSelect_count() {
        return select_count;
    }

    public void setSelect_count(int select_count) {
        this.select_count = select_count;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
