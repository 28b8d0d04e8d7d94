/*
 * Pairs a description id with its quick-description text. Both are Strings, null until set, and
 * the getters return exactly what the setters stored.
 */
package com.cydaren.makerstar.entity;

public class QuickDescription {
    private String describe_id;
    private String quick_description;

    public String getDescribe_id() {
        return describe_id;
    }

    public void setDescribe_id(String describe_id) {
        this.describe_id = describe_id;
    }

    public String getQuick_description() {
        return quick_description;
    }

    public void setQuick_description(String quick_description) {
        this.quick_description = quick_description;
    }
}
