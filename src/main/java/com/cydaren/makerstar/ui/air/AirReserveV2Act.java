/*
 * Runs a booking screen for reserving air-conditioning time at a station. It fetches the
 * locations, floors, units and bookable time windows from the server, picks a default location,
 * floor, date, start time and hour count, and lets the user change each one through dialogs. The
 * choices cascade through shared fields rather than parameters: a new floor reloads the rules and
 * recomputes the default date, which resets the time bounds, which rebuilds the hour list, which
 * recomputes the total. Submitting checks the booking on the server and, on success, opens the
 * payment screen with the same values.
 */
package com.cydaren.makerstar.ui.air;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialog;
import com.cydaren.makerstar.calendar.CalendarDialogNew;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.LocationAirInfo;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.TimeDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Every tappable row and the submit button is routed through onClick, keyed by view id.
 */
public class AirReserveV2Act extends BaseA implements View.OnClickListener{
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.location_layout)
    private ViewGroup location_layout;
    @ViewInject(id = R.id.date_layout)
    private ViewGroup date_layout;
    @ViewInject(id = R.id.time_layout)
    private ViewGroup time_layout;
    @ViewInject(id = R.id.hour_layout)
    private ViewGroup hour_layout;
    @ViewInject(id = R.id.price_layout)
    private ViewGroup price_layout;
    @ViewInject(id = R.id.total_amount_layout)
    private ViewGroup total_amount_layout;
    @ViewInject(id = R.id.air_name_layout)
    private ViewGroup air_name_layout;
    @ViewInject(id = R.id.tv_location)
    private TextView tv_location;
    @ViewInject(id = R.id.tv_date)
    private TextView tv_date;
    @ViewInject(id = R.id.tv_time)
    private TextView tv_time;
    @ViewInject(id = R.id.tv_hour)
    private TextView tv_hour;
    @ViewInject(id = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.tv_total_amount)
    private TextView tv_total_amount;
    @ViewInject(id = R.id.tv_air_name)
    private TextView tv_air_name;
    @ViewInject(id = R.id.iv_location)
    private ImageView iv_location;
    @ViewInject(id = R.id.iv_room)
    private ImageView iv_room;
    @ViewInject(id = R.id.tv_desc1)
    private TextView tv_desc1;
    @ViewInject(id = R.id.tv_desc2)
    private TextView tv_desc2;
    @ViewInject(id = R.id.tv_desc3)
    private TextView tv_desc3;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    /**
     * Units on the currently chosen floor. It is handed to the unit chooser and replaced by the
     * chooser's result.
     */
    private List<LocationAirInfo.HouseAir> house_air_list;
    /**
     * Units that will actually be booked and sent to the server. It must hold at least one unit
     * before submit can proceed.
     */
    private List<LocationAirInfo.HouseAir> reserve_air_list;
    private LocationAirInfo mAirInfo;
    /**
     * Two-level picker data built in initHouse: one entry per location, whose map holds that
     * location's floors.
     */
    private ArrayList<CommonSelector> mList = new ArrayList<>();
    /**
     * Hour-count options from 1 up to the hours left in the window. It is rebuilt by
     * refreshHourList and shown by the hour dialog.
     */
    private ArrayList<CommonSelector> csList = new ArrayList<>();
    private String location_id;
    private String floor_id;
    /**
     * Per-hour price kept as text. An empty value hides the total row in refreshTotalPrice.
     */
    private String total_unit_price;
    private String total_amount;
    private String select_data; // 选中的日期
    private String select_time; // 选中的时间 XX:XX
    private String begin_time;
    private String finish_time; // 结束的时间
    private int reserve_hours; // 选中的小时 数
    private String begin_data; // 最开始预定的时间
    private String is_exist;
    /**
     * Used only to close the screen 1500 ms after an "unavailable" notice.
     */
    private Handler mHandler=new Handler();

    private String stationName;

    public int select_type; // 0：代表周六周日都不可预定 1：代表周六可预定，周日不可预定 2：代表周六，周日都可预定
    /**
     * Workday rule for the current location. Only the value 1 opens Monday to Friday, both in the
     * date dialog and in the default-date search.
     */
    private int mWorkingDayReserveType;
    /**
     * The window bounds are colon-separated hour and minute text, split on ':' wherever numbers
     * are needed. The weekend pair serves both Saturday and Sunday.
     */
    private String mWorkingDayReserveStartTime;
    private String mWorkingDayReserveEndTime;
    private String mWeekendReserveStartTime;
    private String mWeekendReserveEndTime;

    /**
     * Bounds for the start time. The start pair is the earliest start on the chosen day and the
     * end pair is the window end; they feed the time dialog and the hour count.
     */
    private int startHour;
    private int endHour;
    private int startMinute;
    private int endMinute;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and switches the status bar to dark icons.
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true,0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_air_reserve_v2);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // Both lists must exist before the request starts, because the success callback clears and
        // fills them.
        house_air_list=new ArrayList<>();
        reserve_air_list=new ArrayList<>();
        // Shows the loading state; the callbacks in requestData replace it with content or with a
        // retry prompt.
        setRequestInit();
        requestData();
    }

    /**
     * Sends an empty parameter map by POST with no toast and no progress dialog. On success, the
     * data field is parsed by Gson into mAirInfo and passed to parseResult. A business failure and
     * a connection error both show a retry state, whose refresh restores the loading state and
     * repeats this request.
     */
    private void requestData(){
        AjaxParams params = new AjaxParams();
        HashMap<String,Object> hashMap=new HashMap();
        params.put("params", RequestParamsUtil.getHttpParams(hashMap));
        CommonHttp commonHttp=new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObjectResult, Bundle extras) {
                setRequestSuccess();
                mAirInfo = new Gson().fromJson(jsonObjectResult.optString("data"),LocationAirInfo.class);
                parseResult();
            }

            @Override
            public void onBusinessFail(JSONObject jsonObjectResult, Bundle extras) {
                super.onBusinessFail(jsonObjectResult, extras);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        });
        commonHttp.configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_BOOKING_DATA_V104, params);
    }

    /**
     * Continues to initHouse only when at least one location exists. With none, it shows a notice
     * and finishes the activity 1500 ms later. A null mAirInfo leaves the screen as it is.
     */
    private void parseResult(){
        if(mAirInfo!=null){
            List<LocationAirInfo.Location> mList=mAirInfo.location_data;
            if(mList!=null&&!mList.isEmpty()){
                initHouse();
            }else {
                ToastUtil.show(this,"您所入驻的站点暂未开放空调预定");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }
        }
    }

    /**
     * Builds the location/floor picker data, then adopts the first location and its first floor as
     * the default, copying that location's booking rules and units. A floor with exactly one unit
     * is booked automatically and priced; with several, the unit and price are cleared until the
     * chooser returns. It ends with getDefaultDate, which goes on to refresh the time bounds, the
     * hour list and the total.
     */
    private void initHouse(){
        reserve_air_list.clear();
        house_air_list.clear();
        List<LocationAirInfo.Location> locationList=mAirInfo.location_data;
        if(locationList!=null&&!locationList.isEmpty()){
            // The picker arrow is hidden when there is nothing to choose, which means one location
            // with one floor. onClick applies the same test before opening the picker.
            if(locationList.size()==1&&locationList.get(0).floor_list.size()==1){
                iv_location.setVisibility(View.INVISIBLE);
            }else {
                iv_location.setVisibility(View.VISIBLE);
            }
            mList.clear();
            // Each location becomes a selector entry whose map lists its floors by fname and
            // floor_id. The picker later returns a location and floor pair from this tree.
            for(int j=0;j<locationList.size();j++){
                CommonSelector cs=new CommonSelector();
                cs.name=locationList.get(j).location_name;
                cs.id=locationList.get(j).location_id;
                ArrayList<CommonSelector> list=new ArrayList<>();
                for(int f=0;f<locationList.get(j).floor_list.size();f++){
                    CommonSelector commonSelector=new CommonSelector();
                    commonSelector.name=locationList.get(j).floor_list.get(f).fname;
                    commonSelector.id=locationList.get(j).floor_list.get(f).floor_id;
                    list.add(commonSelector);
                }
                cs.map=list;
                mList.add(cs);
            }
            // The defaults come from index 0, so the first location in the response and its first
            // floor are preselected. The label joins location name and floor name with no
            // separator.
            stationName=locationList.get(0).location_name;
            tv_location.setText(locationList.get(0).location_name+locationList.get(0).floor_list.get(0).fname);
            location_id=locationList.get(0).location_id;
            floor_id=locationList.get(0).floor_list.get(0).floor_id;
            house_air_list.addAll(locationList.get(0).floor_list.get(0).house_air_conditioner_list);
            select_type= locationList.get(0).weekend_reserve_type;
            mWorkingDayReserveType=locationList.get(0).working_day_reserve_type;
            mWorkingDayReserveStartTime=locationList.get(0).working_day_reserve_start_time;
            mWorkingDayReserveEndTime=locationList.get(0).working_day_reserve_end_time;
            mWeekendReserveStartTime=locationList.get(0).weekend_reserve_start_time;
            mWeekendReserveEndTime=locationList.get(0).weekend_reserve_end_time;
            setDescVisibility();
            if(house_air_list!=null&&!house_air_list.isEmpty()){
                if(house_air_list.size()==1){
                    // The only unit is booked without asking: it is flagged, added to the booking
                    // list, and its price becomes the unit price. The arrow is hidden because
                    // air_name_layout opens the chooser only when there is more than one unit.
                    house_air_list.get(0).select=true;
                    LocationAirInfo.HouseAir houseAir=house_air_list.get(0); // 如果只有一个可以预定的机房
                    reserve_air_list.add(houseAir);
                    tv_air_name.setText(houseAir.name);
                    tv_price.setText(houseAir.price+"元/小时");
                    total_unit_price=houseAir.price;
                    iv_room.setVisibility(View.INVISIBLE);
                }else {
                    tv_air_name.setText("");
                    tv_price.setText("");
                    total_unit_price="";
                    iv_room.setVisibility(View.VISIBLE);
                }
            }
        }
        getDefaultDate();
    }

    //根据是否周末以及配置显示描述
    private void setDescVisibility(){
        // Each line shows only when its day type is bookable: workdays when the workday rule is 1,
        // Saturday when select_type is 1 or 2, and Sunday only when it is 2. Saturday and Sunday
        // print the same weekend window.
        tv_desc1.setVisibility(mWorkingDayReserveType==1?View.VISIBLE:View.GONE);
        tv_desc2.setVisibility(select_type>=1?View.VISIBLE:View.GONE);
        tv_desc3.setVisibility(select_type<2?View.GONE:View.VISIBLE);
        tv_desc1.setText("工作日："+ ViewHelper.getDisplayTime1(mWorkingDayReserveStartTime)+" - "+ViewHelper.getDisplayTime1(mWorkingDayReserveEndTime));
        tv_desc2.setText("星期六："+ ViewHelper.getDisplayTime1(mWeekendReserveStartTime)+" - "+ViewHelper.getDisplayTime1(mWeekendReserveEndTime));
        tv_desc3.setText("星期天："+ ViewHelper.getDisplayTime1(mWeekendReserveStartTime)+" - "+ViewHelper.getDisplayTime1(mWeekendReserveEndTime));
    }

    /**
     * Finds the earliest bookable start, as a date plus a start time, and the end of that day's
     * window, then stores them and continues to getDefaultTimeRule. When is_super is 0, the search
     * starts from the server time and works through the weekday cases below. For any other
     * is_super, the start is the device's current time and the window runs to 23:59:59 of that
     * day. If no case yields both a date and a start time, the user is told booking is unavailable
     * and the screen closes after 1500 ms.
     */
    private void getDefaultDate(){
        if(mAirInfo!=null){
            String dateResult = null;
            String finishTime = null;
            String start_date = null;
            String start_time = null;
            String end_time = null;
            if (mAirInfo.is_super == 0) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The server time must parse as yyyy-MM-dd HH:mm:ss. If parsing fails, the
                    // catch leaves start_date null and the screen closes as unavailable.
                    Date date = simpleDateFormat.parse(mAirInfo.server_time);
                    calendar.setTime(date);
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {   //周六
                        // On Saturday with no weekend booking, the only possible default is
                        // Monday's workday window, reached by passing 48; the Sunday branch passes
                        // 24 for the same Monday. If workdays are closed too, nothing is set.
                        if (select_type == 0) {  // 周六周日都不可选
                            if (mWorkingDayReserveType == 1) {   //下周一
                                start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 48);
                                start_time = mWorkingDayReserveStartTime;
                                end_time = mWorkingDayReserveEndTime;
                            }
                        } else if (select_type == 1 || select_type == 2) {
                            start_date = mAirInfo.server_time;
                            start_time = mWeekendReserveStartTime;
                            end_time = mWeekendReserveEndTime;
                            // Today's weekend window is tried first: keep the window start, or
                            // start now if the window is still open. Once the window has passed,
                            // the code tries Sunday if it is bookable, then Monday's workday
                            // window, and otherwise sets nothing. Example: a Saturday server time
                            // of 19:30, a 09:00–19:00 weekend window, select_type 1 and the
                            // workday rule 1 fail both comparisons and skip the Sunday case, so
                            // the default lands on Monday with the workday window.
                            if (ViewHelper.compareDate3(ViewHelper.getDisplayDate(start_date) + " " + mWeekendReserveStartTime, mAirInfo.server_time)) {  //服务时间早于开始时间
                                start_time = mWeekendReserveStartTime;
                            } else if (ViewHelper.compareDate3(ViewHelper.getDisplayDate(start_date) + " " + mWeekendReserveEndTime, mAirInfo.server_time)) {// 服务时间早于结束时间
                                start_time = ViewHelper.getDisplayTime2(mAirInfo.server_time);
                            } else if (select_type == 2) {   // 明天
                                start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 24);
                            } else if (mWorkingDayReserveType == 1) {   //下周一
                                start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 48);
                                start_time = mWorkingDayReserveStartTime;
                                end_time = mWorkingDayReserveEndTime;
                            } else {
                                start_date = null;
                            }
                        }
                    } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        // Sunday follows the Saturday logic, but the next day is already Monday,
                        // so the workday window is reached by passing 24 and there is no weekend
                        // day left to try.
                        if (select_type == 0 || select_type == 1) {
                            if (mWorkingDayReserveType == 1) {   //明天
                                start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 24);
                                start_time = mWorkingDayReserveStartTime;
                                end_time = mWorkingDayReserveEndTime;
                            }
                        } else if (select_type == 2) {
                            start_date = mAirInfo.server_time;
                            start_time = mWeekendReserveStartTime;
                            end_time = mWeekendReserveEndTime;
                            if (ViewHelper.compareDate3(ViewHelper.getDisplayDate(start_date) + " " + mWeekendReserveStartTime, mAirInfo.server_time)) {  //服务时间早于开始时间
                                start_time = mWeekendReserveStartTime;
                            } else if (ViewHelper.compareDate3(ViewHelper.getDisplayDate(start_date) + " " + mWeekendReserveEndTime, mAirInfo.server_time)) {// 服务时间早于结束时间
                                start_time = ViewHelper.getDisplayTime2(mAirInfo.server_time);
                            } else if (mWorkingDayReserveType == 1) {   //明天
                                start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 24);
                                start_time = mWorkingDayReserveStartTime;
                                end_time = mWorkingDayReserveEndTime;
                            } else {
                                start_date = null;
                            }
                        }
                    } else {
                        // On weekdays with workdays closed, the default jumps ahead to Saturday
                        // when weekends are open, using the weekend window. The offset falls by 24
                        // per day, from 120 on Monday down to 24 on Friday. With weekends closed
                        // as well, nothing is set and the screen closes.
                        if (mWorkingDayReserveType == 0) {
                            if (select_type == 1 || select_type == 2) {
                                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                                    start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 120);
                                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                                    start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 96);
                                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                                    start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 72);
                                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                                    start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 48);
                                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                    start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 24);
                                }
                                start_time = mWeekendReserveStartTime;
                                end_time = mWeekendReserveEndTime;
                            }
                        } else if (mWorkingDayReserveType == 1) {
                            // On weekdays with workdays open, today's workday window is used while
                            // the server time is before its end. Past the end, the default moves
                            // to the next day. A late Friday therefore lands on Saturday with the
                            // weekend window when Saturday is open, and otherwise on Monday (72)
                            // with the workday window.
                            start_date = mAirInfo.server_time;
                            start_time = mWorkingDayReserveStartTime;
                            end_time = mWorkingDayReserveEndTime;
                            if (ViewHelper.compareDate3(ViewHelper.getDisplayDate(start_date) + " " + mWorkingDayReserveStartTime, mAirInfo.server_time)) {  //服务时间早于开始时间
                                start_time = mWorkingDayReserveStartTime;
                            } else if (ViewHelper.compareDate3(ViewHelper.getDisplayDate(start_date) + " " + mWorkingDayReserveEndTime, mAirInfo.server_time)) {// 服务时间早于结束时间
                                start_time = ViewHelper.getDisplayTime2(mAirInfo.server_time);
                            } else {   // 明天
                                start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 24);
                                start_time = mWorkingDayReserveStartTime;
                                end_time = mWorkingDayReserveEndTime;
                                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                    if (select_type == 1 || select_type == 2) {
                                        start_time = mWeekendReserveStartTime;
                                        end_time = mWeekendReserveEndTime;
                                    } else {
                                        start_date = ViewHelper.addDateMinut(mAirInfo.server_time, 72);
                                    }
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A result needs both a date and a start time. The start and the window end are
                // each joined to the day part of start_date.
                if (start_date != null && start_time != null) {
                    dateResult = ViewHelper.getDisplayDate(start_date) + " " + start_time;
                    finishTime = ViewHelper.getDisplayDate(start_date) + " " + end_time;
                }
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateResult = formatter.format(calendar.getTime());
                finishTime = ViewHelper.getDisplayDate(dateResult) + " 23:59:59";
            }

            if (dateResult != null && finishTime != null) {
                // The computed day becomes both the earliest allowed date and the current
                // selection, since begin_data is the lower bound for the calendar. The labels are
                // set before the time bounds are derived from dateResult.
                begin_data=ViewHelper.getDisplayDate(dateResult);
                begin_time=ViewHelper.getDisplayTime5(dateResult);
                finish_time=ViewHelper.getDisplayTime5(finishTime);
                select_data=begin_data;
                select_time=begin_time;
                tv_date.setText(begin_data);
                tv_time.setText(begin_time);
                getDefaultTimeRule(dateResult);
            }else {
                ToastUtil.show(this,"您所入驻的站点暂未开放空调预定");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }
        }
    }

    //获取可预定的时间规则
    private void getDefaultTimeRule(String defaultTime){
        // Sets the start bounds from the default start. When is_super is 0, it sets the end bounds
        // by splitting finish_time on ':'; for example, a start of 14:20 and a finish of 22:00
        // give a range of 14:20 to 22:00. Otherwise the start hour becomes 0 and the end becomes
        // 23:59. It then rebuilds the hour list from select_time.
        if(mAirInfo!=null){
            Calendar calendar=Calendar.getInstance();
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(defaultTime);
            }catch (ParseException e){
                e.printStackTrace();
            }
            calendar.setTime(date);
            startHour=calendar.get(Calendar.HOUR_OF_DAY);
            startMinute=calendar.get(Calendar.MINUTE);
            if (mAirInfo.is_super == 0){ //当前时间点
                // finish_time must contain a colon with digits on both sides, or these parses
                // throw.
                endHour=Integer.valueOf(finish_time.split("\\:")[0]);
                endMinute=Integer.valueOf(finish_time.split("\\:")[1]);
            }else {
                startHour=0;
                endHour=23;
                endMinute=59;
            }
            refreshHourList();
        }
    }

    /**
     * Called after a date is picked. It recomputes the start bounds for the chosen day's type,
     * weekend or workday, and resets the shown start time. If select_data cannot be parsed, the
     * calendar keeps today's weekday for that test.
     */
    private void refreshSelectData(){ // 刷新选择后的日期、时间
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = mSimpleDateFormat.parse(select_data);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(mAirInfo!=null){
            if(mAirInfo.is_super==0){
                // When compareDate is true, the whole window for that day's type applies and the
                // time resets to the window start. The other path clamps the start so it is no
                // earlier than the current time.
                if(ViewHelper.compareDate(ViewHelper.getCurrentDate(),select_data)){ //所选日期跟当前日期比较
                    if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY||calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){//周六 周日
                        startHour=Integer.valueOf(mWeekendReserveStartTime.split("\\:")[0]);
                        startMinute=Integer.valueOf(mWeekendReserveStartTime.split("\\:")[1]);
                        endHour=Integer.valueOf(mWeekendReserveEndTime.split("\\:")[0]);
                        endMinute=Integer.valueOf(mWeekendReserveEndTime.split("\\:")[1]);
                        String date = ViewHelper.getDisplayTime5(select_data+" "+mWeekendReserveStartTime);
                        tv_time.setText(date);
                        select_time=date;
                    }else { // 周一到周五
                        startHour=Integer.valueOf(mWorkingDayReserveStartTime.split("\\:")[0]);
                        startMinute=Integer.valueOf(mWorkingDayReserveStartTime.split("\\:")[1]);
                        endHour=Integer.valueOf(mWorkingDayReserveEndTime.split("\\:")[0]);
                        endMinute=Integer.valueOf(mWorkingDayReserveEndTime.split("\\:")[1]);
                        String date = ViewHelper.getDisplayTime5(select_data+" "+mWorkingDayReserveStartTime);
                        tv_time.setText(date);
                        select_time=date;
                    }
                    // select_time was already set on this path, so the hour list is rebuilt
                    // directly. The other path goes through setTime, which formats the time and
                    // then rebuilds.
                    refreshHourList();
                }else {
                    Calendar calendar_now=Calendar.getInstance();
                    calendar_now.setTime(new Date());
                    if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY||calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){//周六 周日
                        // Hours and minutes are compared. With a start of 08:30, a time of 07:50 gives
                        // 08:30, while 08:40 gives the current 08:40.
                        if(calendar_now.get(Calendar.HOUR_OF_DAY)*60+calendar_now.get(Calendar.MINUTE)<Integer.valueOf(mWeekendReserveStartTime.split("\\:")[0])*60+Integer.valueOf(mWeekendReserveStartTime.split("\\:")[1])){
                            startHour=Integer.valueOf(mWeekendReserveStartTime.split("\\:")[0]);
                            startMinute=Integer.valueOf(mWeekendReserveStartTime.split("\\:")[1]);
                        }else {
                            startHour=calendar_now.get(Calendar.HOUR_OF_DAY);
                            startMinute=calendar_now.get(Calendar.MINUTE);
                        }
                        endHour=Integer.valueOf(mWeekendReserveEndTime.split("\\:")[0]);
                        endMinute=Integer.valueOf(mWeekendReserveEndTime.split("\\:")[1]);
                    }else { // 周一到周五
                        // The end bounds are set before the start here, while the weekend branch
                        // sets them after; the order has no effect because the two do not depend
                        // on each other.
                        endHour=Integer.valueOf(mWorkingDayReserveEndTime.split("\\:")[0]);
                        endMinute=Integer.valueOf(mWorkingDayReserveEndTime.split("\\:")[1]);
                        if(calendar_now.get(Calendar.HOUR_OF_DAY)*60+calendar_now.get(Calendar.MINUTE)<Integer.valueOf(mWorkingDayReserveStartTime.split("\\:")[0])*60+Integer.valueOf(mWorkingDayReserveStartTime.split("\\:")[1])){
                            startHour=Integer.valueOf(mWorkingDayReserveStartTime.split("\\:")[0]);
                            startMinute=Integer.valueOf(mWorkingDayReserveStartTime.split("\\:")[1]);
                        }else {
                            startHour=calendar_now.get(Calendar.HOUR_OF_DAY);
                            startMinute=calendar_now.get(Calendar.MINUTE);
                        }
                    }
                    setTime(startHour,startMinute);
                }
            }else {
                // For a non-zero is_super, the start is midnight on the compareDate-true path and
                // the current time otherwise. The end bounds stay as getDefaultTimeRule left them.
                if(ViewHelper.compareDate(ViewHelper.getCurrentDate(),select_data)){
                    startHour=0;
                    startMinute=0;
                }else {
                    Calendar calendar_now=Calendar.getInstance();
                    calendar_now.setTime(new Date());
                    startHour=calendar_now.get(Calendar.HOUR_OF_DAY);
                    startMinute=calendar_now.get(Calendar.MINUTE);
                }
                setTime(startHour,startMinute);
            }
        }
    }

    /**
     * Zero-pads both parts to two digits, so 8 and 5 become "08:05". It stores the result as the
     * selected start and rebuilds the hour list.
     */
    private void setTime(int hour,int minute){
        String hour_text=hour+"";
        String minute_text=minute+"";
        if(hour<10){
            hour_text="0"+hour_text;
        }
        if(minute<10){
            minute_text="0"+minute_text;
        }
        tv_time.setText(hour_text+":"+minute_text);
        select_time=hour_text+":"+minute_text;
        refreshHourList();
    }

    /**
     * Offers hour counts from 1 up to the whole hours between the selected start and the window
     * end, counting a partial last hour as one more. For example, a start of 09:30 with an end of
     * 22:00 gives 22−9 = 13, and 0−30 is not positive, so there are 13 options. A start of 09:00
     * with an end of 22:30 gives 13 plus 1 = 14. The selection resets to 1 hour on every call, and
     * the total is recomputed.
     */
    private ArrayList<CommonSelector> refreshHourList(){ // 刷新选中XX:XX-可会预定的小时 列表
        String[] select_time_str=select_time.split(":");
        // Only a time with exactly one colon rebuilds the list; any other text leaves csList with
        // its earlier entries.
        if(select_time_str.length==2){
            int hourNum= endHour - Integer.parseInt(select_time_str[0]);
            if(endMinute-Integer.parseInt(select_time_str[1])>0){
                hourNum=hourNum+1;
            }
            csList.clear();
            CommonSelector cs;
            for(int i=0;i<hourNum;i++){
                cs=new CommonSelector();
                cs.name=(i+1)+"小时";
                cs.id =  (i+1)+"";
                csList.add(cs);
            }
        }
        // A start at or after the window end gives a zero or negative count and an empty list. A
        // single 1-hour option is then added so that the hour dialog and the total still have a
        // value.
        if(csList!=null&&!csList.isEmpty()){
            tv_hour.setText(csList.get(0).name);
            reserve_hours=1;
        }else {
            CommonSelector cs=new CommonSelector();
            cs.name="1小时";
            cs.id =  1+"";
            csList.add(cs);
            tv_hour.setText("1小时");
            reserve_hours=1;
        }
        refreshTotalPrice();
        return csList;
    }

    @Override
    protected void initEvent() {
        air_name_layout.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        location_layout.setOnClickListener(this);
        date_layout.setOnClickListener(this);
        time_layout.setOnClickListener(this);
        hour_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each handled view first calls AppUtil.isFastClick() and does nothing when it returns
        // true.
        switch (v.getId()){
            case R.id.btn_submit:
                if (!AppUtil.isFastClick())
                    toNext();
                break;
            case R.id.location_layout:
                // The picker opens only when there is something to choose, using the same test
                // that hides the location arrow. It returns name and id as comma-joined location
                // and floor pairs. The first part of the name becomes the station name, and only a
                // two-part id updates the ids and triggers resetHouse.
                if (!AppUtil.isFastClick()&&mList!=null&&!mList.isEmpty()&&!(mList.size()==1&&mList.get(0).map.size()==1)) {
                    TimeDialog timeDialog=new TimeDialog(this, 2,mList, new TimeDialog.ChooseListener() {
                        @Override
                        public void setData(String name, String id) {
                            tv_location.setText(name.replace(",",""));
                            stationName=name.split(",")[0];
                            if(id.split(",").length==2){
                                location_id = id.split(",")[0];
                                floor_id = id.split(",")[1];
                                resetHouse();
                            }
                        }
                    });
                    timeDialog.show();
                }
                break;
            case R.id.air_name_layout:
                // The chooser is offered only for more than one unit. Its result comes back with
                // request code 1 in onActivityResult.
                if (!AppUtil.isFastClick()&&house_air_list!=null&&!house_air_list.isEmpty()&&house_air_list.size()>1){
                    Intent intent = new Intent(this, AirChoiceV2Act.class);
                    intent.putExtra("list", (Serializable) house_air_list);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.date_layout:
                if (!AppUtil.isFastClick()&&mAirInfo!=null) {
                    // When is_super is 0, the calendar is restricted by this location's rules: 6
                    // is passed as the day count, today is selectable, Saturday and Sunday follow
                    // select_type, workdays follow the workday rule, and begin_data is the
                    // earliest date. These options are applied after show(), with the previous
                    // choice passed in as well. Both calendars send the picked date to
                    // refreshSelectData.
                    if(mAirInfo.is_super==0){
                        CalendarDialogNew dialog = new CalendarDialogNew(this, new CalendarDialogNew.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(String date) {
                                select_data=date;
                                tv_date.setText(select_data);
                                refreshSelectData();
                            }
                        });
                        dialog.show();
                        dialog.setSelectDayCount(6);
                        dialog.setCanSelectToday(true);
                        if(select_type==0){  // 0：代表周六周日都不可预定 1：代表周六可预定，周日不可预定 2：代表周六，周日都可预定
                            dialog.setCanSelectSaturday(false);
                            dialog.setCanSelectSunday(false);
                        }else if(select_type==1){
                            dialog.setCanSelectSaturday(true);
                            dialog.setCanSelectSunday(false);
                        }else if(select_type==2){
                            dialog.setCanSelectSaturday(true);
                            dialog.setCanSelectSunday(true);
                        }
                        if(mWorkingDayReserveType==1){ //： 代表工作日可正常预订
                            dialog.setCanSelectWorkday(true);
                        }else {
                            dialog.setCanSelectWorkday(false);
                        }
                        dialog.setLastSelectDate(select_data);
                        dialog.setBeginCanSelectDate(begin_data);
                    }else {
                        // For other is_super values, the other calendar is used, without the
                        // weekday and start-date settings.
                        CalendarDialog calendarDialog = new CalendarDialog(this, 3, new CalendarDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(String date) {
                                select_data=date;
                                tv_date.setText(select_data);
                                refreshSelectData();
                            }
                        });
                        calendarDialog.show();
                    }
                }
                break;
            case R.id.time_layout:
                if (!AppUtil.isFastClick()){
                    // The start-time dialog is bounded by the current start and end bounds. Its
                    // result joins name and id with a colon to form the start time, and rebuilding
                    // the hour list then resets the count to 1 hour.
                    TimeDialog timeDialog = new TimeDialog(this, 3, null, new TimeDialog.ChooseListener() {
                        @Override
                        public void setData(String name, String id) {
                            LogUtil.e(TAG,name+"===="+id+"===="+startMinute+"====="+endMinute);
                            begin_time=name+":"+id;
                            select_time=begin_time;
                            tv_time.setText(begin_time);
                            refreshHourList();
                        }
                    });
                    timeDialog.show();
                    timeDialog.setTime(startHour,endHour,startMinute,endMinute); // 开始对话框时间、结束对话框时间
                }
                break;
            case R.id.hour_layout:
                if (!AppUtil.isFastClick()&&csList!=null&&!csList.isEmpty()){
                    // The hour dialog lists csList. The chosen id is parsed as the hour count,
                    // which drives the total.
                    TimeDialog timeDialog=new TimeDialog(this, 1,csList, new TimeDialog.ChooseListener() {
                        @Override
                        public void setData(String name, String id) {
                            tv_hour.setText(name);
                            reserve_hours = Integer.parseInt(id);
                            refreshTotalPrice();
                        }
                    });
                    timeDialog.show();

                }

                break;
            default:
                break;
        }
    }

    /**
     * Reloads the units and booking rules for the location and floor just picked, then recomputes
     * the default date. Every matching floor is processed, so duplicate ids would append units
     * from each match and keep the last match's rules. Unlike initHouse, a floor with no units
     * clears the unit name, price and unit price and hides the arrow.
     */
    private void resetHouse(){
        reserve_air_list.clear();
        house_air_list.clear();
        List<LocationAirInfo.Location> mList=mAirInfo.location_data;
        if(mList!=null&&!mList.isEmpty()){
            for(int j=0;j<mList.size();j++){
                if(TextUtils.equals(mList.get(j).location_id,location_id)){
                    for(int f=0;f<mList.get(j).floor_list.size();f++){
                        if(TextUtils.equals(mList.get(j).floor_list.get(f).floor_id,floor_id)){
                            house_air_list.addAll(mList.get(j).floor_list.get(f).house_air_conditioner_list);
                            select_type= mList.get(j).weekend_reserve_type;
                            mWorkingDayReserveType=mList.get(j).working_day_reserve_type;
                            mWorkingDayReserveStartTime=mList.get(j).working_day_reserve_start_time;
                            mWorkingDayReserveEndTime=mList.get(j).working_day_reserve_end_time;
                            mWeekendReserveStartTime=mList.get(j).weekend_reserve_start_time;
                            mWeekendReserveEndTime=mList.get(j).weekend_reserve_end_time;
                            setDescVisibility();
                        }
                    }
                }
            }
            // A single unit is booked automatically, as in initHouse.
            if(house_air_list!=null&&!house_air_list.isEmpty()){
                if(house_air_list.size()==1){
                    house_air_list.get(0).select=true;
                    LocationAirInfo.HouseAir houseAir=house_air_list.get(0); // 如果只有一个可以预定的机房
                    reserve_air_list.add(houseAir);
                    tv_air_name.setText(houseAir.name);
                    tv_price.setText(houseAir.price+"元/小时");
                    total_unit_price=houseAir.price;
                    iv_room.setVisibility(View.INVISIBLE);
                }else {
                    tv_air_name.setText("");
                    tv_price.setText("");
                    total_unit_price="";
                    iv_room.setVisibility(View.VISIBLE);
                }
            }else {
                tv_air_name.setText("");
                tv_price.setText("");
                total_unit_price="";
                iv_room.setVisibility(View.INVISIBLE);
            }
        }
        getDefaultDate();
    }

    /**
     * Checks three things in order: a location and floor are set, at least one unit is to be
     * booked, and the chosen hours fit in the window. If they fit, the request goes straight to
     * validIfReserve. Otherwise the user must confirm that a partial hour is charged as a full one
     * before the same request is sent; cancelling does nothing.
     */
    private void toNext(){
        if (StringUtil.isEmpty(location_id) || StringUtil.isEmpty(floor_id)){
            ToastUtil.show(this,"请选择站点");
        } else if (reserve_air_list.size() <= 0 ){
            ToastUtil.show(this,"请选择预订房间/空调");
        } else {
            // A false result has already moved select_time earlier so that the booking ends at the
            // window end, even if the dialog is then cancelled. tv_time is not updated.
            if(availableTime()){ //当前时间起往后预定了reserve_hours个小时没有超过当天预订时间
                validIfReserve();
            }else {
                ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onConfirm() {
                        validIfReserve();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                dialog.setContentText("可供预订的时间不够，不够1个小时的费用将按1个小时计价。是否继续？");
                dialog.setCancelText("否");
                dialog.setOkText("是");
            }

        }
    }

    // 当前时间起往后预定了reserve_hours个小时是否没有超过当天预订时间
    private boolean availableTime(){
        // Builds the selected start with seconds, adds the hour count read back from the hour
        // label, and compares the result with the window end on the same date. The count is the
        // label minus its two-character suffix, so "3小时" gives 3; a label of two characters or
        // fewer gives 0.
        String endTimeStamp=null;
        String d=select_data+" "+select_time+":00";
        String timeName=tv_hour.getText().toString();
        int reserveHour=0;
        if(timeName.length()>2){
            reserveHour=Integer.valueOf(timeName.substring(0,timeName.length()-2));
        }
        endTimeStamp = ViewHelper.addDateMinut(d,reserveHour);//预定时间加上选择预定的时间
        String endTime=select_data+" "+endHour+":"+endMinute+":00";
        // When the booking would run past the window end, the start is pulled back from the window
        // end by the hour count. For example, a window end of 22:00 with 3 hours gives 19:00.
        boolean available=ViewHelper.compareDate3(endTime,endTimeStamp);
        if(!available){//如果不可预定改变可预定时间
            String start_time=ViewHelper.addDateMinut(endTime,-reserveHour);
            select_time=ViewHelper.getDisplayTime5(start_time);
            Log.i(TAG, "availableTime: "+start_time+"\t select_time:"+select_time);
        }
        return available;
    }

    private boolean canSubmit(){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String begin_time=select_data+" "+select_time;
        Date date;
        try {
            date = formater.parse(begin_time);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            Calendar end_calendar=Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, reserve_hours);
            if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY||calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
                end_calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 19, 0);
                return calendar.compareTo(end_calendar)<=0;
            }else {  // 周一到周五
                end_calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 22, 30);
                return calendar.compareTo(end_calendar)<=0;
            }
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * Posts the booking for server validation: location, floor, unit price, total, start as date
     * plus time, hour count, and the booked units as JSON. Only a business success continues,
     * opening AirPayAct with the same values plus the station name. This screen stays open until
     * an AirOrderPay event closes it.
     */
    private void validIfReserve(){
        AjaxParams params=new AjaxParams();
        Map<String,Object>map=new HashMap<>();
        map.put("location_id",location_id);
        map.put("floor_id",floor_id);
        map.put("total_unit_price",total_unit_price);
        map.put("total_amount",total_amount);
        map.put("begin_time",select_data+" "+select_time);
        map.put("reserve_hours",reserve_hours);
        map.put("house_air_conditioner_list",new Gson().toJson(reserve_air_list));
        params.put("params",RequestParamsUtil.getHttpParamsV2(map));
        CommonHttp commonHttp=new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObjectResult, Bundle extras) {
                if(mAirInfo!=null){
                    // When is_super is 1, the amount passed to the payment screen is replaced by
                    // 0.01, even though the request already carried the computed total.
                    if(mAirInfo.is_super==1){
                        total_amount="0.01";
                    }
                    Intent intent=new Intent(AirReserveV2Act.this,AirPayAct.class);
                    intent.putExtra("location_id",location_id);
                    intent.putExtra("floor_id",floor_id);
                    intent.putExtra("reserve_hours",reserve_hours);
                    intent.putExtra("total_unit_price",total_unit_price);
                    intent.putExtra("total_amount",total_amount);
                    intent.putExtra("stationName",stationName);
                    intent.putExtra("begin_time",select_data+" "+select_time);
                    intent.putExtra("house_air_conditioner_list",(Serializable)reserve_air_list);
                    startActivity(intent);
                }
            }
        });
        commonHttp.configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALID_IF_RESERVE, params);
    }

    /**
     * Finishes this activity when an AirOrderPay event is delivered.
     */
    public void onEvent(EventNotify.AirOrderPay event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from the unit chooser, is handled. The returned total_list replaces
        // the floor's units, the flagged units become the booking list, and total_price becomes
        // the unit price shown per hour.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://预定房间
                    if (data != null) {
                        total_unit_price = data.getStringExtra("total_price");
                        List<LocationAirInfo.HouseAir> total_list  = (List<LocationAirInfo.HouseAir>)data.getSerializableExtra("total_list");
                        house_air_list.clear();
                        reserve_air_list.clear();
                        house_air_list.addAll(total_list);
                        StringBuffer sb=new StringBuffer();
                        for(int i=0;i<house_air_list.size();i++){
                            if (house_air_list.get(i).select){
                                reserve_air_list.add(house_air_list.get(i));
                            }
                        }
                        // The label shows the first unit's name and, when more follow, the count:
                        // units A, B and C give "A…共3个". With no unit flagged, the label is empty
                        // and toNext will refuse to submit.
                        for(int i=0;i<reserve_air_list.size();i++){
                            if(i<1){
                                sb.append(reserve_air_list.get(i).name);
                            }else{
                                if(i==1){
                                    sb.append("…共"+reserve_air_list.size()+"个");
                                    break;
                                }
                            }
                        }
                        tv_air_name.setText(sb.substring(0, sb.length()));
                        tv_price.setText(total_unit_price+"元/小时");
                        refreshTotalPrice();
                    }
                    break;
            }
        }
    }

    //刷新合计价格
    private void refreshTotalPrice(){
        // Shows the total only when there is a unit price and a positive hour count. The total is
        // price times hours formatted by getShowPrice; for example, 12.5 for 3 hours gives 37.5
        // before formatting. When the row is hidden, total_amount keeps its previous value, and
        // validIfReserve sends that value.
        if(StringUtil.isEmpty(total_unit_price)||reserve_hours<=0){
            total_amount_layout.setVisibility(View.GONE);
        }else {
            total_amount_layout.setVisibility(View.VISIBLE);
            double total=Double.parseDouble(total_unit_price);
            total_amount= ViewHelper.getShowPrice(total*(double)reserve_hours);
            tv_total_amount.setText(total_amount);
        }
    }
}
