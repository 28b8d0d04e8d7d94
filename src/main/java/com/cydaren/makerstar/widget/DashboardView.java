/*
 * Renders one air conditioner's power, set temperature and fan speed inside a custom
 * RelativeLayout, and sends a POST to a remote-control endpoint when the user toggles power or
 * drags either seek bar. A caller first passes one of the public bean setters to fix the device
 * code, title and controller type, then calls refreshLayout with power, temperature, fan index and
 * a type from 0 to 3. That type picks the rule that decides whether the power button is usable:
 * none for 0, a weekday or weekend window for 1, a single begin/end for 2, and a list of ranges
 * for 3. The rendering, both seek bar listeners and the request all share mPower, mTemp, mFun and
 * mType, where -1 means not yet set.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AirListInfo;
import com.cydaren.makerstar.entity.FloorAirListInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The three stat panels inside the inflated layout are shown one at a time: temperature and fan
 * when usable and on, a "no status" panel when usable and off, and a time panel holding the next
 * opening start.
 */
public class DashboardView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView title_name_tv;
    private ImageView open_iv;
    private RelativeLayout time_status_rl;
    private TextView time_tv;
    private TextView date_tv;
    private RelativeLayout temp_status_rl;
    private TextView temp_tv;
    private TextView fun_tv;
    private RelativeLayout no_status_rl;
    private SeekBar temp_seek_bar;
    private TextView seek_temp_tv;
    private SeekBar fun_seek_bar;
    private TextView seek_fun_tv;
    /**
     * Fan labels indexed by mFun, so mFun and the fan seek bar progress must stay within 0..3.
     */
    private String[] funName = {"自动", "低速", "中速", "高速"};
    private AirListInfo.DataBean.SettledHouseAirListBean mHouseAirListBean;
    private AirListInfo.DataBean.OrderListBean mOrderAirListBean;
    private AirListInfo.DataBean.MeetingHouseAirListBean mMeetingAirListBean;
    /**
     * Read by onClick to refuse a toggle outside the allowed window.
     */
    private boolean isOpenBtnEnable;
    /**
     * mPower is 1 for on and 0 for off. mType numbers house 1, order 2 and meeting 3, while
     * mControllerType numbers them 0, 1 and 2. For station units mControllerType keeps its earlier
     * value, which is -1 on a new view.
     */
    private int mPower = -1, mTemp = -1, mFun = -1, mType = -1,mControllerType = -1;
    private String mAirConditionQrno;

    public DashboardView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dash_board_layout, this);
        title_name_tv = (TextView) view.findViewById(R.id.title_name_tv);
        open_iv = (ImageView) view.findViewById(R.id.open_iv);
        time_status_rl = (RelativeLayout) view.findViewById(R.id.time_status_rl);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        date_tv = (TextView) view.findViewById(R.id.date_tv);
        temp_status_rl = (RelativeLayout) view.findViewById(R.id.temp_status_rl);
        temp_tv = (TextView) view.findViewById(R.id.temp_tv);
        fun_tv = (TextView) view.findViewById(R.id.fun_tv);
        no_status_rl = (RelativeLayout) view.findViewById(R.id.no_status_rl);
        temp_seek_bar = (SeekBar) view.findViewById(R.id.temp_seek_bar);
        seek_temp_tv = (TextView) view.findViewById(R.id.seek_temp_tv);
        fun_seek_bar = (SeekBar) view.findViewById(R.id.fun_seek_bar);
        seek_fun_tv = (TextView) view.findViewById(R.id.seek_fun_tv);

        // Runs with false, so the -1 starting values are never read here. Both bars start disabled
        // at progress 0 with dash labels.
        setControlLayoutEnable(false);

        setListener();
    }

    /**
     * Stores the four values, then re-renders for the schedule type. For types 1 to 3 the matching
     * bean setter must have been called first, because each status method reads its bean. The
     * button is marked selected for power 1, but a status method that disables the button clears
     * that again. Any type outside 0..3 changes only the button selection.
     */
    public void refreshLayout(int power, int set_tem, int set_fun, int type) {
        mPower = power;
        mTemp = set_tem;
        mFun = set_fun;
        mType = type;
        open_iv.setSelected(power == 1);

        if (mType == 0) {
            setStationAirStatus();
        } else if (mType == 1) {
            setHouseAirStatus();
        } else if (mType == 2) {
            setOrderAirStatus();
        } else if (mType == 3){
            setMeetingAirStatus();
        }
    }

    private void setMeetingAirStatus() {
        // time_list holds ";"-separated entries, each "start,end". Every entry needs both parts,
        // since isAllowOpen reads index 1. An empty time_list gives no entries.
        String[] meetings = TextUtils.isEmpty(mMeetingAirListBean.getTime_list()) ? new String[0] : mMeetingAirListBean.getTime_list().split("\\;");
        if (isAllowOpen(meetings)) {
            setOpenBtnEnable(true);
            if (mPower == 1) {
                setControlLayoutEnable(true);
                temp_status_rl.setVisibility(View.VISIBLE);
                no_status_rl.setVisibility(View.GONE);
                time_status_rl.setVisibility(View.GONE);

                // Both this line and the next need a real fan index, since funName[-1] would
                // throw.
                temp_tv.setText(mTemp + "");
                fun_tv.setText(funName[mFun]);
            } else {
                setControlLayoutEnable(false);
                temp_status_rl.setVisibility(View.GONE);
                no_status_rl.setVisibility(View.VISIBLE);
                time_status_rl.setVisibility(View.GONE);
            }
        } else {
            setOpenBtnEnable(false);
            setControlLayoutEnable(false);
            temp_status_rl.setVisibility(View.GONE);
            no_status_rl.setVisibility(View.GONE);
            time_status_rl.setVisibility(View.VISIBLE);
            // Outside every range, the time panel shows the start of the entry picked by pos. If
            // the current time has already passed that start, as when every meeting is over,
            // nothing is written and the two labels keep their old text.
            if (meetings.length >= 1) {
                String[] meeting = meetings[pos(meetings)].split(",");
                if (!ViewHelper.compareDate2(ViewHelper.getCurrentTime(), meeting[0])){
                    // The display string is split on its space, with the date part going to
                    // date_tv and the time part to time_tv. A result without a space would make
                    // str[1] throw.
                    String displayTime8 = ViewHelper.getDisplayTime8(meeting[0]);
                    String[] str = displayTime8.split(" ");
                    date_tv.setText(str[0]);
                    time_tv.setText(str[1]);
                }
            }
        }
    }

    /**
     * Three cases. Between begin and end it behaves like a station unit. Before begin it shows the
     * begin time and blocks the button. After end it still shows the last temperature and fan, but
     * with the button and bars disabled. In the first case a power that is neither 0 nor 1 leaves
     * the panels as they were.
     */
    private void setOrderAirStatus() {
        if (ViewHelper.compareDate2(ViewHelper.getCurrentTime(), mOrderAirListBean.getBegin_time()) && !ViewHelper.compareDate2(ViewHelper.getCurrentTime(), mOrderAirListBean.getEnd_time())) {
            setOpenBtnEnable(true);
            if (mPower == 1) {
                setControlLayoutEnable(true);
                temp_status_rl.setVisibility(View.VISIBLE);
                no_status_rl.setVisibility(View.GONE);
                time_status_rl.setVisibility(View.GONE);

                temp_tv.setText(mTemp + "");
                fun_tv.setText(funName[mFun]);
            } else if (mPower == 0) {
                setControlLayoutEnable(false);
                temp_status_rl.setVisibility(View.GONE);
                no_status_rl.setVisibility(View.VISIBLE);
                time_status_rl.setVisibility(View.GONE);
            }
        } else if (!ViewHelper.compareDate2(ViewHelper.getCurrentTime(), mOrderAirListBean.getBegin_time())) {
            setOpenBtnEnable(false);
            setControlLayoutEnable(false);
            temp_status_rl.setVisibility(View.GONE);
            no_status_rl.setVisibility(View.GONE);
            time_status_rl.setVisibility(View.VISIBLE);
            String displayTime8 = ViewHelper.getDisplayTime8(mOrderAirListBean.getBegin_time());
            String[] str = displayTime8.split(" ");
            date_tv.setText(str[0]);
            time_tv.setText(str[1]);
        }else {
            setOpenBtnEnable(false);
            setControlLayoutEnable(false);
            temp_status_rl.setVisibility(View.VISIBLE);
            no_status_rl.setVisibility(View.GONE);
            time_status_rl.setVisibility(View.GONE);

            temp_tv.setText(mTemp + "");
            fun_tv.setText(funName[mFun]);
        }
    }

    /**
     * Builds "date time" strings for the relevant opening window. On a weekday that is today's
     * working hours. On a weekend with weekend opening on it is today's weekend hours. Otherwise
     * it is Monday's working hours, reached from Saturday with offset 48 and from Sunday with
     * offset 24, so the offsets count 24 per day.
     */
    private void setHouseAirStatus() {
        String workDayStartTime, workDayEndTime, currentDate, currentTime;
        currentDate = ViewHelper.getCurrentDate();
        currentTime = ViewHelper.getCurrentTime();
        int weekend_open_air_flag = mHouseAirListBean.getWeekend_open_air_flag();
        if (isWeekend(currentDate)) {
            if (weekend_open_air_flag == 1) {
                workDayStartTime = currentDate + " " + mHouseAirListBean.getWeekend_start_time();
                workDayEndTime = currentDate + " " + mHouseAirListBean.getWeekend_end_time();
            } else {
                if (isSaturday(currentDate)) {
                    String monday = ViewHelper.addDateMinut(currentTime, 48);
                    workDayStartTime = ViewHelper.getDisplayDate(monday) + " " + mHouseAirListBean.getWorking_day_start_time();
                    workDayEndTime = ViewHelper.getDisplayDate(monday) + " " + mHouseAirListBean.getWorking_day_end_time();
                } else {
                    String monday = ViewHelper.addDateMinut(currentTime, 24);
                    workDayStartTime = ViewHelper.getDisplayDate(monday) + " " + mHouseAirListBean.getWorking_day_start_time();
                    workDayEndTime = ViewHelper.getDisplayDate(monday) + " " + mHouseAirListBean.getWorking_day_end_time();
                }
            }
        } else {
            workDayStartTime = currentDate + " " + mHouseAirListBean.getWorking_day_start_time();
            workDayEndTime = currentDate + " " + mHouseAirListBean.getWorking_day_end_time();
            // On a Friday, once today's working hours have ended, the window moves to
            // Saturday's weekend hours if weekend opening is on, otherwise to Monday.
            if (isFriday(currentDate) && ViewHelper.compareDate3(currentTime, workDayEndTime)) {
                if (weekend_open_air_flag == 1) {
                    String saturday = ViewHelper.addDateMinut(currentTime, 24);
                    workDayStartTime = ViewHelper.getDisplayDate(saturday) + " " + mHouseAirListBean.getWeekend_start_time();
                    workDayEndTime = ViewHelper.getDisplayDate(saturday) + " " + mHouseAirListBean.getWeekend_end_time();
                } else {
                    // From a Friday the offset is 72, three days at 24 per day, which lands on
                    // Monday when weekends are closed.
                    String monday = ViewHelper.addDateMinut(currentTime, 72);
                    workDayStartTime = ViewHelper.getDisplayDate(monday) + " " + mHouseAirListBean.getWorking_day_start_time();
                    workDayEndTime = ViewHelper.getDisplayDate(monday) + " " + mHouseAirListBean.getWorking_day_end_time();
                }
            }
        }

        // When inside the window the button is usable and the panels follow mPower. When outside,
        // the panels switch to the next start time.
        if (isAllowOpen(workDayStartTime, workDayEndTime, currentTime)) {
            setOpenBtnEnable(true);
            if (mPower == 1) {
                setControlLayoutEnable(true);
                temp_status_rl.setVisibility(View.VISIBLE);
                no_status_rl.setVisibility(View.GONE);
                time_status_rl.setVisibility(View.GONE);

                temp_tv.setText(mTemp + "");
                fun_tv.setText(funName[mFun]);
            } else if (mPower == 0) {
                setControlLayoutEnable(false);
                temp_status_rl.setVisibility(View.GONE);
                no_status_rl.setVisibility(View.VISIBLE);
                time_status_rl.setVisibility(View.GONE);
            }
        } else {
            setOpenBtnEnable(false);
            setControlLayoutEnable(false);
            temp_status_rl.setVisibility(View.GONE);
            no_status_rl.setVisibility(View.GONE);
            time_status_rl.setVisibility(View.VISIBLE);

            // Once today's window has ended, the next start shown is the following day's
            // start time: the weekend one after a Saturday with weekend opening on, otherwise
            // the working-day one.
            if (ViewHelper.compareDate2(ViewHelper.getCurrentTime(), workDayEndTime)) {
                // Taking the day after the end time works because, in every branch above, the end
                // shares its date with the start.
                String tomorrow = ViewHelper.addDateMinut(workDayEndTime, 24);
                workDayStartTime = ViewHelper.getDisplayDate(tomorrow) + " " + (isSaturday(currentDate) && weekend_open_air_flag == 1 ? mHouseAirListBean.getWeekend_start_time() : mHouseAirListBean.getWorking_day_start_time());
            }
            // The string is split the same way as in the meeting case, so the display format must
            // contain one space between date and time.
            String displayTime8 = ViewHelper.getDisplayTime8(workDayStartTime);
            String[] str = displayTime8.split(" ");
            date_tv.setText(str[0]);
            time_tv.setText(str[1]);
        }
    }

    /**
     * With flag true the bars mirror mTemp and mFun, and the temperature is clamped at the low
     * end. For example, mTemp 14 gives progress 0 and mTemp 25 gives progress 9. With flag false
     * both bars reset to 0 and both labels show a dash, whatever the stored values are.
     */
    private void setControlLayoutEnable(boolean flag) {
        // temperature seek bar progress 0 corresponds to 16℃
        temp_seek_bar.setProgress(flag ? mTemp - 16 < 0 ? 0 : mTemp - 16 : 0);
        seek_temp_tv.setText(flag ? mTemp + "℃" : "—");

        // Each setProgress call here also reaches the listeners in setListener, which ignore
        // changes not made by the user.
        fun_seek_bar.setProgress(flag ? mFun : 0);
        seek_fun_tv.setText(flag ? funName[mFun] : "—");

        setSeekBarEnable(temp_seek_bar, flag);
        setSeekBarEnable(fun_seek_bar, flag);
    }

    /**
     * Station units have no schedule, so the button is always usable.
     */
    private void setStationAirStatus() {
        setOpenBtnEnable(true);
        if (mPower == 1) {
            setControlLayoutEnable(true);
            temp_status_rl.setVisibility(View.VISIBLE);
            no_status_rl.setVisibility(View.GONE);
            time_status_rl.setVisibility(View.GONE);

            temp_tv.setText(mTemp + "");
            fun_tv.setText(funName[mFun]);
        } else if (mPower == 0) {
            setControlLayoutEnable(false);
            temp_status_rl.setVisibility(View.GONE);
            no_status_rl.setVisibility(View.VISIBLE);
            time_status_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Disabling also clears the selection, so the button looks off even when mPower is 1. Enabling
     * leaves the selection that refreshLayout set.
     */
    private void setOpenBtnEnable(boolean flag) {
        isOpenBtnEnable = flag;
        if (!flag)
            open_iv.setSelected(false);
    }

    /**
     * Turns clickable, enabled, selected and focusable on or off together, so a disabled bar
     * neither looks active nor takes touch or focus.
     */
    private void setSeekBarEnable(SeekBar seekBar, boolean flag) {
        seekBar.setClickable(flag);
        seekBar.setEnabled(flag);
        seekBar.setSelected(flag);
        seekBar.setFocusable(flag);
    }

    /**
     * While the user drags, each bar updates its label and field, then re-renders through
     * refreshLayout so the status panel follows. The request goes out only when the drag stops.
     */
    private void setListener() {
        open_iv.setOnClickListener(this);
        temp_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Progress is an offset from 16℃, so progress 8 shows and stores 24℃.
                seek_temp_tv.setText((progress + 16) + "℃");
                mTemp = progress + 16;
                // The re-render calls setProgress on both bars again. Those calls arrive with
                // fromUser false and return at once, so there is no loop.
                refreshLayout(mPower,mTemp,mFun,mType);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mTemp = progress + 16;
                // Sent without the loading animation. On success the view is not refreshed again,
                // and on failure mTemp is not rolled back.
                floorAirControl(false);
            }
        });

        fun_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Progress indexes funName directly, so it must stay within 0..3.
                seek_fun_tv.setText(funName[progress]);
                mFun = progress;
                refreshLayout(mPower,mTemp,mFun,mType);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mFun = progress;
                // Same rule as the temperature bar: no loading animation, no refresh on success
                // and no rollback on failure.
                floorAirControl(false);
            }
        });
    }

    private void setTitleName(String title_name) {
        title_name_tv.setText(title_name);
    }

    private void setAirConditionQrno(String air_condition_qrno) {
        mAirConditionQrno = air_condition_qrno;
    }

    private void setControllerType(int controller_type) {
        mControllerType = controller_type;
    }

    /**
     * Stores no bean, because the station rule never reads one, and leaves mControllerType
     * unchanged.
     */
    public void setStationAirListBean(FloorAirListInfo.DataBean stationAirListBean) {
        setAirConditionQrno(stationAirListBean.getAir_condition_qrno());
        setTitleName(stationAirListBean.getAir_conditioner_name());
    }

    /**
     * Sets controller type 0, which the request sends as controller_type.
     */
    public void setHouseAirListBean(AirListInfo.DataBean.SettledHouseAirListBean houseAirListBean) {
        mHouseAirListBean = houseAirListBean;
        setAirConditionQrno(houseAirListBean.getAir_condition_qrno());
        setTitleName(houseAirListBean.getAir_conditioner_name());
        setControllerType(0);
    }

    /**
     * Sets controller type 1, which the request sends as controller_type.
     */
    public void setOrderAirListBean(AirListInfo.DataBean.OrderListBean orderAirListBean) {
        mOrderAirListBean = orderAirListBean;
        setAirConditionQrno(orderAirListBean.getAir_condition_qrno());
        setTitleName(orderAirListBean.getAir_conditioner_name());
        setControllerType(1);
    }

    /**
     * Sets controller type 2, which the request sends as controller_type.
     */
    public void setMeetingAirListBean(AirListInfo.DataBean.MeetingHouseAirListBean meetingAirListBean) {
        mMeetingAirListBean = meetingAirListBean;
        setAirConditionQrno(meetingAirListBean.getAir_condition_qrno());
        setTitleName(meetingAirListBean.getAir_conditioner_name());
        setControllerType(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_iv:
                if (!isOpenBtnEnable) {
                    ToastUtil.show(mContext, "暂未到达开启条件，请稍后再试！");
                    return;
                }
                // Flips 0 and 1. Any other value becomes -1, and floorAirControl then returns
                // without sending anything. The view is not redrawn here, so the button keeps its
                // old look until the request succeeds.
                mPower = mPower == 0 ? 1 : mPower == 1 ? 0 : -1;
                // The toggle path is the only caller that asks for the loading animation, the
                // success refresh and the rollback on failure.
                floorAirControl(true);
                break;
            default:
                break;
        }
    }

    private void floorAirControl(final boolean isNeedLoadingAnimation) {
        // Sends nothing until the device code is known and all four values have been set at least
        // once.
        if (TextUtils.isEmpty(mAirConditionQrno) || mPower == -1 || mTemp == -1 || mFun == -1 || mType == -1)
            return;

        // The hosting Context must be a BaseA whenever the animation is requested, because of this
        // cast.
        if (isNeedLoadingAnimation)
            ((BaseA) mContext).setRequestInit();
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("air_condition_qrno", mAirConditionQrno);
        // Off goes out as "2" and on as "1". The guard above rules out -1 here.
        map.put("set_power", mPower == 0 ? "2" : "1");
        map.put("set_tep", String.valueOf(mTemp));
        // The fan index is shifted up by one, so 中速 at index 2 is sent as "3".
        map.put("set_fun", String.valueOf(mFun + 1));
        if (mControllerType != -1)
            map.put("controller_type", String.valueOf(mControllerType));
        // The flat map is packed into a single "params" field by RequestParamsUtil.
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));

        // Configured as a POST that shows toasts but no dialog.
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle result) {
                if (isNeedLoadingAnimation) {
                    ((BaseA) mContext).setRequestSuccess();
                    // Redraws with the toggled power, which also updates the button selection.
                    refreshLayout(mPower, mTemp, mFun, mType);
                }
            }

            @Override
            public void onConnectError(Bundle result) {
                super.onConnectError(result);
                if (isNeedLoadingAnimation) {
                    ((BaseA) mContext).setRequestSuccess();
                    // Undoes the flip made in onClick. Because the view was never redrawn for that
                    // flip, the screen already matches the restored value.
                    mPower = mPower == 0 ? 1 : 0;
                }
            }

            @Override
            public void onBusinessFail(JSONObject response, Bundle extra) {
                super.onBusinessFail(response, extra);
                if (isNeedLoadingAnimation) {
                    ((BaseA) mContext).setRequestSuccess();
                    // Same rollback as for a connection error.
                    mPower = mPower == 0 ? 1 : 0;
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true).showDialog(false).sendRequest(Constant.AIR_REMOTE_CONTROL, ajaxParams);
    }

    /**
     * 判断是否是周末
     */
    public static boolean isWeekend(String bDate) {
        // The input must match yyyy-MM-dd. The day of week comes from a default Calendar, and
        // DAY_OF_WEEK does not depend on which day a locale treats as the first of the week.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断星期六
     */
    public static boolean isSaturday(String bDate) {
        // Parses the same yyyy-MM-dd format as isWeekend.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    /**
     * 判断星期五
     */
    public static boolean isFriday(String bDate) {
        // Parses the same yyyy-MM-dd format, used for the Friday-evening rollover.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date bdate = null;
        try {
            bdate = format1.parse(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
    }

    /**
     * True only when the compareDate3 check against the start passes and the same check against
     * the end fails.
     */
    private boolean isAllowOpen(String start_time, String end_time, String currentTime) {
        return ViewHelper.compareDate3(currentTime, start_time) && !ViewHelper.compareDate3(currentTime, end_time);
    }

    /**
     * Returns true at the first range whose start check with compareDate2 passes and whose end
     * check fails. It returns false for an empty array or when no range matches.
     */
    private boolean isAllowOpen(String[] meetings) {
        boolean flag = false;
        for (int i = 0; i < meetings.length; i++) {
            String[] meeting = meetings[i].split(",");
            String startTime = meeting[0];
            String endTime = meeting[1];
            // Logs each range as it is checked, which helps trace a wrong button state.
            Log.i("DashboardView", "startTime: " + startTime + "  endTime:" + endTime);
            if (ViewHelper.compareDate2(ViewHelper.getCurrentTime(), startTime) && !ViewHelper.compareDate2(ViewHelper.getCurrentTime(), endTime)) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Returns the index of the first entry whose start has not yet been reached. For "A,B;C,D"
     * with A past and C ahead, the result is 1. If no entry qualifies, or the array is empty, the
     * result is 0.
     */
    private int pos(String[] meetings) {
        int position = 0;
        for (int i = 0; i < meetings.length; i++) {
            String[] meeting = meetings[i].split(",");
            String startTime = meeting[0];
            if (!ViewHelper.compareDate2(ViewHelper.getCurrentTime(), startTime)) {
                position = i;
                break;
            }
        }
        return position;
    }

}
