/*
 * Pairs a group type with its list of Contact entries; type is text, so compare "1" and "2" as
 * strings, and getList hands back the held list itself, so edits through it change this group.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 通讯录分组：type 1 已加入，2 未加入
 */
public class ContactGroup {
    private String type;
    private List<Contact> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Contact> getList() {
        return list;
    }

    public void setList(List<Contact> list) {
        this.list = list;
    }
}
