/*
 * Holds one category id and its display name, both read-only.
 */
package com.cydaren.makerstar.entity;

/**
 * 企业的商品分类
 */
public class ProductCategory {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
