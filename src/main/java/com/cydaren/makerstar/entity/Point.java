/*
 * Holds the balance of one kind of points; value is text, so parse it before comparing or adding
 * balances.
 */
package com.cydaren.makerstar.entity;

/**
 * 一种积分的余额。type 为积分类型（active 为活跃积分），value 为数量
 */
public class Point {
    private String type;
    private String name;
    private String value;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
