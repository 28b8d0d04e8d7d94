package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.cydaren.makerstar.R;

/**
 * Birthday picker; no day after today can be chosen. OK hands the date to ChooseListener as
 * "year-month-day" without zero padding, e.g. "1990-3-7".
 */
public class BrithdayDialog extends Dialog implements View.OnClickListener {

    private ChooseListener mListener;
    private DatePicker date_picker;

    public BrithdayDialog(Context context, ChooseListener listener) {
        super(context, R.style.MakerDialog);
        this.mListener = listener;
        setContentView(R.layout.dialog_birthday);
        date_picker = (DatePicker) findViewById(R.id.date_picker);
        date_picker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_ok_tv && mListener != null) {
            // DatePicker months run from 0.
            mListener.setData(date_picker.getYear() + "-" + (date_picker.getMonth() + 1) + "-" + date_picker.getDayOfMonth());
        }
    }

    public interface ChooseListener {
        void setData(String item);
    }
}
