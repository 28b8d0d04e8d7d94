/*
 * amount is text, so check null, empty and "0" separately before parsing it.
 */
package com.cydaren.makerstar.entity;

/**
 * 首页摇红包的抽奖结果，由红包弹窗展示：amount 为中奖金额（空或 0 为未中奖），name 为红包名称
 */
public class RedPacketEntity {
    private String amount;
    private String name;

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
