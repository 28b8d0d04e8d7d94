/*
 * Immutable order data read by WechatPayTools for the unified order: name becomes body, detail
 * becomes detail, out_trade_no and money fill out_trade_no and total_fee, and the flag picks the
 * fixed second merchant number and key instead of the saved ones.
 */
package com.cydaren.makerstar.util.wechat;

/**
 * 微信支付的订单
 */
public class WechatModel {

    /** true 时使用第二个商户号（WXConstants.MCH_ID2 / API_KEY2） */
    private final boolean isLixiang;
    /** 商户订单号 */
    private final String out_trade_no;
    /** 金额，单位分 */
    private final String money;
    /** 商品名称 */
    private final String name;
    /** 商品描述 */
    private final String detail;

    public WechatModel(boolean isLixiang, String out_trade_no, String money, String name, String detail) {
        this.isLixiang = isLixiang;
        this.out_trade_no = out_trade_no;
        this.money = money;
        this.name = name;
        this.detail = detail;
    }

    public boolean isLixiang() {
        return isLixiang;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
