/*
 * Shows a time-only picker dialog built from the dialog_datetime_half layout, narrows each inner
 * NumberPicker column, and hands the picker's formatted time to a DataTimeChange listener when OK
 * is pressed. onCreate binds the views and hides the date picker so only the HalfTimePicker is
 * visible. Time changes are only logged; the result is read once, on OK.
 */
package com.cydaren.makerstar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HalfTimePickerDialog extends Dialog implements
		TimePicker.OnTimeChangedListener, View.OnClickListener {

	private DatePicker dp;
	private HalfTimePicker tp;
	private Button cancel, Ok;
	/**
	 * Receives the chosen time on OK. It must be set through setDateChangedListener before OK is
	 * pressed, because onClick calls it without a null check.
	 */
	private DataTimeChange dateChangedListener;
	
	@SuppressWarnings("deprecation")
	public HalfTimePickerDialog(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_datetime_half);
		dp = (DatePicker) this.findViewById(R.id.date_picker);
		// The date picker stays in the layout but is hidden, so only the hour and minute columns
		// appear.
		dp.setVisibility(View.GONE);
		tp = (HalfTimePicker) this.findViewById(R.id.time_picker);
		tp.setVisibility(View.VISIBLE);
		dp.setCalendarViewShown(false);
		cancel = (Button) findViewById(R.id.btn_cancel);
		Ok = (Button) findViewById(R.id.btn_ok);
		Ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// Both pickers are resized even though the date picker is hidden.
		resizePikcer(dp);
		resizePikcer(tp);
		Calendar c = Calendar.getInstance();

		c.set(dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth(),
				tp.getCurrentHour(), tp.getCurrentMinute());

		tp.setOnTimeChangedListener(this);
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		LogUtil.i("HalfTimePickerDialog","onTimeChanged:hourOfDay=" + hourOfDay + "&minute=" + minute);
	}

	/**
	 * Gives the fixed column size to every NumberPicker found inside the given picker. It takes a
	 * FrameLayout because DatePicker and TimePicker both extend it.
	 */
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	/**
	 * 得到viewGroup里面的numberpicker组件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// Collects the NumberPicker children of this group. If a nested LinearLayout yields any
		// pickers, that nested list is returned at once and any direct pickers found so far are
		// dropped. For example, a group wrapping a LinearLayout that holds hour and minute pickers
		// returns just those two.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	/*
	 * 调整numberpicker大小
	 */
	@SuppressLint("NewApi")
	private void resizeNumberPicker(NumberPicker np) {
		// The width of 80 and margins of 10 are raw pixels, not dp, so the column width changes
		// with screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		np.setLayoutParams(params);

	}

	public void setDateChangedListener(DataTimeChange d) {
		dateChangedListener = d;
	}

	public interface DataTimeChange {
		public void getDate(String datetime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Passes the HalfTimePicker's formatted time string to the listener, then closes the
			// dialog.
			dateChangedListener.getDate(tp.getShowTime());
			cancel();
			dismiss();
			break;
		case R.id.btn_cancel:
			cancel();
			dismiss();
			break;
		}
	}

}
