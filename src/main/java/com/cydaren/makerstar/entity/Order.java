/*
 * Holds one booked order as text fields (id, name, date, time, picture) with getters only; no code
 * here assigns them, so each reads null unless filled from outside.
 */
package com.cydaren.makerstar.entity;

/**
 * 预约订单（空间、公寓、导师）
 */
public class Order {
    private String reservation_Id;
    private String reservation_name;
    /**
     * Date and time are separate strings, and neither format is checked here.
     */
    private String reservation_date;
    private String reservation_time;
    private String pic;

    public String getReservation_Id() {
        return reservation_Id;
    }

    public String getReservation_name() {
        return reservation_name;
    }

    public String getReservation_date() {
        return reservation_date;
    }

    public String getReservation_time() {
        return reservation_time;
    }

    public String getPic() {
        return pic;
    }
}
