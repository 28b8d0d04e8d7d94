/*
 * Shows a form for booking a visit to a site and submits it. initData pre-fills the name and phone
 * from the stored user and computes a default date and time window. It then loads the list of
 * sites through requestData. The site is picked in MultiSelectorDialog and stored as a NameType
 * tag on the location view. The date is picked in CalendarDialogNew, after which refreshData
 * recomputes the allowed time window. The time is picked in TimePickerDialogNew, which is bounded
 * by that window. Submitting checks the fields in order and then posts them.
 */
package com.cydaren.makerstar.ui.v3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.calendar.CalendarDialogNew;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.entity.NameType;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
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

//预约参观
public class AppointmentVisitFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.submit)
    Button submit;
    @ViewInject(id = R.id.startDate)
    TextView startDate;
    @ViewInject(id = R.id.startlayer)
    View startlayer;
    @ViewInject(id = R.id.endlayer)
    View endlayer;
    @ViewInject(id = R.id.endDate)
    TextView endDate;
    @ViewInject(id = R.id.location)
    TextView location;
    @ViewInject(id = R.id.name)
    EditText name;
    @ViewInject(id = R.id.phone)
    EditText phone;
    @ViewInject(id = R.id.location_layer)
    View location_layer;

    /**
     * time holds the chosen time as "HH:mm" and is sent as visit_concrete_date. dateTime holds the
     * chosen date and is sent as visit_date.
     */
    String time;
    String dateTime;

    /**
     * These four fields are the allowed time-of-day window passed to the time picker's
     * setTimeRule. By default it runs from 08:00 to 18:00, and refreshData narrows the start to
     * the current time when needed.
     */
    private int startHour = 8;
    private int startMinute = 0;
    private int endHour = 18;
    private int endMinute = 0;
    /**
     * This is the earliest selectable date. getDefaultDate sets it once, and the calendar dialog
     * uses it as its lower bound.
     */
    private String begin_data;
    /**
     * These are the site options shown in the selector. The list starts empty and is replaced on
     * each successful requestData.
     */
    private ArrayList<CommonSelector> mList = new ArrayList<CommonSelector>();

    String title;
    String id;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appoint_visit, container, false);

        return view;
    }

    @Override
    protected void initData() {
        // Fields that are empty in the stored user get a hint instead, so both inputs stay
        // editable and the submit check catches blanks.
        User user = AppPreference.I().getUser();
        String userName = user.getName();
        if(!TextUtils.isEmpty(userName)){
            name.setText(userName);
        }else{
            name.setHint(getResources().getString(R.string.makerstar_appointment_input_name));
        }

        String userMobile = user.getMobile();
        if(!TextUtils.isEmpty(userMobile)){
            phone.setText(userMobile);
        }else{
            phone.setHint(getResources().getString(R.string.username_not_null));
        }
        MobclickAgent.onEvent(getActivity(), "umeng_space_appointment");
        setRequestInit();
        getDefaultDate();
        requestData();

    }

    /**
     * The default date follows the clock. Before 08:00 it is today at 08:00, and from 18:00 onward
     * it is tomorrow at 08:00. Otherwise it is the current moment. For example, at 19:30 it
     * becomes the next day at 08:00. The refreshData call at the end recomputes the window and
     * time, which replaces the values set here.
     */
    private void getDefaultDate() {

        Calendar calendar_now = Calendar.getInstance();//java.util包
        calendar_now.setTime(new Date());//设置当前日期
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
            calendar_now.add(Calendar.DAY_OF_MONTH, 1);
            calendar_now.set(Calendar.HOUR_OF_DAY, 8);
            calendar_now.set(Calendar.MINUTE, 0);
        } else {
            startHour = calendar_now.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar_now.get(Calendar.MINUTE);
            endHour = 18;
            endMinute = 0;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(calendar_now.getTime());
        begin_data = ViewHelper.getDisplayDate(dateStr);

        dateTime = begin_data;
        startDate.setText(ViewHelper.getDisplayTime11(dateTime));
        refreshData();
    }

    @SuppressLint("SimpleDateFormat")
    private void refreshData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // A parse failure is only printed, and the method carries on with the comparison
            // below.
            Date date = sdf.parse(dateTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When ViewHelper.compareDate on today's date and dateTime returns true, the whole
        // 08:00–18:00 window opens and the time defaults to 08:00. Otherwise the window starts at
        // the current clock time, or at 08:00 if it is not yet 08:00.
        if (ViewHelper.compareDate(ViewHelper.getCurrentDate(), dateTime)) {
            startHour = 8;
            startMinute = 0;
            endHour = 18;
            endMinute = 0;

            time = "08:00";

        } else {
            Calendar calendar_now = Calendar.getInstance();
            calendar_now.setTime(new Date());
            if (calendar_now.get(Calendar.HOUR_OF_DAY) < 8) {
                startHour = 8;
                startMinute = 0;

                time = "08:00";

            } else {
                startHour = calendar_now.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar_now.get(Calendar.MINUTE);

                // Hours and minutes are zero-padded to "HH:mm". For example, 9:05 becomes "09:05"
                // and 14:07 stays "14:07".
                if(startHour<10){
                    if(startMinute < 10){
                        time = "0" + startHour + ":" + "0" +startMinute;
                    }else {
                        time = "0" + startHour + ":" + startMinute;
                    }


                }else {
                    if(startMinute<10){
                        time = startHour + ":" + "0" +startMinute;
                    }else {
                        time = startHour + ":" + startMinute;
                    }
                }
            }
            endHour = 18;
            endMinute = 0;
        }

        // The endDate view shows the chosen time, not a second date.
        endDate.setText(ViewHelper.getDisplayTime11(time));
    }

    /**
     * Sites are requested with search_type "1". On success mList is cleared first, so a null or
     * empty response leaves the selector with no options. Both failure paths set up a retry that
     * re-initialises the request state and loads again.
     */
    void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("search_type", "1");
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle fromData) {
                setRequestSuccess();
                Type listType = new TypeToken<List<CommonSelector>>() {
                }.getType();
                ArrayList<CommonSelector> list = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle fromData) {

                setRequestFailure(new BaseFragment.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, fromData);
            }

            @Override
            public void onConnectError(Bundle fromData) {

                setRequestFailure(new BaseFragment.RefreshListener() {
                    @Override
                    public void onRefresh() {

                        setRequestInit();
                        requestData();
                    }
                });

                super.onConnectError(fromData);
            }

        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.GET_LOCATIONLIST_V101, params);
    }

    void submitData() {
        // The tag is only set by the site selector. onClick requires the location text to be
        // non-empty before calling this method, and only the selector sets that text.
        NameType site = (NameType) location.getTag();

        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("location_id", site.getId());
        map.put("visit_concrete_date", time);
        map.put("link_man", name.getText().toString());
        map.put("link_tel", phone.getText().toString());
        map.put("visit_date", dateTime);

        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle fromData) {
                ToastUtil.show(getActivity(), R.string.makerstar_appointment_reserve_success);
                // Success closes the whole host activity. Failures fall back to the default
                // handler of CommonHttp.HttpResultHandlerImpl.
                getActivity().finish();

            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.SUBMIT_APPOINTMENT, params);

    }

    @Override
    protected void initEvent() {
        startlayer.setOnClickListener(this);
        endlayer.setOnClickListener(this);
        submit.setOnClickListener(this);
        location_layer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The fields are checked in the order name, phone, site, date, then time. The
                // first empty one shows its toast, and break leaves the switch without submitting.
                if (!AppUtil.isFastClick()) {
                    String contact = name.getText().toString();
                    String mobile = phone.getText().toString();
                    String l = location.getText().toString();

                    if (TextUtils.isEmpty(contact)) {
                        ToastUtil.show(getActivity(), R.string.makerstar_resource_allot_name_not_null);
                        break;
                    } else if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.show(getActivity(), "请输入访客电话");
                        break;
                    } else if (TextUtils.isEmpty(l)) {
                        ToastUtil.show(getActivity(), R.string.makerstar_appointment_reserve_station_not_null);
                        break;
                    }
                    else if (TextUtils.isEmpty(dateTime)) {
                        ToastUtil.show(getActivity(), R.string.makerstar_appointment_date_not_null);
                        break;
                    } else if (TextUtils.isEmpty(time)) {
                        ToastUtil.show(getActivity(), R.string.makerstar_appointment_time_not_null);
                        break;
                    }
                    submitData();
                }
                break;
            case R.id.location_layer:
                if (!AppUtil.isFastClick()) {
                    if (mList == null) {
                        break;
                    }
                    // The dialog shows whatever mList holds at the moment of the click, which is
                    // empty until requestData has succeeded.
                    MultiSelectorDialog mDialog = new MultiSelectorDialog(getActivity(), mList, 1, new MultiSelectorDialog.OnSelectEvent() {
                        @Override
                        public void onSelect(String name, String id) {
                            // The selected id and name are kept together as the view's tag for
                            // submitData, while the text field only shows the name.
                            NameType t = new NameType();
                            t.setId(id);
                            t.setName(name);
                            location.setTag(t);
                            location.setText(t.getName());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    mDialog.show();
                    mDialog.setTitleText("选择站点");

                }
                break;

            case R.id.startlayer:
                if (!AppUtil.isFastClick()) {
                    //预约日期
                    CalendarDialogNew dialog = new CalendarDialogNew(getActivity(), new CalendarDialogNew.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(String date) {

                            // Choosing a new date re-runs refreshData, which resets time to the
                            // window's start. Any time picked earlier is replaced, so the time has
                            // to be chosen after the date.
                            dateTime = date;

                            startDate.setText(ViewHelper.getDisplayTime11(date));
                            refreshData();
                        }
                    });
                    dialog.show();
                    // The calendar allows 9 selectable days including today, starts from
                    // begin_data and preselects the current dateTime.
                    dialog.setSelectDayCount(9);
                    dialog.setCanSelectToday(true);
                    dialog.setLastSelectDate(dateTime);
                    dialog.setBeginCanSelectDate(begin_data);
                }
                break;
            case R.id.endlayer:
                if (!AppUtil.isFastClick()) {
                    TimePickerDialogNew htpd = new TimePickerDialogNew(getActivity());
                    htpd.setDateChangedListener(new TimePickerDialogNew.DataTimeChange() {

                        @Override
                        public void getDate(String date) {
                            time = date;

                            endDate.setText(ViewHelper.getDisplayTime11(time));

                        }
                    });
                    htpd.show();
                    // The picker is limited to the window from startHour:startMinute to
                    // endHour:endMinute that the last refreshData call computed.
                    htpd.setTimeRule(startHour, startMinute, endHour, endMinute);
                }
                break;
            default:
                break;
        }
    }

}
