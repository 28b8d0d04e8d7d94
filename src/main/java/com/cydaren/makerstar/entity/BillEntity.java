/*
 * Flat bill and lodging record with public fields and no accessors; the two statuses and
 * use_enterprise_wallet are ints that start at 0, and every other field is a String that starts
 * null.
 */
package com.cydaren.makerstar.entity;

public class BillEntity {

    public String pic;
    public String type;
    public String typename;
    public String price;
    public String tenancy;
    public String order_tency;
    public String houseno;
    public String deposit;
    public String start_date;
    public String get_in_time;
    public String end_date;
    public int order_status;
    public int status;
    public int use_enterprise_wallet;
    public String bill_id;
    public String lodging_name;
    public String total_amount;
    public String cycle_month;
}
