/*
 * A selectable item with an id, a name and a selected flag. The flag can be set directly or
 * toggled.
 */
package com.cydaren.makerstar.entity;

/**
 * 可选条目：id、名称和选中状态
 */
public class ConfigEntity {
    private String id;
    private String name;
    private boolean select;

    /**
     * 切换选中状态
     */
    public void reversalState() {
        // Flips the flag: false becomes true and true becomes false, so two calls bring back the
        // first state.
        select = !select;
    }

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
