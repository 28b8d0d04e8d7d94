/*
 * Lists members to work together with, paged 20 at a time and filtered by location type and sex
 * type chosen in a dialog. requestData posts the page index and filters; its success handler
 * clears the list on page 0, appends memberPage.data and uses totalCount to drive the load-more
 * footer. Opening the screen also posts show_owner_place "1"; clearing the location from the
 * filter dialog, after a confirmation, posts "0" and closes the screen once that succeeds. index,
 * total_count and the filter fields are shared by the listeners and the response handler.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.WorkTogetherLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.WorkTogetherInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.bar.ImmersionBar;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.WListViewMore;
import com.cydaren.makerstar.widget.WorkTogetherLocationDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 一起工作列表页面
 */
public class WorkTogetherActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.screen_iv)
    private ImageView screen_iv;
    @ViewInject(id = R.id.work_together_lv)
    private WListViewMore work_together_lv;

    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;


    /**
     * Owned by the activity and handed to the adapter, then changed in place on every response.
     */
    private List<WorkTogetherInfo> workTogetherInfos = new ArrayList<>();
    private WorkTogetherLvAdapter mWorkTogetherLvAdapter;

    //页码
    private int index = 0;
    /**
     * Starts at 0 and is updated only when a response contains memberPage.
     */
    private int total_count;
    /**
     * Sent as show_owner_place; stays "1" until the user confirms clearing the location, and while
     * it is "0" a successful call finishes the activity.
     */
    private String mShowType = "1";// 1:显示, 0:隐藏
    /**
     * Both filters stay null until the first confirm in the filter dialog and are put into the
     * request map as they are.
     */
    private String mLocationType = null;
    private String mSexType = null;

    /**
     * The empty message sits inside the list header, so it is looked up on the inflated header
     * view.
     */
    private TextView list_empty;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //初始化沉浸式状态栏
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_work_together);
    }

    @Override
    protected void initData() {
        mWorkTogetherLvAdapter = new WorkTogetherLvAdapter(this, R.layout.work_together_lv_item, workTogetherInfos);
        View view = LayoutInflater.from(this).inflate(R.layout.work_together_lv_header, null);
        list_empty = (TextView) view.findViewById(R.id.list_empty);
        work_together_lv.addHeaderView(view);
        work_together_lv.addFooterView();
        work_together_lv.setAdapter(mWorkTogetherLvAdapter);
        setRequestInit();
        // The list request and the visibility call are sent one after the other; neither waits for
        // the other.
        requestData();
        hideOrShowOwnerPlace();
    }


    /**
     * 获取列表数据
     */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        map.put("locationType", mLocationType);
        map.put("sexType", mSexType);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                JSONObject memberPage = obj.optJSONObject("memberPage");
                // The clear runs before the memberPage null check, so a page-0 response without
                // memberPage empties the list while total_count keeps its previous value.
                if (index == 0) {
                    workTogetherInfos.clear();
                }
                if (memberPage != null) {
                    total_count = memberPage.optInt("totalCount");
                    Type listType = new TypeToken<List<WorkTogetherInfo>>() {
                    }.getType();
                    List<WorkTogetherInfo> list = new Gson().fromJson(memberPage.optString("data"), listType);
                    workTogetherInfos.addAll(list);
                }
                mWorkTogetherLvAdapter.notifyDataSetChanged();
                // With totalCount 30: page 0 gives 20 < 30 and loading continues; page 1 gives 30
                // and the footer is hidden.
                if (workTogetherInfos.size() < total_count) {
                    work_together_lv.onLoadingMore();
                } else {
                    work_together_lv.hideFooterView2();
                }
                // Only the header message is toggled; the list and refresh layout stay visible.
                if (workTogetherInfos.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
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
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.WORK_TOGETHER_LIST, params);
    }


    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(this);
        screen_iv.setOnClickListener(this);
        work_together_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // When the loaded size has reached total_count, no further page is requested.
                int data_count = workTogetherInfos.size();
                if (data_count >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
            }
        });

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 with the current filters and without
                // setRequestInit.
                index = 0;
                requestData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.screen_iv:
                // The dialog is given the current filters so it can open with them preselected.
                final WorkTogetherLocationDialog dialog = new WorkTogetherLocationDialog(this, mLocationType, mSexType);
                dialog.show();
                dialog.setOnChildBtnClickListener(new WorkTogetherLocationDialog.OnChildBtnClickListener() {
                    @Override
                    public void onClearAndExitClick(View view) {

                        ConfirmDialog dialog = new ConfirmDialog(WorkTogetherActivity.this, new ConfirmDialog.OnConfirmEvent() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // Confirmed clear: the visibility call is sent with "0", and its
                                // success closes this screen.
                                mShowType = "0";
                                hideOrShowOwnerPlace();
                            }
                        });
                        dialog.show();
                        dialog.setContentText("清除位置后，别人将无法发现你哦，确认清除吗？");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    }

                    @Override
                    public void onConfirmClick(String locationType, String sexType) {
                        mLocationType = locationType;
                        mSexType = sexType;
                        // A new filter restarts at page 0, so the response replaces the list
                        // instead of appending to it.
                        index = 0;
                        setRequestInit();
                        requestData();
                    }
                });
                LinearLayout title = dialog.getTitle();
                // Status-bar handling is applied to the dialog's own title bar; the navigation bar
                // is enabled on KitKat only in landscape.
                ImmersionBar.with(this, dialog, "1")
                        .titleBar(title)
                        .navigationBarWithKitkatEnable(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        .navigationBarColor(R.color.white)
                        .init();
                break;
        }
    }


    /**
     * 显示或者隐藏自己原始地点
     */
    private void hideOrShowOwnerPlace() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("show_owner_place", mShowType);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Success only matters when hiding; the progress dialog is also shown only in that
                // case, matching the showDialog argument.
                if (mShowType.equals("0")) {
                    finish();
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(mShowType.equals("0")).showToast(false).sendRequest(Constant.HIDE_OR_SHOW_OWNER_PLACE, params);
    }

}
