/*
 * Describes one meeting room's open hours and the slots booked on each day. This class and the
 * MeetingDate and MeetingTime objects it holds are all Serializable, so a whole room can go
 * through Java serialization.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会议室：开放时段（start、end 为整点小时的文本）和每天已预订的时段
 */
public class Meeting implements Serializable {
    private String meetId;
    private String meetName;
    private String start;
    private String end;
    private List<MeetingDate> dateList;

    public String getMeetId() {
        return meetId;
    }

    public String getMeetName() {
        return meetName;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public List<MeetingDate> getDateList() {
        return dateList;
    }
}
