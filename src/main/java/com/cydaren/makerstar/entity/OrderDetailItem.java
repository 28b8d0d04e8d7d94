/*
 * Holds four string fields that are both public and exposed through accessors, so direct field
 * writes and setters change the same value.
 */
package com.cydaren.makerstar.entity;

public class OrderDetailItem {
    public String house_name;
    public String space_name;
    public String one_time;
    /**
     * The price is text, not a number, so any arithmetic needs the caller to parse it first, and
     * nothing here checks its format.
     */
    public String space_price;

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public String getSpace_name() {
        return space_name;
    }

    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    public String getOne_time() {
        return one_time;
    }

    public void setOne_time(String one_time) {
        this.one_time = one_time;
    }

    public String getSpace_price() {
        return space_price;
    }

    public void setSpace_price(String space_price) {
        this.space_price = space_price;
    }
}
