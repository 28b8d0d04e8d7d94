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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderPay() {
        return orderPay;
    }

    public void setOrderPay(String orderPay) {
        this.orderPay = orderPay;
    }

    public String getOrderAuditing() {
        return orderAuditing;
    }

    public void setOrderAuditing(String orderAuditing) {
        this.orderAuditing = orderAuditing;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
