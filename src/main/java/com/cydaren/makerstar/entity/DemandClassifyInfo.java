/*
 * Holds one demand category as an id and a display name.
 */
package com.cydaren.makerstar.entity;

/**
 * 需求分类
 */
public class DemandClassifyInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
