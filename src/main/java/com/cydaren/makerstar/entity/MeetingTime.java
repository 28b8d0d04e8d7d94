/*
 * Both bounds default to 0 when unset, which reads as an empty [0, 0) slot.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * 一段已预订时间，[start, end) 整点小时
 */
public class MeetingTime implements Serializable {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
