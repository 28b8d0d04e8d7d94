package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CommonSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker with three kinds:
 * 1 - one wheel over the list; setData(name, id) of the entry.
 * 2 - the list and the chosen entry's map (e.g. location and floor); setData("name,subname",
 * "id,subid"), or just the entry when it has no map.
 * 3 - hours and minutes between the bounds given by setTime (00:00 to 23:59 until then);
 * setData("HH", "mm").
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

    protected static final int TYPE_LIST = 1;
    protected static final int TYPE_TWO_LEVEL = 2;
    protected static final int TYPE_TIME = 3;

    private int mType;
    private List<CommonSelector> mList;
    private ChooseListener mListener;
    private NumberPicker first_np, second_np;
    private int startHour = 0, endHour = 23, startMinute = 0, endMinute = 59;
    // Minute shown by the first row of the minute wheel.
    private int minuteFrom;

    public TimeDialog(Context context, int type, ArrayList<CommonSelector> list, ChooseListener listener) {
        super(context, R.style.MakerDialog);
        this.mType = type;
        this.mList = list == null ? new ArrayList<CommonSelector>() : list;
        this.mListener = listener;
        setContentView(R.layout.dialog_time);
        first_np = (NumberPicker) findViewById(R.id.first_np);
        second_np = (NumberPicker) findViewById(R.id.second_np);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);

        first_np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mType == TYPE_TIME) {
                    showMinutes();
                } else if (mType == TYPE_TWO_LEVEL) {
                    showChildren(newVal);
                }
            }
        });

        if (mType == TYPE_TIME) {
            showHours();
        } else {
            String[] names = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                names[i] = mList.get(i).name;
            }
            setValues(first_np, names);
            if (mType == TYPE_TWO_LEVEL && !mList.isEmpty()) {
                showChildren(0);
            } else {
                second_np.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bounds of kind 3. A start later than the end leaves only the start time.
     */
    public void setTime(int startHour, int endHour, int startMinute, int endMinute) {
        if (endHour < startHour || (endHour == startHour && endMinute < startMinute)) {
            endHour = startHour;
            endMinute = startMinute;
        }
        this.startHour = startHour;
        this.endHour = endHour;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        showHours();
    }

    private void showHours() {
        String[] hours = new String[endHour - startHour + 1];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = pad(startHour + i);
        }
        setValues(first_np, hours);
        showMinutes();
    }

    /**
     * The first and last hour are cut to the start and end minute; the minute shown stays when it
     * is still allowed.
     */
    private void showMinutes() {
        int hour = startHour + first_np.getValue();
        int oldMinute = second_np.getDisplayedValues() == null ? -1 : minuteFrom + second_np.getValue();
        int from = hour == startHour ? startMinute : 0;
        int to = hour == endHour ? endMinute : 59;
        String[] minutes = new String[to - from + 1];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = pad(from + i);
        }
        minuteFrom = from;
        setValues(second_np, minutes);
        if (oldMinute >= from && oldMinute <= to) {
            second_np.setValue(oldMinute - from);
        }
    }

    private void showChildren(int index) {
        ArrayList<CommonSelector> children = mList.get(index).map;
        if (children == null || children.isEmpty()) {
            second_np.setVisibility(View.GONE);
            return;
        }
        String[] names = new String[children.size()];
        for (int i = 0; i < children.size(); i++) {
            names[i] = children.get(i).name;
        }
        setValues(second_np, names);
        second_np.setVisibility(View.VISIBLE);
    }

    /**
     * Shown values are cleared first, as NumberPicker checks them against the old range.
     */
    private void setValues(NumberPicker np, String[] values) {
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(Math.max(values.length - 1, 0));
        np.setDisplayedValues(values.length == 0 ? null : values);
        np.setValue(0);
        np.setWrapSelectorWheel(false);
    }

    private String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Hands the choice on; TimePickerDialogNew turns it into "HH:mm".
     */
    protected void onChoose(String name, String id) {
        if (mListener != null) {
            mListener.setData(name, id);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.dialog_ok_tv) {
            return;
        }
        if (mType == TYPE_TIME) {
            onChoose(pad(startHour + first_np.getValue()), pad(minuteFrom + second_np.getValue()));
        } else if (!mList.isEmpty()) {
            CommonSelector c = mList.get(first_np.getValue());
            if (mType == TYPE_TWO_LEVEL && c.map != null && !c.map.isEmpty()) {
                CommonSelector sub = c.map.get(second_np.getValue());
                onChoose(c.name + "," + sub.name, c.id + "," + sub.id);
            } else {
                onChoose(c.name, c.id);
            }
        }
    }

    public interface ChooseListener {
        void setData(String name, String id);
    }
}
