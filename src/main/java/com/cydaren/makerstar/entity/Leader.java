/*
 * Serializable value holder for five string fields. Each field is stored and returned unchanged by
 * its getter and setter, with no validation, defaults or derived values, so every field stays null
 * until its setter is called.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets whole instances go through Java serialization, and because every
 * field is a String, no nested type also has to be serializable.
 */
public class Leader implements Serializable{
    private String id;
    private String company_picture;
    private String name;
    private String item_names;
    private String company_overview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_picture() {
        return company_picture;
    }

    public void setCompany_picture(String company_picture) {
        this.company_picture = company_picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItem_names() {
        return item_names;
    }

    public void setItem_names(String item_names) {
        this.item_names = item_names;
    }

    public String getCompany_overview() {
        return company_overview;
    }

    public void setCompany_overview(String company_overview) {
        this.company_overview = company_overview;
    }
}
