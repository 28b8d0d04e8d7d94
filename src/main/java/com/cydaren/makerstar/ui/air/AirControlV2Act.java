/*
 * Shows the user's air conditioners in three grids (resident units, ordered units and meeting-room
 * units), lets one be selected, and drives a dashboard panel with that unit's live state. initData
 * binds each grid to its own list and requests the unit list. parseResult fills the three lists
 * and auto-selects the first unit, taking resident units first, then orders, then meeting rooms.
 * Each selection, automatic or by tap, clears every selection flag, marks one item, stores its
 * unit number and calls getAirStatus. A sequence counter lets only the newest status response
 * update the dashboard. The reserve button opens the reservation screen, but only for residents.
 */
package com.cydaren.makerstar.ui.air;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.HouseAirGvAdapter;
import com.cydaren.makerstar.adapter.MeetingAirGvAdapter;
import com.cydaren.makerstar.adapter.OrderAirGvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AirListInfo;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.DashboardView;
import com.cydaren.makerstar.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 智能控制 版本2
 */
public class AirControlV2Act extends BaseA implements View.OnClickListener {
    /**
     * Shown only when all three lists end up empty after the list request.
     */
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(id = R.id.control_panel_dv)
    private DashboardView control_panel_dv;
    @ViewInject(id = R.id.reserve_tv)
    private TextView reserve_tv;
    @ViewInject(id = R.id.house_air_ll)
    private LinearLayout house_air_ll;
    @ViewInject(id = R.id.order_air_ll)
    private LinearLayout order_air_ll;
    @ViewInject(id = R.id.meeting_air_ll)
    private LinearLayout meeting_air_ll;
    @ViewInject(id = R.id.house_air_gv)
    private GridViewForScrollView house_air_gv;
    @ViewInject(id = R.id.order_air_gv)
    private GridViewForScrollView order_air_gv;
    @ViewInject(id = R.id.meeting_air_gv)
    private GridViewForScrollView meeting_air_gv;
    private Timer timer;
    private HouseAirGvAdapter mHouseAirGvAdapter;
    private OrderAirGvAdapter mOrderAirGvAdapter;
    private MeetingAirGvAdapter mMeetingAirGvAdapter;
    /**
     * These three lists are the same instances handed to the adapters, so they are changed in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<AirListInfo.DataBean.SettledHouseAirListBean> houseAirList = new ArrayList<>();
    private List<AirListInfo.DataBean.OrderListBean> orderAirList = new ArrayList<>();
    private List<AirListInfo.DataBean.MeetingHouseAirListBean> meetingAirList = new ArrayList<>();
    /**
     * Unit number of the selected air conditioner, sent as air_condition_qrno by getAirStatus;
     * overwritten on each selection.
     */
    private String mAirConditionQrno;
    private int mType = -1; //用来标记点击状态 1:住户空调 2:空调订单 3:会议空调
    /** Incremented for every status request; only the latest one's response is applied. */
    private int mStatusRequestSeq = 0;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and asks for dark status-bar icons; ImmersionBar
        // applies the 0.2 alpha where dark icons are not supported.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_air_control_v2);
    }

    @Override
    protected void initData() {
        // All three adapters use the same item layout and differ only in which bean list they
        // render.
        mHouseAirGvAdapter = new HouseAirGvAdapter(this, R.layout.air_control_gv_item, houseAirList);
        house_air_gv.setAdapter(mHouseAirGvAdapter);

        mOrderAirGvAdapter = new OrderAirGvAdapter(this, R.layout.air_control_gv_item, orderAirList);
        order_air_gv.setAdapter(mOrderAirGvAdapter);

        mMeetingAirGvAdapter = new MeetingAirGvAdapter(this, R.layout.air_control_gv_item, meetingAirList);
        meeting_air_gv.setAdapter(mMeetingAirGvAdapter);

        // Puts the page into its request state before the first load; the handlers below end it
        // with setRequestSuccess or setRequestFailure.
        setRequestInit();
        getCurrentAirOrderList();
    }

    /**
     * 获取空调列表
     */
    private void getCurrentAirOrderList() {
        AjaxParams params = new AjaxParams();
        // The list request sends an empty parameter map, so it carries only what
        // RequestParamsUtil.getHttpParams adds.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle bundle) {
                setRequestSuccess();
                parseResult(jsonObject);
            }

            @Override
            public void onConnectError(Bundle bundle) {
                // On failure the retry listener resets the request state and repeats the whole
                // list request.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getCurrentAirOrderList();
                    }
                });
                super.onConnectError(bundle);
            }

            @Override
            public void onBusinessFail(JSONObject jsonObject, Bundle bundle) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getCurrentAirOrderList();
                    }
                });
                super.onBusinessFail(jsonObject, bundle);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GET_CURRENT_AIR_ORDER_LIST, params);
    }

    private void parseResult(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Maps the full response with Gson; with no data object the lists stay as they were and,
        // if all adapters are empty, the empty view is shown.
        AirListInfo airListInfo = gson.fromJson(jsonObject.toString(), AirListInfo.class);
        AirListInfo.DataBean dataBean = airListInfo.getData();
        if (dataBean != null) {
            setHouseAirList(dataBean);
            setOrderAirList(dataBean);
            setMeetingAirList(dataBean);
        }
        // Auto-selection follows a fixed priority: with no resident units but two orders, the
        // first order is selected and mType becomes 2; meeting units are used only when both other
        // lists are empty.
        if (mHouseAirGvAdapter.getCount() > 0) { //默认点击住户空调
            mType = 1;
            // Selection flags across all three lists are cleared before the chosen item is marked,
            // so only one item in any grid shows as selected.
            setDefaultSelect();
            AirListInfo.DataBean.SettledHouseAirListBean settledHouseAirListBean = houseAirList.get(0);
            settledHouseAirListBean.setSelected(true);
            notifyDataChanged();
            control_panel_dv.setHouseAirListBean(settledHouseAirListBean);
            mAirConditionQrno = settledHouseAirListBean.getAir_condition_qrno();
            getAirStatus();
        } else if (mOrderAirGvAdapter.getCount() > 0) {
            mType = 2;
            setDefaultSelect();
            AirListInfo.DataBean.OrderListBean orderListBean = orderAirList.get(0);
            orderListBean.setSelected(true);
            notifyDataChanged();
            control_panel_dv.setOrderAirListBean(orderListBean);
            mAirConditionQrno = orderListBean.getAir_condition_qrno();
            getAirStatus();
        } else if (mMeetingAirGvAdapter.getCount() > 0) {
            mType = 3;
            setDefaultSelect();
            AirListInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean = meetingAirList.get(0);
            meetingHouseAirListBean.setSelected(true);
            notifyDataChanged();
            control_panel_dv.setMeetingAirListBean(meetingHouseAirListBean);
            mAirConditionQrno = meetingHouseAirListBean.getAir_condition_qrno();
            getAirStatus();
        } else {
            // Reached only when every group is empty; no status request is made then.
            list_empty.setVisibility(View.VISIBLE);
        }
    }

    private void setMeetingAirList(AirListInfo.DataBean dataBean) {
        List<AirListInfo.DataBean.MeetingHouseAirListBean> dataBeanMeetingHouseAirList = dataBean.getMeeting_house_air_list();
        // Each time_list is a ";"-separated list of "start,end" segments, and only the last
        // segment's end decides removal. For "a,b;c,d" the end used is "d". An empty time_list
        // has no segment and keeps its item. time_list must be non-null, and its last segment
        // must contain a comma.
        meetingAirList.addAll(dataBeanMeetingHouseAirList);
        //去掉已结束预约的会议室空调
        for (int i = 0; i < meetingAirList.size(); i++) {
            String[] dataTime = null;
            String time_list = meetingAirList.get(i).getTime_list();
            dataTime = TextUtils.isEmpty(time_list) ? new String[0] : time_list.split("\\;");
            if (dataTime.length == 0) {
                continue;
            }
            String endTime = "";
            for (int j = 0; j < dataTime.length; j++) {
                endTime = dataTime[j];
            }
            String[] az = endTime.split("\\,");
            endTime = az[1];
            Log.i(TAG, "endTime: " + endTime);
            String currentTime = ViewHelper.getCurrentTime();
            // When ViewHelper.compareDate2 returns true for the current time against the last
            // segment's end, the unit is dropped from the list.
            boolean compareDate2 = ViewHelper.compareDate2(currentTime, endTime);
            if (compareDate2) {
                Log.i(TAG, "endTime---remove: " + endTime);
                meetingAirList.remove(i);
                // Stepping back keeps the loop from skipping the item that shifted into slot i
                // after the removal.
                i--;
            }
        }
        mMeetingAirGvAdapter.notifyDataSetChanged();
        // Each section is hidden when its list is empty; the same pattern is used for orders and
        // resident units.
        meeting_air_ll.setVisibility(mMeetingAirGvAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setOrderAirList(AirListInfo.DataBean dataBean) {
        List<AirListInfo.DataBean.OrderListBean> dataBeanOrderList = dataBean.getOrder_list();
        // addAll appends to whatever the list already holds, and the response list must be
        // non-null, since ArrayList.addAll throws on null.
        orderAirList.addAll(dataBeanOrderList);
        mOrderAirGvAdapter.notifyDataSetChanged();
        order_air_ll.setVisibility(mOrderAirGvAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setHouseAirList(AirListInfo.DataBean dataBean) {
        List<AirListInfo.DataBean.SettledHouseAirListBean> dataBeanSettledHouseList = dataBean.getSettled_house_air_list();
        houseAirList.addAll(dataBeanSettledHouseList);
        mHouseAirGvAdapter.notifyDataSetChanged();
        house_air_ll.setVisibility(mHouseAirGvAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        back_iv.setOnClickListener(this);
        reserve_tv.setOnClickListener(this);
        // Each grid's tap handler repeats the auto-selection steps of parseResult for the tapped
        // position, setting mType to its group number.
        house_air_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mType = 1;
                setDefaultSelect();
                AirListInfo.DataBean.SettledHouseAirListBean settledHouseAirListBean = houseAirList.get(position);
                settledHouseAirListBean.setSelected(true);
                notifyDataChanged();
                control_panel_dv.setHouseAirListBean(settledHouseAirListBean);
                mAirConditionQrno = settledHouseAirListBean.getAir_condition_qrno();
                getAirStatus();
            }
        });
        order_air_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mType = 2;
                setDefaultSelect();
                AirListInfo.DataBean.OrderListBean orderListBean = orderAirList.get(position);
                orderListBean.setSelected(true);
                notifyDataChanged();
                control_panel_dv.setOrderAirListBean(orderListBean);
                mAirConditionQrno = orderListBean.getAir_condition_qrno();
                getAirStatus();
            }
        });
        meeting_air_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mType = 3;
                setDefaultSelect();
                AirListInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean = meetingAirList.get(position);
                meetingHouseAirListBean.setSelected(true);
                notifyDataChanged();
                control_panel_dv.setMeetingAirListBean(meetingHouseAirListBean);
                mAirConditionQrno = meetingHouseAirListBean.getAir_condition_qrno();
                getAirStatus();
            }
        });
    }

    /**
     * All three adapters are refreshed because setDefaultSelect may have cleared a flag in any of
     * the lists, not only the tapped one.
     */
    private void notifyDataChanged() {
        mHouseAirGvAdapter.notifyDataSetChanged();
        mOrderAirGvAdapter.notifyDataSetChanged();
        mMeetingAirGvAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every item's selected flag in all three lists; callers mark the new selection
     * afterwards and then call notifyDataChanged.
     */
    private void setDefaultSelect() {
        for (int i = 0; i < houseAirList.size(); i++) {
            AirListInfo.DataBean.SettledHouseAirListBean airListBean = houseAirList.get(i);
            airListBean.setSelected(false);
        }
        for (int i = 0; i < orderAirList.size(); i++) {
            AirListInfo.DataBean.OrderListBean orderListBean = orderAirList.get(i);
            orderListBean.setSelected(false);
        }
        for (int i = 0; i < meetingAirList.size(); i++) {
            AirListInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean = meetingAirList.get(i);
            meetingHouseAirListBean.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv: {
                finish();
            }
            break;
            case R.id.reserve_tv: {//控制面板 "预定按钮"
                // Reservation is allowed only when LoginAction.isStay reports a resident; others
                // get a toast and no screen is opened.
                if (!LoginAction.isStay(AirControlV2Act.this)) {
                    ToastUtil.show(AirControlV2Act.this, "仅入驻用户才可以预定空调");
                    return;
                }
                Intent intent = new Intent(this, AirReserveV2Act.class);
                // The reservation screen is opened with is_exist set to "1".
                intent.putExtra("is_exist", "1");
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Queries the state of the unit in mAirConditionQrno. Failure offers a retry. With no
     * data object, the dashboard keeps its previous state.
     */
    private void getAirStatus() {
        // Every call, including a retry, resets the request state first.
        setRequestInit();
        // Capturing the incremented counter ties this request to its callbacks; tapping another
        // unit before a response arrives makes the earlier request stale.
        final int seq = ++mStatusRequestSeq;
        // mType is copied now so that a later tap cannot change which type the dashboard is
        // refreshed with.
        final int type = mType;
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("air_condition_qrno", mAirConditionQrno); //空调唯一编号
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(AirControlV2Act.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle bundle) {
                // A stale response is dropped without touching the page state, so only the newest
                // selection updates the dashboard.
                if (seq != mStatusRequestSeq) {
                    return;
                }
                setRequestSuccess();
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    // The optInt calls return 0 for missing keys, so a missing power, set_temp or
                    // fun field reaches the dashboard as 0.
                    int mode = dataObject.optInt("mode");
                    int lock = dataObject.optInt("lock");
                    int power = dataObject.optInt("power");
                    double now_temp = dataObject.optDouble("now_temp");//室内当前温度
                    int fun = dataObject.optInt("fun");
                    int set_temp = dataObject.optInt("set_temp");//设定温度
                    // The type is the one captured when the request was sent.
                    control_panel_dv.refreshLayout(power, set_temp, fun, type);
                }
            }

            @Override
            public void onConnectError(Bundle bundle) {
                // Only the newest request shows the failure state with a retry, but the base
                // handling below runs for stale failures as well.
                if (seq == mStatusRequestSeq) {
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            getAirStatus();
                        }
                    });
                }
                super.onConnectError(bundle);
            }

            @Override
            public void onBusinessFail(JSONObject jsonObject, Bundle bundle) {
                if (seq == mStatusRequestSeq) {
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            getAirStatus();
                        }
                    });
                }
                super.onBusinessFail(jsonObject, bundle);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GET_AIR_STATUS, params);
    }

    /**
     * Receives the AirOrderPay event and closes this screen.
     */
    public void onEvent(EventNotify.AirOrderPay airOrderPay) {//支付成功之后关掉此页面
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
