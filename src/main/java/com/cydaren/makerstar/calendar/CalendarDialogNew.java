package com.cydaren.makerstar.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * The calendar with the rules of booking screens: the days start today (tomorrow when today is
 * not allowed) or at the begin date if that is later, and run for the given number of days;
 * Saturdays, Sundays and workdays can each be shut. The setters may come after show(): each one
 * redraws the month.
 */
public class CalendarDialogNew extends CalendarDialog {

    private int selectDayCount;
    private boolean canSelectToday = true;
    private Calendar beginCanSelectDate;

    public CalendarDialogNew(Context context, OnDateSelectedListener listener) {
        super(context, listener);
    }

    /**
     * How many days, counted from the first one that can be picked; 0 for no limit.
     */
    public void setSelectDayCount(int count) {
        selectDayCount = count;
        updateRange();
    }

    public void setCanSelectToday(boolean can) {
        canSelectToday = can;
        updateRange();
    }

    /**
     * "yyyy-MM-dd"; no earlier day can be picked.
     */
    public void setBeginCanSelectDate(String date) {
        beginCanSelectDate = parse(date);
        updateRange();
    }

    /**
     * "yyyy-MM-dd" of the day chosen before; it is marked and its month shown.
     */
    public void setLastSelectDate(String date) {
        setSelected(parse(date));
    }

    public void setCanSelectSaturday(boolean can) {
        canSelectSaturday = can;
        refresh();
    }

    public void setCanSelectSunday(boolean can) {
        canSelectSunday = can;
        refresh();
    }

    public void setCanSelectWorkday(boolean can) {
        canSelectWorkday = can;
        refresh();
    }

    private void updateRange() {
        Calendar first = today();
        if (!canSelectToday) {
            first.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (beginCanSelectDate != null && beginCanSelectDate.after(first)) {
            first = (Calendar) beginCanSelectDate.clone();
        }
        Calendar last = null;
        if (selectDayCount > 0) {
            last = (Calendar) first.clone();
            last.add(Calendar.DAY_OF_MONTH, selectDayCount - 1);
        }
        setRange(first, last);
    }
}
