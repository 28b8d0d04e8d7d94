package com.cydaren.makerstar.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar for picking a day from today on. With a month count the last day is that many
 * months after today (e.g. 3: today to the same day three months later); without one there is no
 * end. A tap on a day that can be picked closes the dialog and hands it to the listener as
 * "yyyy-MM-dd". CalendarDialogNew narrows the days further.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnDateSelectedListener mListener;
    private TextView month_tv, prev_month_tv, next_month_tv;
    private DayAdapter adapter;
    // First day of the month shown.
    private Calendar mMonth;
    // First and last day that can be picked; no last day when null.
    private Calendar mFirst, mLast;
    private Calendar mSelected;
    protected boolean canSelectSaturday = true;
    protected boolean canSelectSunday = true;
    protected boolean canSelectWorkday = true;
    // Cells of the month shown; null for the blanks before the 1st and after the last day.
    private List<Calendar> mDays = new ArrayList<>();

    public CalendarDialog(Context context, OnDateSelectedListener listener) {
        this(context, 0, listener);
    }

    public CalendarDialog(Context context, int monthCount, OnDateSelectedListener listener) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        this.mListener = listener;
        setContentView(R.layout.dialog_calendar);
        month_tv = (TextView) findViewById(R.id.month_tv);
        prev_month_tv = (TextView) findViewById(R.id.prev_month_tv);
        next_month_tv = (TextView) findViewById(R.id.next_month_tv);
        GridView day_gv = (GridView) findViewById(R.id.day_gv);
        LinearLayout week_ll = (LinearLayout) findViewById(R.id.week_ll);
        for (String w : context.getResources().getStringArray(R.array.dlg_calendar_weeks)) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.dlg_text_light));
            week_ll.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        adapter = new DayAdapter();
        day_gv.setAdapter(adapter);
        day_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar day = mDays.get(position);
                if (day != null && canSelect(day)) {
                    mSelected = day;
                    dismiss();
                    if (mListener != null) {
                        mListener.onDateSelected(format(day));
                    }
                }
            }
        });
        prev_month_tv.setOnClickListener(this);
        next_month_tv.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);

        Calendar last = null;
        if (monthCount > 0) {
            last = today();
            last.add(Calendar.MONTH, monthCount);
        }
        setRange(today(), last);
    }

    /**
     * Days that can be picked: first to last (no end when last is null). Shows the month of the
     * selected day when there is one, else the month of first.
     */
    protected void setRange(Calendar first, Calendar last) {
        mFirst = first;
        mLast = last;
        mMonth = monthOf(mSelected != null ? mSelected : mFirst);
        refresh();
    }

    /**
     * Marks a day as chosen and turns to its month.
     */
    protected void setSelected(Calendar day) {
        mSelected = day;
        if (day != null) {
            mMonth = monthOf(day);
        }
        refresh();
    }

    protected void refresh() {
        // Months outside the range are not shown.
        Calendar firstMonth = monthOf(mFirst);
        if (mMonth.before(firstMonth)) {
            mMonth = firstMonth;
        }
        if (mLast != null && mMonth.after(monthOf(mLast))) {
            mMonth = monthOf(mLast);
        }
        month_tv.setText(String.format(mContext.getResources().getString(R.string.dlg_calendar_month),
                mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1));
        prev_month_tv.setVisibility(mMonth.after(firstMonth) ? View.VISIBLE : View.INVISIBLE);
        next_month_tv.setVisibility(mLast == null || mMonth.before(monthOf(mLast)) ? View.VISIBLE : View.INVISIBLE);

        mDays.clear();
        int blanks = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            mDays.add(null);
        }
        int count = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            Calendar day = (Calendar) mMonth.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            mDays.add(day);
        }
        while (mDays.size() % 7 != 0) {
            mDays.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inside the range and on a kind of day (Saturday, Sunday, Monday to Friday) that is allowed.
     */
    protected boolean canSelect(Calendar day) {
        if (day.before(mFirst) || (mLast != null && day.after(mLast))) {
            return false;
        }
        int week = day.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SATURDAY) {
            return canSelectSaturday;
        }
        if (week == Calendar.SUNDAY) {
            return canSelectSunday;
        }
        return canSelectWorkday;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_month_tv:
                mMonth.add(Calendar.MONTH, -1);
                refresh();
                break;
            case R.id.next_month_tv:
                mMonth.add(Calendar.MONTH, 1);
                refresh();
                break;
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Today at 00:00.
     */
    protected static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar monthOf(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    protected static String format(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /**
     * "yyyy-MM-dd" at 00:00; null for an empty or unreadable text.
     */
    protected static Calendar parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            Calendar c = today();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDays.size();
        }

        @Override
        public Object getItem(int position) {
            return mDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            Calendar day = mDays.get(position);
            return day != null && canSelect(day);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_day, parent, false);
            }
            TextView day_tv = (TextView) convertView.findViewById(R.id.day_tv);
            Calendar day = mDays.get(position);
            if (day == null) {
                day_tv.setText("");
                day_tv.setBackgroundColor(Color.TRANSPARENT);
                return convertView;
            }
            day_tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            if (mSelected != null && format(day).equals(format(mSelected))) {
                day_tv.setBackgroundColor(mContext.getResources().getColor(R.color.dlg_accent));
                day_tv.setTextColor(mContext.getResources().getColor(R.color.dlg_white));
            } else {
                day_tv.setBackgroundColor(Color.TRANSPARENT);
                day_tv.setTextColor(mContext.getResources().getColor(canSelect(day) ? R.color.dlg_text : R.color.dlg_text_disabled));
            }
            return convertView;
        }
    }
}
