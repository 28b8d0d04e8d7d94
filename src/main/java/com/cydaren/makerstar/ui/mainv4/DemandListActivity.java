/*
 * Shows a paged, searchable list of crowdsourcing demands that can be filtered by category. On
 * start it fetches the categories, builds one selectable chip per category in resource_status and
 * marks the first one, then requests page 0 of demands. Choosing a chip, editing the search text,
 * pull-to-refresh and the two bus events all reset mCurrentPageNo to 0 and call getDemandData;
 * reaching the end of the list raises the page number instead. getDemandData reads the shared
 * state mItemId, the search text and mCurrentPageNo, and its callback replaces or extends
 * demandList, which the adapter shows. The title and the search box sit side by side in a
 * horizontal scroller that only code can move.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.DemandLvAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Demand;
import com.cydaren.makerstar.entity.DemandClassifyInfo;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.WListViewMore;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class DemandListActivity extends BaseA implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, WListViewMore.onLoadListener {
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.issue_tv)
    private TextView issue_tv;
    @ViewInject(id = R.id.setting_tv)
    private TextView setting_tv;
    @ViewInject(id = R.id.title_name_tv)
    private TextView title_name_tv;
    @ViewInject(id = R.id.search_rl)
    private RelativeLayout search_rl;
    @ViewInject(id = R.id.h_scrollview)
    private HorizontalScrollView h_scrollview;
    @ViewInject(id = R.id.search_icon)
    private ImageView search_icon;
    @ViewInject(id = R.id.setting_ll)
    private LinearLayout setting_ll;
    @ViewInject(id = R.id.close_iv)
    private ImageView close_iv;
    @ViewInject(id = R.id.cancel_tv)
    private TextView cancel_tv;
    @ViewInject(id = R.id.search_ll)
    private LinearLayout search_ll;
    @ViewInject(id = R.id.search_et)
    private EditText search_et;
    @ViewInject(id = R.id.resource_status)
    private RadioGroup resource_status;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.demand_lv)
    private WListViewMore demand_lv;
    @ViewInject(id = R.id.no_data_iv)
    private ImageView no_data_iv;

    private DemandLvAdapter mDemandLvAdapter;
    private List<DemandClassifyInfo> demandClassifyInfoList = new ArrayList<>();
    /**
     * Holds the rows of every page loaded so far; it is handed to the adapter once and afterwards
     * only cleared or appended to, each time followed by notifyDataSetChanged.
     */
    private List<Demand> demandList=new ArrayList<>();
    /**
     * Id of the tapped category chip, sent as item_id; it stays null until a chip is tapped.
     */
    private String mItemId;
    /**
     * mCurrentPageNo is the zero-based page sent as pageNo. mTotalCount is the server's
     * totalCount, compared with demandList.size() to tell whether more pages remain.
     */
    private int mCurrentPageNo,mTotalCount;
    /**
     * Created during activity construction, so it posts to the main thread; used to defer work
     * until after a click has been handled.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demand_list);

    }

    @Override
    protected void initData() {
        MobclickAgent.onEvent(this, "umeng_demand_list");
        initLeftIv();
        setTopTitleWidth();
        ViewHelper.setRefreshData(refresh_layout, this);
        mDemandLvAdapter=new DemandLvAdapter(this,demandList);
        demand_lv.addFooterView();
        demand_lv.setAdapter(mDemandLvAdapter);
        setRequestInit();
        // Demands are not requested here directly: the category callback requests them once the
        // chips exist.
        getDemandClassify();




    }

    /**
     * 获取需求分类
     */
    private void getDemandClassify() {
        // Category request with no parameters; no progress dialog or toast is shown.
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                Type dataType = new TypeToken<List<DemandClassifyInfo>>() {
                }.getType();

                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject != null) {
                    // item_list arrives as a JSON string; if it is missing, optString yields ""
                    // and Gson returns null, so no chips are built and no demand request is sent.
                    List<DemandClassifyInfo> demandClassifyInfoList1 = new Gson().fromJson(jsonObject.optString("item_list"), dataType);
                    if (demandClassifyInfoList1!=null){
                        // Categories are appended in server order, so chip j is always built from
                        // list entry j; the click handler below depends on this.
                        demandClassifyInfoList.addAll(demandClassifyInfoList1);
                        for (int i = 0; i < demandClassifyInfoList.size(); i++) {
                            //加载RadioButton
                            View inflate = LayoutInflater.from(DemandListActivity.this).inflate(R.layout.resource_type_item, resource_status, false);
                            TextView type_name = (TextView) inflate.findViewById(R.id.type_name);
                            type_name.setText(demandClassifyInfoList.get(i).getName());
                            // The category id rides on the chip's tag and is read back on click
                            // into mItemId.
                            inflate.setTag(demandClassifyInfoList.get(i).getId());
                            inflate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mItemId = (String) v.getTag();
                                    int count = resource_status.getChildCount();
                                    for (int j = 0; j < count; j++) {
                                        View o = resource_status.getChildAt(j);
                                        // Compares by index: child j is taken to be the chip for
                                        // demandClassifyInfoList entry j, so exactly the chips
                                        // carrying the tapped id become selected.
                                        if (TextUtils.equals(demandClassifyInfoList.get(j).getId(), mItemId)) {
                                            o.setSelected(true);
                                        } else {
                                            o.setSelected(false);
                                        }
                                    }
                                    //刷新页面
                                    mCurrentPageNo=0;
                                    // With mCurrentPageNo at 0, the response replaces the list
                                    // instead of appending to it.
                                    getDemandData();
                                }
                            });

                            resource_status.addView(inflate);
                        }
                        //初始化
                        int count = resource_status.getChildCount();
                        for (int j = 0; j < count; j++) {
                            View o = resource_status.getChildAt(j);
                            // Only the first chip is marked as selected here; mItemId is not
                            // assigned, so the first demand request carries whatever mItemId holds
                            // at that moment.
                            if (j == 0) {
                                o.setSelected(true);
                            } else {
                                o.setSelected(false);
                            }
                        }
                        //获取众包需求列表
                        getDemandData();
                        }
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // Retry resets the request state and starts again from the category request, which
                // then requests the demands itself.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getDemandClassify();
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
                        getDemandClassify();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.GET_ALL_ONE_ITEM_AND_STATUS, new AjaxParams());
    }

    /**
     * @描述 获取搜索列表
     */
    private void getDemandData() {
        // Each call sends the current search text, category, a fixed page size of 20 and
        // mCurrentPageNo; the search text may be empty.
        String keyword=search_et.getText().toString();
        AjaxParams ajaxParams=new AjaxParams();
        Map<String,String> map=new HashMap<>();
        map.put("keyword",keyword);
        map.put("item_id",mItemId);
        map.put("pageSize","20");
        map.put("pageNo",mCurrentPageNo+"");
        // The map is wrapped by RequestParamsUtil into a single "params" form field.
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Stops the refresh spinner and the loading footer before the data is inspected,
                // so both stop even when the data is missing.
                ViewHelper.setRefreshing(refresh_layout, false);
                demand_lv.hideFooterView();
                setRequestSuccess();

                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject != null) {
                    int is_set_item=jsonObject.optInt("is_set_item");//为2时展示"精准接收范围提示"
                    // Re-evaluated on every successful response, which also brings back a hint
                    // that was dismissed through close_iv.
                    if (is_set_item==2) {
                        setting_ll.setVisibility(View.VISIBLE);
                    }else {
                        setting_ll.setVisibility(View.GONE);
                    }
                    JSONObject jsonObject1=jsonObject.optJSONObject("page");
                    // The total and the rows both come from data.page: totalCount and data.
                    mTotalCount=jsonObject1.optInt("totalCount");
                    Type type=new TypeToken<List<Demand>>(){}.getType();
                    List<Demand> list= new Gson().fromJson(jsonObject1.optString("data"),type);
                    // Page 0 replaces the list and later pages append to it. Example with
                    // totalCount 45: page 0 gives 20 rows (20 < 45, so the footer keeps loading);
                    // page 1 gives 40; page 2 gives 45, and the footer is switched to its end
                    // state.
                    if (mCurrentPageNo==0) {
                        demandList.clear();
                    }
                    if (list!=null && !list.isEmpty()) {
                        demandList.addAll(list);
                    }
                    if (demandList.size() < mTotalCount) {
                        demand_lv.onLoadingMore();
                    } else {
                        demand_lv.hideFooterView2();
                    }
                    // An empty result swaps the refresh layout for the empty-state image. While
                    // the layout is hidden, new data comes only from a chip, a search edit or a
                    // bus event.
                    if (demandList.size() <= 0) {
                        no_data_iv.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);
                    } else {
                        no_data_iv.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                    }
                    mDemandLvAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Retry re-sends with the current mCurrentPageNo. After loadNextPage has already
                // raised it, this asks for the same page again.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getDemandData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getDemandData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.DEMAND_V102, ajaxParams);

    }


    /**
     * Horizontal offset of the search box inside h_scrollview; it equals the title width set in
     * setTopTitleWidth.
     */
    private int mActualAvailableWidth;


    //设置搜索框的尺寸
    private void setTopTitleWidth() {
        // Title width is the screen width minus 60dp. For example, on a 1080px screen at density 3
        // this is 1080 - 180 = 900px.
        mActualAvailableWidth = App.getInstance().appData.getWidth() - DensityUtil.dip2px(this, 60);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(mActualAvailableWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        title_name_tv.setLayoutParams(titleParams);

        LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams) search_rl.getLayoutParams();

        // The search box is 14dp narrower than the title: on the same screen, 1080 - 222 = 858px.
        searchLayoutParams.width = App.getInstance().appData.getWidth() - DensityUtil.dip2px(this, 60 + 14);
        search_rl.setLayoutParams(searchLayoutParams);
    }

    @Override
    protected void initEvent() {
        issue_tv.setOnClickListener(this);
        h_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the user from dragging the scroller; it moves only
                // through smoothScrollTo in onClick.
                return true;
            }
        });
        search_icon.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        refresh_layout.setOnRefreshListener(this);
        demand_lv.setLoadListener(this);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText("") done by cancel_tv, restarts at page 0 and
                // sends a request, so each keystroke triggers its own request.
                mCurrentPageNo = 0;
                getDemandData();
            }
        });
        setting_tv.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        demand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into demandList; the demand's
                // id is passed to CrowdsourceAct as "id".
                String demandId = demandList.get(position).getId();
                Intent checkResourceIntent=new Intent(DemandListActivity.this,CrowdsourceAct.class).putExtra("id",demandId);
                startActivity(checkResourceIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_tv:
                // isFastClick filters repeated taps. Publishing needs a logged-in user; otherwise
                // the login screen opens instead.
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(this)){
                        Bundle bundle=new Bundle();
                        bundle.putString("intentType","normal");
                        startActivity(DemandIssueActivity.class,bundle);
                    }else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.search_icon:
                if (!AppUtil.isFastClick()) {
                    search_icon.setVisibility(View.GONE);
                    search_ll.setVisibility(View.VISIBLE);
                    // Posted so that the keyboard and the scroll run after this click has returned
                    // and the search box has been made visible.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewHelper.showSoftView(search_et);

                            // Scrolling by the title width brings the search box into view in
                            // place of the title.
                            h_scrollview.smoothScrollTo(mActualAvailableWidth, 0);
                        }
                    });


                }
                break;
            case R.id.cancel_tv:
                if (!AppUtil.isFastClick()) {
                    search_icon.setVisibility(View.VISIBLE);
                    search_ll.setVisibility(View.GONE);
                    // Clearing the text fires afterTextChanged, which reloads page 0 without a
                    // keyword.
                    search_et.setText("");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewHelper.hideSoftInputFromWindow(DemandListActivity.this);
                            // Scrolls back to offset 0 so the title shows again, after the
                            // keyboard is hidden.
                            h_scrollview.smoothScrollTo(0, 0);
                            search_icon.setFocusable(true);
                            search_icon.setFocusableInTouchMode(true);

                        }
                    });
                }
                break;
            case R.id.setting_tv:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(this)) {
                        startActivity(ReceivingRangeActivity.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.close_iv:
                // Hides the range hint only until the next successful list response reapplies
                // is_set_item.
                setting_ll.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Reloads from page 0 when a ReceivingRangeSaveEvent is delivered, since the saved range can
     * change what the server returns.
     */
    public void onEvent(EventNotify.ReceivingRangeSaveEvent e){
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mCurrentPageNo=0;
        getDemandData();
    }

    @Override
    public void loadCurrentPage() {

    }

    @Override
    public void loadNextPage() {
        // Requests the next page only while fewer rows than totalCount are held. With 45 held out
        // of 45, it only logs.
        int listSize = demandList.size();
        if (listSize >= mTotalCount) {
            LogUtil.i(TAG, "no more data");
        } else {
            mCurrentPageNo++;
            getDemandData();
        }
    }

    /**
     * Delivered after DemandPreviewActivity posts SubmitDemand on a successful publish, so the new
     * demand can appear after a reload from page 0.
     */
    public void onEvent(EventNotify.SubmitDemand event){
        onRefresh();
    }

}
