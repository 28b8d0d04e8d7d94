/*
 * Lets the user book a visit by choosing a site from a list fetched at startup, a date from a
 * calendar and a time of day, then posts these with a contact name and phone. initData sets the
 * date label to today and fills the contact fields from the stored user. It then calls
 * getDefaultDate to set the bookable time window, which also moves the date to tomorrow after
 * 18:00, and starts the site request that fills mList. Picking a new date goes through
 * refreshData, which recomputes the window and clears the chosen time, so a time must be picked
 * again after every date change. The submit branch of onClick checks each field in turn and only
 * then calls submitData.
 */
package com.cydaren.makerstar.ui.mainv3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialogNew;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.entity.NameType;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.MultiSelectorDialog;
import com.cydaren.makerstar.widget.TimePickerDialogNew;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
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
 * 预约参观
 */
public class AppointmentVisitAct extends BaseA implements View.OnClickListener{

    @ViewInject(id = R.id.gv_space_order)
    private GridView gv_space_order;
    /**
     * Bounds of the time window passed to TimePickerDialogNew.setTimeRule when the time picker
     * opens. The defaults are 8:00 to 18:00, and getDefaultDate and refreshData recompute them for
     * the current date.
     */
    private int startHour = 8,startMinute = 0 , endHour = 18 ,endMinute = 0;
    @ViewInject(id = R.id.startlayer)
    View startlayer;
    @ViewInject(id = R.id.startDate)
    TextView startDate;
    @ViewInject(id = R.id.endlayer)
    View endlayer;
    @ViewInject(id = R.id.endDate)
    TextView endDate;
    @ViewInject(id = R.id.submit)
    Button submit;
    @ViewInject(id = R.id.name)
    EditText name;
    @ViewInject(id = R.id.phone)
    EditText phone;
    @ViewInject(id = R.id.location_layer)
    View location_layer;
    @ViewInject(id = R.id.location)
    TextView location;
    String title;
    String id ;
    /**
     * dateTime holds the chosen visit date as "yyyy-MM-dd", the format refreshData parses. time
     * holds the picker's string and stays null or empty until a time is picked, which blocks
     * submit.
     */
    String dateTime;
    String time;

