/*
 * Lets the user book a meeting room for one day: the day is today plus the "index" extra, the open
 * hours come from the room's start and end, and each whole hour becomes a grid cell. After the
 * grid is built, requestData fetches the day's bookings and marks the hours they cover as busy.
 * The grid click handler grows or restarts a selection held in selStart and selEnd, and
 * showSelected mirrors it into the summary text and the submit button. Submitting posts the range:
 * success opens the result screen and closes this one, while failure reloads occupancy, which also
 * clears the selection. HourAdapter reads mHours and the selection fields directly, so every
 * change to them is followed by notifyDataSetChanged.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Meeting;
import com.cydaren.makerstar.entity.MeetingDate;
import com.cydaren.makerstar.entity.MeetingTime;
import com.cydaren.makerstar.ui.mainv4.SubmitResultAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会议室某天的预订：extra "meeting" 为会议室，"index" 为第几天（0 今天）。
 * 显示这天各整点的占用，选连续的空闲时段后提交预订
 */
public class MeetingDetailAct extends BaseA {

    @ViewInject(id = R.id.tv_meeting_date)
    private TextView tv_meeting_date;
    @ViewInject(id = R.id.tv_meeting_open)
    private TextView tv_meeting_open;
    @ViewInject(id = R.id.gv_hours)
    private GridView gv_hours;
    @ViewInject(id = R.id.tv_selected)
    private TextView tv_selected;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    private Meeting meeting;
    private String useDate;
    /**
     * Opening hours as whole-hour integers; openEnd is exclusive for cells, so 9 and 18 give cells
     * 9 through 17.
     */
    private int openStart, openEnd;
    /** 开放时段里的整点，busy 为已被预订 */
    private List<Hour> mHours = new ArrayList<Hour>();
    private HourAdapter mAdapter;
    /** 已选时段 [selStart, selEnd)，未选时为 -1 */
    private int selStart = -1, selEnd = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The "meeting" extra is required: the title, opening hours and meeting id are all read
        // from it.
        meeting = (Meeting) getIntent().getSerializableExtra("meeting");
        int index = getIntent().getIntExtra("index", 0);
        initTextTitle(meeting.getMeetName());
        // Example: index 1 moves the calendar one day ahead, so useDate is tomorrow as yyyy-MM-dd;
        // the same string is sent both when reading occupancy and when submitting.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, index);
        useDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        tv_meeting_date.setText(useDate);
        // Start and end must parse as whole numbers or parseInt throws; the label then shows them
        // as H:00.
        openStart = Integer.parseInt(meeting.getStart());
        openEnd = Integer.parseInt(meeting.getEnd());
        tv_meeting_open.setText("开放时间：" + openStart + ":00-" + openEnd + ":00");
        // One cell per hour in [openStart, openEnd): with 9 and 18 there are nine cells, the last
        // covering 17:00-18:00; if end is not above start the grid is empty.
        for (int h = openStart; h < openEnd; h++) {
            Hour hour = new Hour();
            hour.hour = h;
            mHours.add(hour);
        }
        mAdapter = new HourAdapter(this, R.layout.item_meeting_hour, mHours);
        gv_hours.setAdapter(mAdapter);
        // Runs before any request so the summary shows the select-time prompt and submit starts
        // disabled.
        showSelected();
        setRequestInit();
        requestData();
    }

    /** 这天的已预订时段 */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("meetId", meeting.getMeetId());
        map.put("select_day", useDate);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                MeetingDate day = new Gson().fromJson(resp.optString("data"), MeetingDate.class);
                // A missing day object or time list leaves every hour free.
                List<MeetingTime> times = day == null ? null : day.getTimeList();
                // An hour is busy when any booking [start, end) contains it: a booking from 10 to
                // 12 marks cells 10 and 11 but leaves 12 free. busy is reset first so a reload
                // also drops bookings that have gone.
                for (Hour hour : mHours) {
                    hour.busy = false;
                    if (times != null) {
                        for (MeetingTime t : times) {
                            if (hour.hour >= t.getStart() && hour.hour < t.getEnd()) {
                                hour.busy = true;
                            }
                        }
                    }
                }
                // 占用变了，原来选的时段作废
                selStart = selEnd = -1;
                showSelected();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.MEETING_STATUS_DAY, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
        gv_hours.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Hour hour = mHours.get(position);
                // Busy cells ignore taps entirely and leave the current selection as it was.
                if (hour.busy) {
                    return;
                }
                int h = hour.hour;
                // 已选一个整点时，点后面的空闲整点把时段延到那里；其余情况从点的整点重新选
                if (selStart >= 0 && selEnd - selStart == 1 && h > selStart && isFree(selStart, h + 1)) {
                    selEnd = h + 1;
                } else {
                    selStart = h;
                    selEnd = h + 1;
                }
                showSelected();
                mAdapter.notifyDataSetChanged();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped so the booking is not posted twice; the selStart
                // check guards submit even though the button is disabled without a selection.
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (selStart < 0) {
                    ToastUtil.show(MeetingDetailAct.this, R.string.scr1_meeting_select_time);
                    return;
                }
                submit();
            }
        });
    }

    /**
     * Returns false if any busy cell lies in [from, to); hours outside the open range have no cell
     * and so count as free.
     */
    private boolean isFree(int from, int to) {
        for (Hour hour : mHours) {
            if (hour.hour >= from && hour.hour < to && hour.busy) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: selStart 9 and selEnd 13 show 9:00-13:00 with a length of 4 hours; the button is
     * enabled only while a range exists.
     */
    private void showSelected() {
        if (selStart < 0) {
            tv_selected.setText(R.string.scr1_meeting_select_time);
        } else {
            tv_selected.setText("已选：" + selStart + ":00-" + selEnd + ":00（" + (selEnd - selStart) + "小时）");
        }
        btn_submit.setEnabled(selStart >= 0);
    }

    private void submit() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("meetId", meeting.getMeetId());
        map.put("useDate", useDate);
        // Start and end go as whole hours with end exclusive, so 9 and 13 books four hours.
        map.put("start", String.valueOf(selStart));
        map.put("end", String.valueOf(selEnd));
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The reservation id from "data" is passed on, or an empty string when data is
                // absent.
                JSONObject data = resp.optJSONObject("data");
                Intent in = new Intent(MeetingDetailAct.this, SubmitResultAct.class);
                in.putExtra("id", data == null ? "" : data.optString("reserve_id"));
                startActivity(in);
                // Finishing here means back from the result screen does not return to this booking
                // grid.
                finish();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // 多半是时段刚被别人订了，重新取占用
                setRequestInit();
                // Reloading clears selStart and selEnd and redraws busy cells, so the user must
                // pick a range again.
                requestData();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.MEETING_SUBMIT, params);
    }

    /**
     * Binds each Hour to a text cell, reading selStart and selEnd straight from the activity.
     */
    class HourAdapter extends CommonAdapter<Hour> {

        public HourAdapter(Context context, int layoutId, List<Hour> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Hour t) {
            TextView tv_hour = holder.getView(R.id.tv_hour);
            tv_hour.setText(t.hour + ":00");
            // 已订的不可选，选中的高亮
            tv_hour.setEnabled(!t.busy);
            // With no selection both fields are -1, so no hour satisfies hour < -1 and nothing is
            // highlighted.
            tv_hour.setSelected(t.hour >= selStart && t.hour < selEnd);
        }
    }

    /**
     * One grid cell: hour is the clock hour it starts at, and busy is set only from the server's
     * bookings.
     */
    class Hour {
        int hour;
        boolean busy;
    }
}
