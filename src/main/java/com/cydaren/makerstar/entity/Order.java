package com.cydaren.makerstar.entity;

/**
 * 预约订单（空间、公寓、导师）
 */
public class Order {
    private String reservation_Id;
    private String reservation_name;
    private String reservation_date;
    private String reservation_time;
    private String pic;

    public String getReservation_Id() {
        return reservation_Id;
    }

    public void setReservation_Id(String reservation_Id) {
        this.reservation_Id = reservation_Id;
    }

    public String getReservation_name() {
        return reservation_name;
    }

    public void setReservation_name(String reservation_name) {
        this.reservation_name = reservation_name;
    }

    public String getReservation_date() {
        return reservation_date;
    }

    public void setReservation_date(String reservation_date) {
        this.reservation_date = reservation_date;
    }

    public String getReservation_time() {
        return reservation_time;
    }

    public void setReservation_time(String reservation_time) {
        this.reservation_time = reservation_time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
