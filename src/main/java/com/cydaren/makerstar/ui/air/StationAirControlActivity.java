/*
 * Shows the air-conditioning units of a chosen station one floor at a time and loads the live
 * status of the selected unit into a dashboard. initData reads the last saved location from
 * preferences and requests the location list. On success, SET_DEFAULT_DATA goes through mHandler,
 * which picks the saved location (or the first one) and builds its floor tabs with setTab.
 * Selecting a tab stores mFloorId and queues GET_FLOOR_AIR_LIST to load that floor's units. The
 * first or tapped unit is then marked selected and queried by getAirStatus. Late replies are
 * dropped by comparing the floor id captured when the request was sent, or a status-request
 * sequence number, with the current one.
 */
package com.cydaren.makerstar.ui.air;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.StationAirControlAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.entity.FloorAirListInfo;
import com.cydaren.makerstar.entity.ManagerOfficeListInfo;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.widget.DashboardView;
import com.cydaren.makerstar.widget.GridViewForScrollView;
import com.cydaren.makerstar.widget.TimeDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class StationAirControlActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.change_station_tv)
    private TextView change_station_tv;
    private Context mContext;
    /**
     * Locations from the last successful office-list reply; the picker and both location lookups
     * read from this list.
     */
    private List<ManagerOfficeListInfo.DataBean.LocationListBean> locationListBeen = new ArrayList<>();
    /**
     * Floors of the location currently shown; tab positions index into this list in the same order
     * the tabs were added.
     */
    private List<ManagerOfficeListInfo.DataBean.LocationListBean.FloorListBean> floorListBeen = new ArrayList<>();
    /**
     * Backing list handed to the grid adapter at construction, so it is only changed in place with
     * clear and addAll and never reassigned; otherwise the adapter would keep showing the old
     * list.
     */
    private List<FloorAirListInfo.DataBean> floorAirListBeen = new ArrayList<>();
    @ViewInject(id = R.id.floor_tab_layout)
    private TabLayout floor_tab_layout;
    @ViewInject(id = R.id.more_station_iv)
    private ImageView more_station_iv;
    @ViewInject(id = R.id.more_station_ll)
    private LinearLayout more_station_ll;
    private String location_id;
    private String location_name;
    private StationAirControlAdapter mFloorAirGvAdapter;
    private ArrayList<CommonSelector> csList = new ArrayList<>();
    @ViewInject(id = R.id.line_view)
    private View line_view;
    @ViewInject(id = R.id.list_empty)
    private FrameLayout list_empty;
    @ViewInject(id = R.id.control_panel_dv)
    private DashboardView control_panel_dv;
    /**
     * Floor id of the selected tab; getFloorAirList compares a reply's floor against this value to
     * discard replies for floors the user has left.
     */
    private String mFloorId;
    /**
     * Incremented by every getAirStatus call so that only the reply to the newest status request
     * updates the dashboard.
     */
    private int mStatusRequestSeq = 0;
    private static final int SET_DEFAULT_DATA = 0;
    private static final int GET_FLOOR_AIR_LIST = 1;
    private static final int NOTIFY_ADAPTER = 2;
    @ViewInject(id = R.id.floor_air_gv)
    private GridViewForScrollView floor_air_gv;
    private SharedPreferences mLocationPreferences;

    /**
     * Linear scan that tells whether the saved location id still exists in the fetched list.
     * TextUtils.equals is null-safe, and two null ids compare equal.
     */
    private boolean hasCurrentLocation() {
        for (ManagerOfficeListInfo.DataBean.LocationListBean currentLocation : locationListBeen) {
            if (TextUtils.equals(currentLocation.getLocation_id(), location_id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the floor tabs and floor list with those of the given location, or switches to the
     * empty view when it has no floors.
     */
    private void setTab(ManagerOfficeListInfo.DataBean.LocationListBean currentLocation) {
        floorListBeen.clear();
        floor_tab_layout.removeAllTabs();
        List<ManagerOfficeListInfo.DataBean.LocationListBean.FloorListBean> floor_list = currentLocation.getFloor_list();
        if (floor_list != null) {
            floorListBeen.addAll(floor_list);
        }
        if(floorListBeen == null || floorListBeen.isEmpty()){
            floorAirListBeen.clear();
            // With no floors there is no tab to trigger a reload, so the previous location's units
            // are cleared here; otherwise they would stay in the grid.
            mFloorAirGvAdapter.notifyDataSetChanged();
            list_empty.setVisibility(View.VISIBLE);
            floor_tab_layout.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }else{
            list_empty.setVisibility(View.GONE);
            floor_tab_layout.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
            // Adding the first tab to a TabLayout that has just been emptied selects it. The tab
            // listener from initEvent then fires and loads that floor's units, so the first floor
            // needs no separate load call here.
            for (int i = 0; i < floorListBeen.size(); i++) {
                String floor_name = floorListBeen.get(i).getFloor_name();
                floor_tab_layout.addTab(floor_tab_layout.newTab().setText(floor_name));
            }
            // Passes 35dp, converted to pixels, as the right margin that setTabWidth puts after
            // each tab.
            setTabWidth(floor_tab_layout, AppUtil.dip2px(mContext, 35));

            if (floor_tab_layout.getChildCount() >= 1) {
                floor_tab_layout.getChildAt(0).requestFocus();
            }
        }

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Offsets the title bar below the status bar and asks for dark status-bar text, with 0.2
        // passed as the second argument.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any hook the base class runs from there already sees a
        // non-null context.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_station_air_control);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The adapter wraps floorAirListBeen itself, so later list changes only need
        // notifyDataSetChanged.
        mFloorAirGvAdapter = new StationAirControlAdapter(this, R.layout.air_control_gv_item, floorAirListBeen);
        floor_air_gv.setAdapter(mFloorAirGvAdapter);
        // Private preferences file holding the last location. Both values are null if nothing was
        // saved, and a null id makes SET_DEFAULT_DATA fall back to the first location.
        mLocationPreferences = getSharedPreferences("current_location", MODE_PRIVATE);
        location_name = mLocationPreferences.getString("location_name",null);
        location_id = mLocationPreferences.getString("location_id", null);

        setRequestInit();
        getManagerOfficeList();
    }

    /**
     * Fetches every location with its floors. The request map is empty, so only whatever
     * RequestParamsUtil adds is sent.
     */
    private void getManagerOfficeList() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ManagerOfficeListInfo mManagerOfficeListInfo = new Gson().fromJson(resp.toString(), ManagerOfficeListInfo.class);
                List<ManagerOfficeListInfo.DataBean.LocationListBean> location_list = mManagerOfficeListInfo.getData().getLocation_list();
                // No locations: hide the switcher and the tabs and show the empty view.
                // SET_DEFAULT_DATA is still posted but does nothing for an empty list.
                if(location_list == null || location_list.isEmpty()){
                    change_station_tv.setVisibility(View.GONE);
                    list_empty.setVisibility(View.VISIBLE);
                    floor_tab_layout.setVisibility(View.GONE);
                    line_view.setVisibility(View.GONE);
                }else{
                    change_station_tv.setVisibility(View.VISIBLE);
                    list_empty.setVisibility(View.GONE);
                    floor_tab_layout.setVisibility(View.VISIBLE);
                    line_view.setVisibility(View.VISIBLE);
                    // Appended, not replaced. Failure paths never add entries, so a retry after a
                    // failure does not duplicate locations.
                    locationListBeen.addAll(location_list);
                }
                // mHandler is nulled in onDestroy, so a reply that arrives after the screen is
                // gone posts nothing.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SET_DEFAULT_DATA);
                }
            }


            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                // The retry repeats the whole location load, and the switcher stays hidden until a
                // retry succeeds.
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getManagerOfficeList();
                    }
                });
                change_station_tv.setVisibility(View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getManagerOfficeList();
                    }
                });;
                change_station_tv.setVisibility(View.GONE);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_MANAGER_OFFICE_LIST, params);
    }

    /**
     * Created in a field initializer on the main thread, so its messages run there and may touch
     * views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_DEFAULT_DATA:
                    if(locationListBeen == null || locationListBeen.isEmpty()){

                    }else{
                        // With one location there is nothing to pick, so the arrow is hidden and
                        // the row stops reacting to taps.
                        if(locationListBeen.size() == 1){
                            //隐藏箭头按钮，解绑监听器
                            more_station_iv.setVisibility(View.GONE);
                            more_station_ll.setOnClickListener(null);
                        }else{
                            more_station_iv.setVisibility(View.VISIBLE);
                            more_station_ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // AppUtil.isFastClick filters repeated taps so only one picker
                                    // opens per burst.
                                    if(!AppUtil.isFastClick()){
                                        // Rebuilt on every open so the picker entries mirror
                                        // locationListBeen exactly.
                                        csList.clear();
                                        for (int i = 0; i < locationListBeen.size(); i++) {
                                            CommonSelector cs = new CommonSelector();
                                            cs.name = locationListBeen.get(i).getLocation_name();
                                            cs.id = locationListBeen.get(i).getLocation_id();
                                            csList.add(cs);
                                        }
                                        TimeDialog mtimeDialog = new TimeDialog(mContext, 1, csList, new TimeDialog.ChooseListener() {
                                            @Override
                                            public void setData(String name, String id) {
                                                // Updates the visible name and the tabs only;
                                                // location_id and the preferences are left unchanged
                                                // by this choice.
                                                change_station_tv.setText(name);
                                                for (ManagerOfficeListInfo.DataBean.LocationListBean currentLocation : locationListBeen) {
                                                    if(TextUtils.equals(currentLocation.getLocation_id(), id)){
                                                        setTab(currentLocation);
                                                    }
                                                }
                                            }
                                        });
                                        mtimeDialog.show();
                                    }
                                }
                            });
                        }
                        //如果没有保存location_id或没有查询到该location_id
                        if(TextUtils.isEmpty(location_id) || !hasCurrentLocation()){
                            //默认设置展示第一个地点的分类
                            ManagerOfficeListInfo.DataBean.LocationListBean currentLocation = locationListBeen.get(0);
                            // Fallback path. For example, with a saved id "B" and fetched ids "A"
                            // and "C", hasCurrentLocation is false, so location "A" is shown.
                            change_station_tv.setText(currentLocation.getLocation_name());
                            setTab(currentLocation);
                        }else{
                            // If the saved id appears more than once, setTab runs for each match
                            // and the last match wins.
                            for (ManagerOfficeListInfo.DataBean.LocationListBean currentLocation : locationListBeen) {
                                if(TextUtils.equals(currentLocation.getLocation_id(), location_id)){
                                    change_station_tv.setText(currentLocation.getLocation_name());
                                    setTab(currentLocation);
                                }
                            }

                        }

                    }
                    break;
                case GET_FLOOR_AIR_LIST:
                    // Cleared before the request so the reply appends onto an empty list. The grid
                    // is only notified once the reply or an error arrives.
                    floorAirListBeen.clear();
                    getFloorAirList();
                    break;
                case NOTIFY_ADAPTER:
                    mFloorAirGvAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Loads the units of the floor in mFloorId. That id is captured so a reply can be matched
     * against the floor selected when it returns.
     */
    private void getFloorAirList() {
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("floor_id", mFloorId);
        final String requestFloorId = mFloorId;
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // For example, a request for floor 3 is sent and the user switches to floor 5
                // before it returns. The floor 3 reply is dropped, so floor 5's grid never mixes
                // in its units.
                if (!TextUtils.equals(requestFloorId, mFloorId)) {
                    return;
                }
                setRequestSuccess();
                FloorAirListInfo mFloorAirListInfo = new Gson().fromJson(resp.toString(), FloorAirListInfo.class);
                List<FloorAirListInfo.DataBean> floor_air_list = mFloorAirListInfo.getData();
                if(floor_air_list == null || floor_air_list.isEmpty()){
                    list_empty.setVisibility(View.VISIBLE);
                }else{
                    list_empty.setVisibility(View.GONE);
                    floorAirListBeen.addAll(floor_air_list);
                }
                // Runs for an empty reply as well, so the grid drops units of the previous floor
                // that were cleared before the request.
                mFloorAirGvAdapter.notifyDataSetChanged();

                //设置控制面板的初始值
                if(mFloorAirGvAdapter.getCount() > 0){
                    for (int i = 0; i <floorAirListBeen.size(); i++) {
                        floorAirListBeen.get(i).setSelected(false);
                    }
                    FloorAirListInfo.DataBean currentDefaultStationAir = floorAirListBeen.get(0);
                    currentDefaultStationAir.setSelected(true);
                    control_panel_dv.setStationAirListBean(currentDefaultStationAir);
                    //获取空调当前状态
                    getAirStatus(currentDefaultStationAir.getAir_condition_qrno());
                }
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                // The list was cleared before this request, so refreshing shows an empty grid
                // behind the retry prompt.
                mFloorAirGvAdapter.notifyDataSetChanged();
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        // The retry reads mFloorId at the time it runs, so it reloads whichever
                        // floor is selected then.
                        getFloorAirList();
                    }
                });
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                mFloorAirGvAdapter.notifyDataSetChanged();
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getFloorAirList();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_FLOOR_AIR_LIST, params);
    }

    @Override
    protected void initEvent() {
        floor_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Removing any queued load first means rapid tab switches leave at most one
                // pending GET_FLOOR_AIR_LIST, for the last tab chosen.
                mHandler.removeMessages(GET_FLOOR_AIR_LIST);
                int position = tab.getPosition();
                String floor_name = floorListBeen.get(position).getFloor_name();
                mFloorId = floorListBeen.get(position).getFloor_id();
                Log.i(TAG, "floor_id:"+mFloorId+"----- floor_name:"+floor_name);
                mHandler.sendEmptyMessage(GET_FLOOR_AIR_LIST);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        floor_air_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i <floorAirListBeen.size(); i++) {
                    floorAirListBeen.get(i).setSelected(false);
                }
                // The grid position matches the list index because the adapter is built directly
                // on floorAirListBeen.
                FloorAirListInfo.DataBean currentStationAir = floorAirListBeen.get(position);
                currentStationAir.setSelected(true);
                mFloorAirGvAdapter.notifyDataSetChanged();
                //设置式空调控制面板
                control_panel_dv.setStationAirListBean(currentStationAir);
                //获取空调当前状态
                getAirStatus(currentStationAir.getAir_condition_qrno());
            }
        });
    }

    /**
     * Queries one unit's current state by its air_condition_qrno and pushes power, set temperature
     * and fan value into the dashboard.
     */
    private void getAirStatus(final String air_condition_qrno) {
        setRequestInit();
        final int seq = ++mStatusRequestSeq;
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("air_condition_qrno", air_condition_qrno);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject dataList, Bundle extras) {
                // For example, the user taps unit A (seq 4) and then unit B (seq 5). A's reply
                // carries seq 4, which no longer equals 5, so it is ignored.
                if (seq != mStatusRequestSeq) {
                    return;
                }
                setRequestSuccess();
                JSONObject data = dataList.optJSONObject("data");
                if(data != null){
                    // optInt and optDouble return 0 or NaN for missing keys, so an incomplete
                    // reply still refreshes the dashboard with those defaults.
                    int mode = data.optInt("mode");
                    int lock = data.optInt("lock");
                    int power = data.optInt("power");
                    double now_temp = data.optDouble("now_temp");
                    int fun = data.optInt("fun");
                    int set_temp = data.optInt("set_temp");

                    control_panel_dv.refreshLayout(power,set_temp, fun, 0);
                }
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                // Only the newest request may show the retry prompt; failures of superseded
                // requests are silent.
                if (seq == mStatusRequestSeq) {
                    setRequestFailure(new BaseA.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // The retry takes a fresh sequence number, so it becomes the newest
                            // request and its reply is accepted.
                            getAirStatus(air_condition_qrno);
                        }
                    });
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                if (seq == mStatusRequestSeq) {
                    setRequestFailure(new BaseA.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            getAirStatus(air_condition_qrno);
                        }
                    });
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false).sendRequest(Constant.GET_AIR_STATUS, params);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     *  改变tab宽度
     * @param tabLayout
     * @param padding
     */
    private void setTabWidth(final TabLayout tabLayout, final int padding) {
        // Posted to run after the pending layout pass, when the tab views exist and may already
        // have a measured width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 计算tabLayout 下划线的长度。
                try {
                    // The TabLayout's first child is the strip that holds one view per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性。tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Applies the value returned by AppUtil.sp2px(13, 1) as the tab text size.
                        mTextView.setTextSize(AppUtil.sp2px(13, 1));
                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet. Measuring with 0
                        // specs (UNSPECIFIED) yields the text's natural width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //给tabView设置宽度
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly as wide as its text, and the given padding is
                        // added as a right margin. The indicator spans the tab, so it ends up as
                        // wide as the label.
                        params.width = width;
                        params.rightMargin = padding;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            // Drops queued messages so no handler case touches views after destruction. Nulling
            // the field makes the null checks in the reply handlers skip posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
