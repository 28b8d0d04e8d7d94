package com.cydaren.makerstar.widget;

import android.content.Context;

/**
 * Hour and minute wheels limited to the window set by setTimeRule; the chosen time goes to
 * DataTimeChange as "HH:mm", e.g. "08:30".
 */
public class TimePickerDialogNew extends TimeDialog {

    private DataTimeChange dateChangedListener;

    public TimePickerDialogNew(Context context) {
        super(context, TYPE_TIME, null, null);
    }

    public void setTimeRule(int startHour, int startMinute, int endHour, int endMinute) {
        setTime(startHour, endHour, startMinute, endMinute);
    }

    public void setDateChangedListener(DataTimeChange d) {
        dateChangedListener = d;
    }

    @Override
    protected void onChoose(String hour, String minute) {
        if (dateChangedListener != null) {
            dateChangedListener.getDate(hour + ":" + minute);
        }
    }

    public interface DataTimeChange {
        void getDate(String datetime);
    }
}