    /**
     * Site options filled by requestData. The selector dialog is built from this same list, so it
     * shows no entries until the response arrives.
     */
    private ArrayList<CommonSelector> mList = new ArrayList<CommonSelector>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_appoint_order);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_appointment_reserve_title));
         // The date starts as today (getDefaultDate() moves it to tomorrow after 18:00), so the
         // date check in onClick passes even if the user never
         // opens the calendar.
         dateTime = ViewHelper.getCurrentDate();
        // The label has two lines, a caption and then the value. The span starts at
        // s.length()-dateTime.length(), so only the trailing date is coloured.
        String s = getResources().getString(R.string.makerstar_appointment_date) + "\n"+dateTime;
        startDate.setText(StringUtil.setSpan(this,s,s.length()-dateTime.length(),s.length(), R.color.main_btn_nor));

        // Same layout for the time label, but the coloured part is the placeholder text until a
        // time is chosen.
        String s2 = getResources().getString(R.string.makerstar_appointment_time) + "\n"+getResources().getString(R.string.makerstar_appointment_time_selelct);
        endDate.setText(StringUtil.setSpan(this,s2,s2.length()-getResources().getString(R.string.makerstar_appointment_time_selelct).length(),s2.length(), R.color.main_btn_nor));
        initLeftIv();
        // When the stored name or mobile is empty, only a hint is shown and the field stays empty,
        // so the submit checks still catch it.
        User user = AppPreference.I().getUser();
        String  username = user.getName();
        if(!TextUtils.isEmpty(username)){
            name.setText(username);
        }else{
            name.setHint(getResources().getString(R.string.makerstar_appointment_input_name));
        }
        String tel = user.getMobile();
        if(!TextUtils.isEmpty(tel)){
            phone.setText(tel);
        }else{
            phone.setHint(getResources().getString(R.string.username_not_null));
        }
        MobclickAgent.onEvent(this, "umeng_space_appointment");
        // Runs after the label is set to today so that, after 18:00, it can overwrite both
        // dateTime and the label with tomorrow's date.
        getDefaultDate();
        requestData();
    }

    /**
     * 获取默认日期
     */
    @SuppressLint("SimpleDateFormat")
    private void getDefaultDate(){
        // Sets the window from the current hour. Before 8 it is 8:00–18:00 today, and from 18:00
        // on the date moves to the next day with the full window. Otherwise the window starts now,
        // so at 14:35 it is 14:35–18:00. The hour and minute set on calendar_now only matter in
        // the 18:00 branch, where its date is formatted.
        Calendar calendar_now = Calendar.getInstance();
        calendar_now.setTime(new Date());
        if (calendar_now.get(Calendar.HOUR_OF_DAY) < 8) {
            startHour = 8;
            startMinute = 0;
            endHour = 18;
            endMinute = 0;
            calendar_now.set(Calendar.HOUR_OF_DAY, 8);
            calendar_now.set(Calendar.MINUTE, 0);
        } else if (calendar_now.get(Calendar.HOUR_OF_DAY) >= 18) {
            startHour = 8;
            startMinute = 0;
            endHour = 18;
            endMinute = 0;
            calendar_now.add(Calendar.DATE, 1);
            calendar_now.set(Calendar.HOUR_OF_DAY, 8);
            calendar_now.set(Calendar.MINUTE, 0);
            // For example, at 19:10 on the 5th, dateTime becomes the 6th and the date label is
            // rewritten to match.
            dateTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar_now.getTime());
            String s = getResources().getString(R.string.makerstar_appointment_date) + "\n"+dateTime;
            startDate.setText(StringUtil.setSpan(this,s,s.length()-dateTime.length(),s.length(), R.color.main_btn_nor));
        } else {
            startHour = calendar_now.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar_now.get(Calendar.MINUTE);
            endHour = 18;
            endMinute = 0;
        }
    }

    /**
     * Called after a date is picked. It recomputes the time window for that date and clears any
     * chosen time, because the old time may fall outside the new window.
     */
    @SuppressLint("SimpleDateFormat")
    private void refreshData(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = sdf.parse(dateTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String current = ViewHelper.getCurrentDate();
        // When ViewHelper.compareDate(current, dateTime) returns true, the full 8:00–18:00 window
        // is offered. Otherwise the window starts at the current time, or at 8:00 if that is still
        // before 8.
        if(ViewHelper.compareDate(current, dateTime)){
            startHour = 8;
            startMinute = 0;
            endHour = 18;
            endMinute = 0;
        }else{
            Calendar calendar_now = Calendar.getInstance();
            calendar_now.setTime(new Date());
            if (calendar_now.get(Calendar.HOUR_OF_DAY) < 8) {
                startHour = 8;
                startMinute = 0;
            } else {
                startHour = calendar_now.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar_now.get(Calendar.MINUTE);
            }
            endHour = 18;
            endMinute = 0;
        }
        // Clearing time makes the submit check fail until a new time is picked, and the time label
        // goes back to its placeholder.
        time = "";
        String s2 = getResources().getString(R.string.makerstar_appointment_time) + "\n"+getResources().getString(R.string.makerstar_appointment_time_selelct);
        endDate.setText(StringUtil.setSpan(this,s2,s2.length()-getResources().getString(R.string.makerstar_appointment_time_selelct).length(),s2.length(), R.color.main_btn_nor));
    }
    /**
     * Posts search_type "1" without a progress dialog. On success the contents of mList are
     * replaced, and the list is left empty when the response has no entries.
     */
    void requestData(){
        AjaxParams params = new AjaxParams();
        Map<String,Object> data = new HashMap<String,Object>();

        data.put("search_type","1");
        params.put("params", RequestParamsUtil.getHttpParamsV2(data));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl(){
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                Type listType = new TypeToken<List<CommonSelector>>(){}.getType();
                // optString returns "" when "data" is absent, and Gson returns null for empty
                // input, which is why null is checked before copying.
                ArrayList<CommonSelector> list = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.GET_LOCATIONLIST_V101, params);
    }


    /**
     * Reads the site id from the NameType tag that onSelect puts on the location view. Its text is
     * only set together with that tag, so the non-empty check in onClick means the tag is present.
     * On success it shows a toast and closes the screen.
     */
    void submitData(){
        NameType item = (NameType)location.getTag();
        AjaxParams params = new AjaxParams();
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("location_id",item.getId());
        // visit_concrete_date carries the picked time string and visit_date carries the
        // "yyyy-MM-dd" date.
        data.put("visit_concrete_date",time);
        data.put("link_man",name.getText().toString());
        data.put("link_tel",phone.getText().toString());
        data.put("visit_date",dateTime);
        params.put("params", RequestParamsUtil.getHttpParamsV2(data));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                ToastUtil.show(AppointmentVisitAct.this, R.string.makerstar_appointment_reserve_success);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST)
                .sendRequest(Constant.SUBMIT_APPOINTMENT, params);
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.startlayer).setOnClickListener(this);
        findViewById(R.id.endlayer).setOnClickListener(this);
        submit.setOnClickListener(this);
        location_layer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when AppUtil.isFastClick() returns false.
        switch (v.getId()) {
            case R.id.submit:
                if(!AppUtil.isFastClick()){
                    String contact = name.getText().toString();
                    String changeText = phone.getText().toString();
                   String l =  location.getText().toString();
                   // Fields are checked in the order name, phone, site, date, time. The first
                   // empty one shows its toast and nothing is sent, and the phone format is not
                   // checked here.
                   if(TextUtils.isEmpty(contact)){
                        ToastUtil.show(this, R.string.makerstar_resource_allot_name_not_null);
                    }else if(TextUtils.isEmpty(changeText)){
                        ToastUtil.show(this, R.string.tel_not_null);
                   }  else if(TextUtils.isEmpty(l)){
                        ToastUtil.show(this, R.string.makerstar_appointment_reserve_station_not_null);
                    }  else if(TextUtils.isEmpty(dateTime)){
                        ToastUtil.show(this, R.string.makerstar_appointment_date_not_null);
                    } else if(TextUtils.isEmpty(time)){
                        ToastUtil.show(this, R.string.makerstar_appointment_time_not_null);
                    }else{
                        submitData();
                    }
                }
                break;
            case R.id.location_layer:
                if(!AppUtil.isFastClick()){
                    if (mList != null) {
                        // onSelect wraps the picked name and id in a NameType and stores it as the
                        // location view's tag, where submitData reads it back.
                        MultiSelectorDialog mDialog = new MultiSelectorDialog(this, mList, 1,new MultiSelectorDialog.OnSelectEvent() {
                            @Override
                            public void onSelect(String name, String id) {
                                NameType t = new NameType();
                                t.setId(id);
                                t.setName(name);
                                location.setTag(t);
                                location.setText(t.getName());
                            }
                            @Override
                            public void onCancel() { }
                        });
                        mDialog.show();
                        mDialog.setTitleText("选择站点");
                    }
                }
                break;
            case R.id.startlayer:
                if(!AppUtil.isFastClick()){
                    // A selected date replaces dateTime and updates the label. refreshData then
                    // resets the time window and the chosen time.
                    CalendarDialogNew dialog = new CalendarDialogNew(this,new CalendarDialogNew.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(String date) {
                            dateTime = date;
                            String s = getResources().getString(R.string.makerstar_appointment_date) + "\n"+date;
                            startDate.setText(StringUtil.setSpan(AppointmentVisitAct.this,s,s.length()-date.length(),s.length(), R.color.main_btn_nor));
                            refreshData();

                        }
                    });
                    dialog.show();
                    dialog.setSelectDayCount(29);
                    dialog.setCanSelectToday(true);
                    dialog.setLastSelectDate(dateTime);
                }
                break;
            case R.id.endlayer:
                if(!AppUtil.isFastClick()){
                    // The picker is limited by setTimeRule after show() to the window set by
                    // getDefaultDate or refreshData, so the times it allows follow the chosen
                    // date.
                    TimePickerDialogNew htpd = new TimePickerDialogNew(this);
                    htpd.setDateChangedListener(new TimePickerDialogNew.DataTimeChange() {
                        @Override
                        public void getDate(String date) {
                            time = date;
                            String s = getResources().getString(R.string.makerstar_appointment_time) + "\n"+date;
                            endDate.setText(StringUtil.setSpan(AppointmentVisitAct.this,s,s.length()-date.length(),s.length(), R.color.main_btn_nor));
                        }
                    });
                    htpd.show();
                    htpd.setTimeRule(startHour, startMinute,  endHour,  endMinute);
                }
                break;
        }
    }
}
