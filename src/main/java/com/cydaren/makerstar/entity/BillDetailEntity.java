/*
 * Holds one rent bill with its order, location, rooms, rental period, money amounts, payment,
 * invoice and contract flags, the counterpart company and phone, and a nested BillInvoice. Every
 * value except the invoice is kept as a String exactly as set, so amounts and times are never
 * parsed, checked or formatted here. The class only stores and returns fields through matching get
 * and set pairs. It implements Serializable, so a whole instance, including the nested invoice,
 * can go through Java serialization.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it and stops older serialized copies from being read back.
 */
public class BillDetailEntity implements Serializable {

    private String bill_id;
    private String order_id;
    private String location_name;
    private String room_names;
    private String begin_time;
    private String end_time;
    private String monthly_rent;
    private String deposit_price;
    private String confirm_amount;
    private String is_pay;
    private String b_company_name;
    private String b_phone;
    /**
     * Serialization writes this field too, so a non-null value whose class is not Serializable
     * makes writing the whole bill fail with NotSerializableException.
     */
    private BillInvoice rent_order_bill_invoice;
    private String sort;
    private String pay_time;
    private String is_apply_invoice;//是否申请发票 2未申请 1已申请
    private String is_apply_contract;//是否申请合同 2未申请 1已申请
    private String E_Contract_Url;

    private String total_rent;

    /**
     * Like is_apply_invoice, this returns the raw flag String, so test it with equals against "1"
     * or "2"; == compares references and can miss an equal value.
     */
    public String getIs_apply_contract() {
        return is_apply_contract;
    }

    public void setIs_apply_contract(String is_apply_contract) {
        this.is_apply_contract = is_apply_contract;
    }

    public String getIs_apply_invoice() {
        return is_apply_invoice;
    }

    public void setIs_apply_invoice(String is_apply_invoice) {
        this.is_apply_invoice = is_apply_invoice;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getTotal_rent() {
        return total_rent;
    }

    public void setTotal_rent(String total_rent) {
        this.total_rent = total_rent;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getRoom_names() {
        return room_names;
    }

    public void setRoom_names(String room_names) {
        this.room_names = room_names;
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

    public String getB_company_name() {
        return b_company_name;
    }

    public void setB_company_name(String b_company_name) {
        this.b_company_name = b_company_name;
    }

    public String getB_phone() {
        return b_phone;
    }

    public void setB_phone(String b_phone) {
        this.b_phone = b_phone;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getE_Contract_Url() {
        return E_Contract_Url;
    }

    /**
     * The parameter differs from the field only by the case of its first letter, so the plain
     * assignment already targets the field without this.
     */
    public void setE_Contract_Url(String e_Contract_Url) {
        E_Contract_Url = e_Contract_Url;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public BillInvoice getRent_order_bill_invoice() {
        return rent_order_bill_invoice;
    }

    public void setRent_order_bill_invoice(BillInvoice rent_order_bill_invoice) {
        this.rent_order_bill_invoice = rent_order_bill_invoice;
    }
}
