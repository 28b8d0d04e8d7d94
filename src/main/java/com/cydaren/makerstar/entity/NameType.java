/*
 * A mutable option item: a caller sets a string id or an int type, plus a name. type reads 0 when
 * only the id is set.
 */
package com.cydaren.makerstar.entity;

/**
 * 供选择的条目：id 或 type 加显示名
 */
public class NameType {
    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
