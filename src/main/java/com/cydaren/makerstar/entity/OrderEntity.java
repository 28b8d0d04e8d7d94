/*
 * Holds one order row, with every status kept as a string code. orderState is the only field with
 * a setter, so a list can mark a cancelled or refunded order in place without reloading.
 */
package com.cydaren.makerstar.entity;

/**
 * 订单列表项。orderType、rentType、orderAuditing、orderPay、orderState 为状态码，
 * 取消成功后 orderState 置为 "2"，退款成功后置为 "3"
 */
public class OrderEntity {
    private String orderId;
    private String orderName;
    private String orderDate;
    private String orderTime;
    /**
     * orderType, rentType, orderState, orderPay and orderAuditing are all text codes, so test them
     * with equals, never with ==.
     */
    private String orderType;
    private String rentType;
    private String orderState;
    private String orderPay;
    private String orderAuditing;
    // 金额，数字文本
    private String price;
    private String pic;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getRentType() {
        return rentType;
    }

    public String getOrderState() {
        return orderState;
    }

    /**
     * Changes only this in-memory object; nothing here sends the new state anywhere.
     */
    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderPay() {
        return orderPay;
    }

    public String getOrderAuditing() {
        return orderAuditing;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }
}
