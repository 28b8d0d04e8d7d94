package com.cydaren.makerstar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.cydaren.makerstar.R;

import java.util.Locale;

/**
 * A half-hour time picker: a 24-hour spinner time picker whose minute column offers only 00 and 30.
 */
public class HalfTimePicker extends TimePicker {

    private static final String[] HALF_MINUTES = {"00", "30"};

    /**
     * The picker's own minute column, holding 0 for "00" and 1 for "30". Null when the platform
     * picker has no spinner column, in which case the minute is rounded down to the half hour.
     */
    private NumberPicker mMinuteSpinner;

    public HalfTimePicker(Context context, AttributeSet attrs) {
        // The theme overlay selects the spinner form of the platform picker.
        super(new ContextThemeWrapper(context, R.style.vw_HalfTimePickerTheme), attrs);
        init();
    }

    private void init() {
        setIs24HourView(true);
        int id = Resources.getSystem().getIdentifier("minute", "id", "android");
        View minute = id == 0 ? null : findViewById(id);
        if (minute instanceof NumberPicker) {
            mMinuteSpinner = (NumberPicker) minute;
            int current = mMinuteSpinner.getValue();
            mMinuteSpinner.setDisplayedValues(null);
            mMinuteSpinner.setMinValue(0);
            mMinuteSpinner.setMaxValue(HALF_MINUTES.length - 1);
            mMinuteSpinner.setDisplayedValues(HALF_MINUTES);
            mMinuteSpinner.setValue(current < 30 ? 0 : 1);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Integer getCurrentMinute() {
        if (mMinuteSpinner != null) {
            return mMinuteSpinner.getValue() * 30;
        }
        return super.getCurrentMinute() < 30 ? 0 : 30;
    }

    /**
     * The chosen time as "HH:mm", e.g. "09:30".
     */
    @SuppressWarnings("deprecation")
    public String getShowTime() {
        return String.format(Locale.CHINA, "%02d:%02d", getCurrentHour(), getCurrentMinute());
    }

    /**
     * The listener gets the minute as 0 or 30.
     */
    @Override
    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        if (listener == null) {
            super.setOnTimeChangedListener(null);
            return;
        }
        super.setOnTimeChangedListener(new OnTimeChangedListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                listener.onTimeChanged(view, hourOfDay, getCurrentMinute());
            }
        });
    }
}
