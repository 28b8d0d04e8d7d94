/*
 * Holds one filter option with an id, a label and a select flag that callers set and clear.
 */
package com.cydaren.makerstar.entity;

/**
 * 筛选条件条目
 */
public class DemandFilterEntity {
    private String id;
    /**
     * name is public and also has a getter and setter; both routes reach the same field.
     */
    public String name;
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
