/*
 * Invoice details for a bill: the person fields cover a personal invoice, and the company name,
 * tax code, registered address and phone, bank and account cover a company invoice. It is
 * Serializable and every field is a String. Only the three person fields have setters; the company
 * fields can only be read here.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * 账单发票信息：个人发票填写人信息，企业发票另填公司开票信息
 */
public class BillInvoice implements Serializable {
    /**
     * person_name, person_tel and person_card_id are the only fields with setters, so they are the
     * only ones that can be filled or changed through this class.
     */
    private String person_name;
    private String person_tel;
    private String person_card_id;
    /**
     * The company fields from here down have getters only, so no code in this class can change
     * them.
     */
    private String company_name;
    private String tax_identification_code;
    private String registered_address;
    private String registered_phone;
    private String deposit_bank;
    private String bank_account;

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_tel() {
        return person_tel;
    }

    public void setPerson_tel(String person_tel) {
        this.person_tel = person_tel;
    }

    public String getPerson_card_id() {
        return person_card_id;
    }

    public void setPerson_card_id(String person_card_id) {
        this.person_card_id = person_card_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getTax_identification_code() {
        return tax_identification_code;
    }

    public String getRegistered_address() {
        return registered_address;
    }

    public String getRegistered_phone() {
        return registered_phone;
    }

    public String getDeposit_bank() {
        return deposit_bank;
    }

    public String getBank_account() {
        return bank_account;
    }
}
