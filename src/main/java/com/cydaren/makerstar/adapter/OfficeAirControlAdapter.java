/*
 * Binds each air-conditioner item to a grid card whose look depends on the current time and that
 * item's schedule. convert sets the card size from the screen width. It then works out the item's
 * schedule window: working-day or weekend hours, moved to a later date on weekends and on Friday
 * evenings. From that window it shows the power and temperature controls, the open button, or the
 * next start date and time. onClick changes the item's power or temperature in place and posts an
 * OfficeAirChangeEvent on App.EVENTBUS_ACTIVITY; power clicks also run translate, whose delayed
 * handler message rebinds the list.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.AirInfo;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The adapter is itself the click listener for four buttons on each card. Each button's tag holds
 * the item bound in convert, so onClick edits that same object in place.
 */
public class OfficeAirControlAdapter extends CommonAdapter<AirInfo.DataBean
        .IndependentHouseAirListBean> implements View.OnClickListener {

    private Context mContext;
    private List<AirInfo.DataBean.IndependentHouseAirListBean> houseAirListBeen;
    /**
     * onClick sets this before posting the event: "1" for power changes and "2" for temperature
     * changes. Because it is a field, a click that matches no case would reuse the previous value.
     */
    private String handle_type;

    public OfficeAirControlAdapter(Context context, int layoutId, List<AirInfo.DataBean
            .IndependentHouseAirListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        houseAirListBeen = datas;
    }

    @Override
    public void convert(ViewHolder holder, AirInfo.DataBean.IndependentHouseAirListBean
            independentHouseAirListBean) {
        View view = holder.getConvertView();
        ViewGroup item_layout_1 = holder.getView(R.id.item_layout_1);
        int screenWidth = App.getInstance().appData.getWidth();
        // Card size, with integer division. If the screen width is 1080 and dip2px(mContext, 40)
        // returns 120, then w = (1080 - 120) / 2 = 480 and h = 480 * 200 / 167 = 574.
        int w = (screenWidth - DensityUtil.dip2px(mContext, 40)) / 2;
        int h = w * 200 / 167;

        // Inner layout size, with integer division. If dip2px(mContext, 54) returns 162 on a 1080
        // screen, w1 = (1080 - 162) / 2 = 459 and h1 = 459 * 313 / 320 = 448. onClick repeats this
        // formula so that translate moves views by amounts that fit this layout.
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54)) / 2;
        int h1 = w1 * 313 / 320;

        ViewGroup.LayoutParams ps = view.getLayoutParams();
        ps.width = w;
        ps.height = h;
        view.setLayoutParams(ps);

        ViewGroup.LayoutParams ps1 = item_layout_1.getLayoutParams();
        ps1.width = w1;
        ps1.height = h1;
        item_layout_1.setLayoutParams(ps1);

        ImageView btn_reduce = holder.getView(R.id.btn_reduce);
        ImageView btn_add = holder.getView(R.id.btn_add);
        TextView air_name = holder.getView(R.id.air_name);
        ImageView btn_close = holder.getView(R.id.btn_close);
        TextView item_temper = holder.getView(R.id.item_temper);
        ImageView img_open = holder.getView(R.id.img_open);
        TextView item_open = holder.getView(R.id.item_open);
        TextView item_date = holder.getView(R.id.item_date);
        TextView item_time = holder.getView(R.id.item_time);
        TextView item_begin = holder.getView(R.id.item_begin);
        ViewGroup control_layout = holder.getView(R.id.control_layout);
        // img_open and btn_close are the views translate animates. Every rebind, including the one
        // sent from mHandler, passes them through ViewHelper.resetTransform before their
        // visibility is set again.
        ViewHelper.resetTransform(img_open);
        ViewHelper.resetTransform(btn_close);

        air_name.setText(independentHouseAirListBean.getAir_conditioner_name());
        // 16 and 35 are the same bounds onClick clamps to. At a bound, the button that would go
        // past it gets its other drawable.
        if (independentHouseAirListBean.getSet_tep() <= 16) {
            btn_reduce.setImageResource(R.drawable.air_jian_hui);
            btn_add.setImageResource(R.drawable.air_jia);
        } else if (independentHouseAirListBean.getSet_tep() >= 35) {
            btn_reduce.setImageResource(R.drawable.air_jian);
            btn_add.setImageResource(R.drawable.air_jia_hui);
        } else {
            btn_reduce.setImageResource(R.drawable.air_jian);
            btn_add.setImageResource(R.drawable.air_jia);
        }
        // Both strings are built as date + " " + time. isAllowOpen and the next-start logic below
        // compare against them.
        String startTime = "";
        String endTime = "";
        //获取当前前时间
        String currentDate = ViewHelper.getCurrentDate();
        String currentTime = ViewHelper.getCurrentTime();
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
                // With weekend hours off, both weekend days take a later date from
                // ViewHelper.addDateMinut and use the working-day hours. Saturday passes 24 * 2,
                // which is twice Sunday's 24.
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

            // Applies on Friday once now is past the end of Friday's window.
            // The window then moves to Saturday (one step) or to the working day three steps
            // ahead.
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
        // Exactly one of three states is shown: power "01" inside the window shows the controls
        // and temperature, any other power value inside the window shows the open button, and
        // outside the window shows the start date and time.
        if (isAllowOpen(startTime, endTime, currentTime)) {//工作时间
            if (TextUtils.equals(independentHouseAirListBean.getSet_power(), "01")) {//打开开关
                btn_close.setVisibility(View.VISIBLE);
                control_layout.setVisibility(View.VISIBLE);
                item_temper.setVisibility(View.VISIBLE);
                img_open.setVisibility(View.GONE);
                item_open.setVisibility(View.GONE);
                item_date.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
                item_begin.setVisibility(View.GONE);
                // The set temperature is shown with a ℃ suffix only in the powered-on state.
                item_temper.setText(independentHouseAirListBean.getSet_tep()+"℃");
            } else {
                btn_close.setVisibility(View.GONE);
                control_layout.setVisibility(View.GONE);
                item_temper.setVisibility(View.GONE);
                img_open.setVisibility(View.VISIBLE);
                item_open.setVisibility(View.VISIBLE);
                item_date.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
                item_begin.setVisibility(View.GONE);
            }
        } else {//非工作时间
            btn_close.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            item_temper.setVisibility(View.GONE);
            img_open.setVisibility(View.GONE);
            item_open.setVisibility(View.GONE);
            item_date.setVisibility(View.VISIBLE);
            item_time.setVisibility(View.VISIBLE);
            item_begin.setVisibility(View.VISIBLE);
            //构建时间对象
            if (ViewHelper.compareDate2(ViewHelper.getCurrentTime(), endTime)) {//超过今天的工作时间
                String tomorrow = ViewHelper.addDateMinut(endTime, 24);
                String separator3 = ViewHelper.getDisplayDate(tomorrow);
                // separator3 goes to isWeekend, so getDisplayDate must give a "yyyy-MM-dd" string
                // here.
                startTime = separator3 + " " + (weekend_open_air_flag == 1 && isWeekend(separator3)
                        ? independentHouseAirListBean.getWeekend_start_time()
                        : independentHouseAirListBean.getWorking_day_start_time());
            }
            // The display string needs a space between date and time; without one, split[1] throws
            // ArrayIndexOutOfBoundsException.
            String displayTime8 = ViewHelper.getDisplayTime8(startTime);
            String[] split = displayTime8.split(" ");
            item_date.setText(split[0]);
            item_time.setText(split[1]);
        }

        // Listeners are set on every bind, including on buttons that are hidden in the current
        // state.
        img_open.setTag(independentHouseAirListBean);
        img_open.setOnClickListener(this);

        btn_close.setTag(independentHouseAirListBean);
        btn_close.setOnClickListener(this);

        btn_reduce.setTag(independentHouseAirListBean);
        btn_reduce.setOnClickListener(this);

        btn_add.setTag(independentHouseAirListBean);
        btn_add.setOnClickListener(this);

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
        // A new SimpleDateFormat is made on each call. If parsing fails, the stack trace is
        // printed and bdate stays null, and Calendar.setTime does not accept null.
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
     * Message what = 1, sent only from translate, refreshes the whole list. Any other value is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    
    @Override
    public void onClick(View v) {
        int screenWidth = App.getInstance().appData.getWidth();
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54)) / 2;
        AirInfo.DataBean.IndependentHouseAirListBean independentHouseAirListBean = (AirInfo
                .DataBean.IndependentHouseAirListBean) v.getTag();
        // Power clicks only set the flag and animate; the list refresh comes later from
        // translate's delayed message. Temperature clicks refresh at once.
        switch (v.getId()) {
            case R.id.img_open:
                handle_type = "1";
                independentHouseAirListBean.setSet_power("01");
                translate(v, true, w1);
                break;
            case R.id.btn_close:
                handle_type = "1";
                independentHouseAirListBean.setSet_power("00");
                translate(v, false, w1);
                break;
            case R.id.btn_reduce:
                handle_type = "2";
                int set_tep = independentHouseAirListBean.getSet_tep();
                // Temperature moves one degree per click and is clamped to 16..35. For example, 16
                // reduces to 15 and is set back to 16; 35 adds to 36 and is set back to 35.
                independentHouseAirListBean.setSet_tep(--set_tep);
                if (independentHouseAirListBean.getSet_tep() < 16) {
                    independentHouseAirListBean.setSet_tep(16);
                }
                notifyDataSetChanged();
                break;
            case R.id.btn_add:
                handle_type = "2";
                int set_tep1 = independentHouseAirListBean.getSet_tep();
                independentHouseAirListBean.setSet_tep(++set_tep1);
                if (independentHouseAirListBean.getSet_tep() > 35) {
                    independentHouseAirListBean.setSet_tep(35);
                }
                notifyDataSetChanged();
                break;
        }
        // Posted after every click, including clamped clicks where the temperature did not change.
        // The event carries the mutated item and handle_type.
        EventNotify.OfficeAirChangeEvent officeAirChangeEvent = new EventNotify
                .OfficeAirChangeEvent();
        officeAirChangeEvent.houseAirListBean = independentHouseAirListBean;
        officeAirChangeEvent.handle_type = handle_type;
        App.EVENTBUS_ACTIVITY.post(officeAirChangeEvent);

    }

    public void translate(View view, boolean open, int w1) {
        // The defaults apply to closing: the view grows by 2.5 and moves left and down. Opening
        // uses 0.4 (the reciprocal of 2.5) and the opposite offsets.
        float scale = 2.5f;
        // w1 / 2 is integer division. For w1 = 459 and dip2px(mContext, 12) returning 36, x =
        // -(229 - 36) = -193 when closing and +193 when opening.
        float x = -(w1 / 2 - AppUtil.dip2px(mContext, 12));
        float y = AppUtil.dip2px(mContext, 82);
        if (open) {
            scale = 0.4F;
            x = (w1 / 2 - AppUtil.dip2px(mContext, 12));
            y = -1 * AppUtil.dip2px(mContext, 82);
        }
        Log.i("androidxx", "scale: " + scale + "-----x:" + x + "------y:" + y);
        ViewPropertyAnimator viewPropertyAnimator = view.animate();
        viewPropertyAnimator.scaleX(scale)
                .scaleY(scale)
                .translationX(x)
                .translationY(y)
                .setDuration(800)
                .start();
        // The refresh is sent after 750 ms, before the 800 ms animation ends. Rebinding then sets
        // visibility and calls resetTransform on the animated views.
        Message m = new Message();
        m.what = 1;
        mHandler.sendMessageDelayed(m, 750);
    }

    /**
     * 判断是否为周五
     *
     * @return ture是 false不是
     */
    public static boolean isFriday(String bDate) {
        // Same parsing as isWeekend: "yyyy-MM-dd" is required, and a failed parse leaves bdate
        // null.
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
        // Same parsing as isWeekend: "yyyy-MM-dd" is required, and a failed parse leaves bdate
        // null.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        // Calendar.SATURDAY is 7. This is used on days isWeekend already accepted, so false there
        // means Sunday.
        return cal.get(Calendar.DAY_OF_WEEK) == 7;
    }
}
