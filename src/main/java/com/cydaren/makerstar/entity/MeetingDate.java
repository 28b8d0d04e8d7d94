/*
 * Wraps the booked slots of one day; a null list means none were set, so iterate only after a null
 * check.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会议室一天里已预订的时段
 */
public class MeetingDate implements Serializable {
    private List<MeetingTime> timeList;

    public List<MeetingTime> getTimeList() {
        return timeList;
    }
}
