/*
 * Supplies views for a grid of air-conditioner items and hands every user action to an
 * OnChildClickListener. getView inflates meeting_air_lv_item only for a new view, sizes it in
 * setLayoutParams and caches its children in MyMeetingAirLvViewHolder, which recycled views reuse.
 * For each position it builds the item's schedule window from the current date and the item's
 * working-day or weekend hours. It then shows the on controls, the open button, or the next start
 * date and time. Items are never changed here; taps call openClick, closeClick, reduceClick or
 * addClick with the position, so setOnChildClickListener must be called before the user can tap.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.AirInfo;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OfficeAirGvAdapter extends BaseAdapter {
    private Context mContext;
    private List<AirInfo.DataBean.IndependentHouseAirListBean> houseAirListBeens;
    /**
     * Null until setOnChildClickListener is called. Each tap handler calls it without a check.
     */
    public OnChildClickListener onChildClickListener;

    public OfficeAirGvAdapter(Context context, List<AirInfo
            .DataBean.IndependentHouseAirListBean> houseAirListBeens) {
        mContext = context;
        this.houseAirListBeens = houseAirListBeens;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly, so they
        // assume it is non-null.
        return houseAirListBeens == null ? 0 : houseAirListBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return houseAirListBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyMeetingAirLvViewHolder myMeetingAirLvViewHolder;
        // This runs only when the view cannot be recycled. The view's tag then stores the holder,
        // which the else branch reads back.
        if (view == null) {
            myMeetingAirLvViewHolder = new MyMeetingAirLvViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.meeting_air_lv_item, parent,
                    false);
            // The size is set once per inflated view, and recycled views keep it. Because inflate
            // is given the parent with attachToRoot false, the view already has layout params for
            // setLayoutParams to change.
            setLayoutParams(view, myMeetingAirLvViewHolder);
            myMeetingAirLvViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);

            myMeetingAirLvViewHolder.start_ll = (LinearLayout) view.findViewById(R.id.start_ll);
            myMeetingAirLvViewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
            myMeetingAirLvViewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);

            myMeetingAirLvViewHolder.open_ll = (LinearLayout) view.findViewById(R.id.open_ll);
            myMeetingAirLvViewHolder.open_iv = (ImageView) view.findViewById(R.id.open_iv);

            myMeetingAirLvViewHolder.control_ll = (LinearLayout) view.findViewById(R.id.control_ll);
            myMeetingAirLvViewHolder.close_iv = (ImageView) view.findViewById(R.id.close_iv);//关闭
            myMeetingAirLvViewHolder.reduce_iv = (ImageView) view.findViewById(R.id.reduce_iv);//减小
            myMeetingAirLvViewHolder.add_iv = (ImageView) view.findViewById(R.id.add_iv);//添加
            myMeetingAirLvViewHolder.tep_tv = (TextView) view.findViewById(R.id.tep_tv);//温度


            view.setTag(myMeetingAirLvViewHolder);
        } else {
            myMeetingAirLvViewHolder = (MyMeetingAirLvViewHolder) view.getTag();
        }
        // Both strings are built as date + " " + time. The checks below compare against them.
        String startTime = "";
        String endTime = "";
        //获取当前前时间
        String currentDate = ViewHelper.getCurrentDate();
        String currentTime = ViewHelper.getCurrentTime();
        AirInfo.DataBean.IndependentHouseAirListBean independentHouseAirListBean =
                houseAirListBeens.get(position);
        int weekend_open_air_flag = independentHouseAirListBean.getWeekend_open_air_flag();
        // isWeekend parses with "yyyy-MM-dd", so ViewHelper.getCurrentDate must return that
        // format.
        if (isWeekend(currentDate)) {
            if (weekend_open_air_flag == 1) {//周末开启
                startTime = currentDate + " " + independentHouseAirListBean
                        .getWeekend_start_time();
                endTime = currentDate + " " + independentHouseAirListBean
                        .getWeekend_end_time();
            } else {//周末不开启
                // With weekend hours off, both weekend days use working-day hours on a later date.
                // Saturday passes 24 * 2 to addDateMinut, which is twice Sunday's 24.
                if (isSaturday(currentDate)) {//星期六
                    String sunday = ViewHelper.addDateMinut(currentTime, 24 * 2);
                    String separator3 = ViewHelper.getDisplayDate(sunday);
                    startTime = separator3 + " " + independentHouseAirListBean
                            .getWorking_day_start_time();
                    endTime = separator3 + " " + independentHouseAirListBean
                            .getWorking_day_end_time();
                } else {//星期日
                    String monday = ViewHelper.addDateMinut(currentTime, 24);
                    String separator3 = ViewHelper.getDisplayDate(monday);
                    startTime = separator3 + " " + independentHouseAirListBean
                            .getWorking_day_start_time();
                    endTime = separator3 + " " + independentHouseAirListBean
                            .getWorking_day_end_time();
                }
            }
        } else {//不是周末
            startTime = currentDate + " " + independentHouseAirListBean
                    .getWorking_day_start_time();//获取当前时间的工作时间
            endTime = currentDate + " " + independentHouseAirListBean
                    .getWorking_day_end_time();

            // Applies on Friday only once now has passed the end of Friday's window.
            if (isFriday(currentDate) && ViewHelper.compareDate3(currentTime, endTime)) {//当前是周五，已超过周五工作时间
                if (weekend_open_air_flag == 1) {//周六开启
                    String saturday = ViewHelper.addDateMinut(currentTime, 24);
                    String separator3 = ViewHelper.getDisplayDate(saturday);
                    startTime = separator3 + " " + independentHouseAirListBean
                            .getWeekend_start_time();
                    endTime = separator3 + " " + independentHouseAirListBean
                            .getWeekend_end_time();
                } else {//周六不开启
                    String monday = ViewHelper.addDateMinut(currentTime, 24 * 3);
                    String separator3 = ViewHelper.getDisplayDate(monday);
                    startTime = separator3 + " " + independentHouseAirListBean
                            .getWorking_day_start_time();
                    endTime = separator3 + " " + independentHouseAirListBean
                            .getWorking_day_end_time();
                }
            }
        }
        // Exactly one state is shown: power "01" inside the window shows control_ll and close_iv,
        // any other power value inside the window shows open_ll, and outside the window shows
        // start_ll with the date and time.
        if (isAllowOpen(startTime, endTime, currentTime)) {//工作时间
            if (TextUtils.equals(independentHouseAirListBean.getSet_power(), "01")) {//打开开关
                myMeetingAirLvViewHolder.control_ll.setVisibility(View.VISIBLE);
                myMeetingAirLvViewHolder.close_iv.setVisibility(View.VISIBLE);
                myMeetingAirLvViewHolder.open_ll.setVisibility(View.GONE);
                myMeetingAirLvViewHolder.start_ll.setVisibility(View.GONE);
            } else {
                myMeetingAirLvViewHolder.control_ll.setVisibility(View.GONE);
                myMeetingAirLvViewHolder.close_iv.setVisibility(View.GONE);
                myMeetingAirLvViewHolder.start_ll.setVisibility(View.GONE);
                myMeetingAirLvViewHolder.open_ll.setVisibility(View.VISIBLE);
            }
        } else {//非工作时间
            myMeetingAirLvViewHolder.control_ll.setVisibility(View.GONE);
            myMeetingAirLvViewHolder.close_iv.setVisibility(View.GONE);
            myMeetingAirLvViewHolder.start_ll.setVisibility(View.VISIBLE);
            myMeetingAirLvViewHolder.open_ll.setVisibility(View.GONE);
            //构建时间对象
            if (ViewHelper.compareDate2(ViewHelper.getCurrentTime(), endTime)) {//超过今天的工作时间
                String tomorrow = ViewHelper.addDateMinut(endTime, 24);
                String separator3 = ViewHelper.getDisplayDate(tomorrow);
                startTime = separator3 + " " + (weekend_open_air_flag == 1
                        && isSaturday(currentDate) ? independentHouseAirListBean
                        .getWeekend_start_time() : independentHouseAirListBean
                        .getWorking_day_start_time());
            }
            // The display string must contain a space; otherwise split[1] throws
            // ArrayIndexOutOfBoundsException.
            String displayTime8 = ViewHelper.getDisplayTime8(startTime);
            String[] split = displayTime8.split(" ");
            myMeetingAirLvViewHolder.date_tv.setText(split[0]);
            myMeetingAirLvViewHolder.time_tv.setText(split[1]);
        }
        myMeetingAirLvViewHolder.name_tv.setText(independentHouseAirListBean
                .getAir_conditioner_name());
        // The temperature text is set in every state, even when tep_tv's container is hidden.
        myMeetingAirLvViewHolder.tep_tv.setText(independentHouseAirListBean.getSet_tep() + "℃");


        // New listeners are attached on each bind and capture the final position. A recycled view
        // therefore reports the position it was last bound to.
        myMeetingAirLvViewHolder.open_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.openClick(v, position);
            }
        });//开启
        myMeetingAirLvViewHolder.close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.closeClick(v, position);
            }
        });
        myMeetingAirLvViewHolder.reduce_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.reduceClick(position);
            }
        });
        myMeetingAirLvViewHolder.add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.addClick(position);
            }
        });
        return view;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Worked size with integer division: if the screen width is 1080 and dip2px returns 120 for 40
     * and 162 for 54, the card is 480 x 574 and state_fl is 459 x 448.
     */
    private void setLayoutParams(View view, MyMeetingAirLvViewHolder myMeetingAirLvViewHolder) {
        int screenWidth = App.getInstance().appData.getWidth();
        int w = (screenWidth - DensityUtil.dip2px(mContext, 40)) / 2;
        int h = w * 200 / 167;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
        // state_fl is looked up here, not in getView. This is the only place the holder gets it.
        myMeetingAirLvViewHolder.state_fl = (FrameLayout) view.findViewById(R.id.state_fl);
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54)) / 2;
        int h1 = w1 * 313 / 320;
        ViewGroup.LayoutParams layoutParams1 = myMeetingAirLvViewHolder.state_fl.getLayoutParams();
        layoutParams1.width = w1;
        layoutParams1.height = h1;
        myMeetingAirLvViewHolder.state_fl.setLayoutParams(layoutParams1);
    }

    /**
     * Holds the child views of one inflated item, so getView skips findViewById for recycled
     * views.
     */
    class MyMeetingAirLvViewHolder {
        TextView name_tv;//空调名称
        LinearLayout start_ll;//开始时间布局
        TextView date_tv;//日期
        TextView time_tv;//时间
        LinearLayout open_ll;//开启布局
        ImageView open_iv;//开启
        LinearLayout control_ll;//控制布局
        ImageView close_iv;//关闭
        ImageView reduce_iv;//减小
        ImageView add_iv;//添加
        TextView tep_tv;//温度
        FrameLayout state_fl;
    }

    /**
     * True only when compareDate3 holds against startTime and fails against endTime. Both ends are
     * checked with the same comparison.
     */
    private boolean isAllowOpen(String startTime, String endTime, String currentTime) {
        return ViewHelper.compareDate3(currentTime, startTime) && !ViewHelper
                .compareDate3(currentTime, endTime);
    }

    /**
     * 判断是否为周末
     *
     * @return true是，false不是
     */
    public static boolean isWeekend(String bDate) {
        // A new SimpleDateFormat is made per call. If parsing fails, the trace is printed and a
        // null Date reaches Calendar.setTime, which does not accept it.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        // Calendar.SATURDAY is 7 and Calendar.SUNDAY is 1.
        return cal.get(Calendar.DAY_OF_WEEK) == 7 || cal.get(Calendar.DAY_OF_WEEK) == 1;
    }

    /**
     * 判断是否为周五
     *
     * @return ture是 false不是
     */
    public static boolean isFriday(String bDate) {
        // Same "yyyy-MM-dd" requirement and null-on-failure path as isWeekend.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        // Calendar.FRIDAY is 6.
        return cal.get(Calendar.DAY_OF_WEEK) == 6;
    }

    /**
     * 判断是否为周六
     *
     * @return ture是 false不是
     */
    public static boolean isSaturday(String bDate) {
        // Same "yyyy-MM-dd" requirement and null-on-failure path as isWeekend.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        // Calendar.SATURDAY is 7. The getView weekend branch uses this to tell Saturday from
        // Sunday.
        return cal.get(Calendar.DAY_OF_WEEK) == 7;
    }

    /**
     * Receives the adapter position of the tapped item. openClick and closeClick also get the
     * tapped view; reduceClick and addClick get the position only.
     */
    public interface OnChildClickListener {
        public void openClick(View view, int postion);

        public void closeClick(View view, int postion);

        public void reduceClick(int postion);

        public void addClick(int postion);
    }
}
