/*
 * Shows a paged list of headline items fetched by POST, 20 per page, with pull-to-refresh,
 * load-more on scroll, tap to open an item's URL in a detail screen, and confirmed delete for
 * logged-in users. initData registers a receiver for the login and logout broadcasts, builds the
 * adapter over the shared dataList and requests the first page, while initEvent wires load-more.
 * mPageNo and mTotalCount are shared state: parseResult clears the list only when mPageNo is 0,
 * and load-more stops asking once dataList holds totalCount items. onAttach must run before
 * initData because mActivity is used throughout.
 */
package com.cydaren.makerstar.ui.v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.HeadLineLvAdapter;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.HeadLinesInfo;
import com.cydaren.makerstar.ui.headline.WebDetailActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 简介: 头条
 */
public class Tab1HeadlineFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.headline_lv)
    WListViewMore headline_lv;

    @ViewInject(id = R.id.list_empty)
    TextView list_empty;

    @ViewInject(id = R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;

    /**
     * Zero-based page index sent as pageNo; onRefresh resets it to 0 and load-more adds 1, and
     * page 0 makes parseResult replace the list instead of appending.
     */
    private int mPageNo = 0;

    private HeadLineLvAdapter mHeadLineLvAdapter;

    /**
     * Handed to the adapter by reference, so every change here is followed by notifyDataSetChanged
     * to redraw the list.
     */
    private List<HeadLinesInfo> dataList = new ArrayList<>();

    private Activity mActivity;

    /**
     * Set from data.totalCount of each query response and compared with dataList.size() to decide
     * whether more pages exist.
     */
    private int mTotalCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored because initData, the receivers, the HTTP calls and the toasts all need an
        // Activity context.
        this.mActivity = activity;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1_headline, container, false);
        return view;
    }

    @Override
    protected void initData() {

        IntentFilter loginFilter = new IntentFilter("com.cydaren.makerstar.login");
        IntentFilter logoutFilter = new IntentFilter("com.cydaren.makerstar.logout");

        // One receiver is registered under both filters, so a login or a logout reloads from page
        // 0 through onRefresh.
        mActivity.registerReceiver(mReceiver, loginFilter);
        mActivity.registerReceiver(mReceiver, logoutFilter);

        ViewHelper.setRefreshData(refresh_layout, this);

        mHeadLineLvAdapter = new HeadLineLvAdapter(mActivity,
                R.layout.tab1_headline_lv_item, dataList,
                new HeadLineLvAdapter.OnChildClickListener() {
                    @Override
                    public void onItemLayoutClick(int position) {
                        Bundle bundle = new Bundle();
                        // The clicked position indexes dataList directly to pick the URL passed to
                        // the detail screen.
                        bundle.putString("url", dataList.get(position).getUrl());
                        startActivity(WebDetailActivity.class, bundle);
                    }

                    @Override
                    public void onDeleteClick(int position) {
                        // Delete needs a logged-in user; otherwise the login screen is opened and
                        // nothing is deleted.
                        if (LoginAction.isLogin(mActivity)) {
                            showConfirmDialog(position);
                        } else {
                            startActivity(LoginAct.class);
                        }
                    }
                });

        headline_lv.addFooterView();
        headline_lv.setAdapter(mHeadLineLvAdapter);

        // true so the first load goes through setRequestInit.
        queryHeadLinesData(true);
    }

    private void showConfirmDialog(final int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The id is read when the user confirms, using the position captured when the
                // dialog was opened.
                String id = dataList.get(position).getId();
                deleteHeadlineById(id);
            }
        });

        confirmDialog.show();

        confirmDialog.setContentText("确定删除此项目?");


    }

    /**
     * 删除头条
     */
    private void deleteHeadlineById(final String id) {
        // All three outcomes below call setRequestSuccess, so the request state started here ends
        // whether the delete succeeds or fails.
        setRequestInit();
        Map<String, String> headlineMap = new HashMap<>();

        headlineMap.put("id", id);

        HttpC httpC = new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jobj) {
                super.onBusinessSuccess(jobj);
                setRequestSuccess();

                // Removes local entries by matching id with equals rather than by list position.
                for (int i = 0; i < dataList.size(); i++) {

                    if (dataList.get(i).getId().equals(id)) {
                        dataList.remove(i);
                    }

                }

                mHeadLineLvAdapter.notifyDataSetChanged();
                Toast.makeText(mActivity, "删除成功！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onBusinessFail(String errorInfo) {
                super.onBusinessFail(errorInfo);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }
        });

        // Unlike the query, this request passes showToast(true).
        httpC.showToast(true).doPost(Constant.DELETE_HEADLINE_BY_ID, headlineMap);

    }


    /**
     * 查询头条
     */
    private void queryHeadLinesData(final boolean showLoadingDialog) {

        // Only the first load and the retry listeners pass true; pull-to-refresh and load-more
        // pass false.
        if (showLoadingDialog)
            setRequestInit();

        Map<String, String> hdMaps = new HashMap<>();
        // For example, the third page sends pageNo "2" with pageSize "20".
        hdMaps.put("pageNo", mPageNo + "");
        hdMaps.put("pageSize", "20");

        HttpC httpC = new HttpC(mActivity, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject jobj) {
                super.onBusinessSuccess(jobj);
                setRequestSuccess();
                // Stops the swipe indicator once a page has arrived.
                ViewHelper.setRefreshing(refresh_layout, false);
                parseResult(jobj);

            }

            @Override
            public void onBusinessFail(String errorInfo) {
                super.onBusinessFail(errorInfo);
                // The retry listener reloads the current mPageNo with the loading state shown.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryHeadLinesData(true);
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryHeadLinesData(true);
                    }
                });
            }
        });

        httpC.showToast(false).doPost(Constant.QUERY_HEADLINES_INFO, hdMaps);

    }

    /**
     * 解析数据
     */
    private void parseResult(JSONObject result) {


        // Expected response shape: an object "data" holding totalCount and a nested "data" array
        // of items.
        JSONObject jobj = result.optJSONObject("data");

        mTotalCount = jobj.optInt("totalCount");

        if (mPageNo == 0) {
            dataList.clear();
        }

        Type listType = new TypeToken<List<HeadLinesInfo>>() {
        }.getType();

        List<HeadLinesInfo> list;

        // The nested array is taken as a JSON string and turned into HeadLinesInfo objects by Gson
        // using the TypeToken type.
        list = new Gson().fromJson(jobj.optString("data"), listType);

        dataList.addAll(list);

        mHeadLineLvAdapter.notifyDataSetChanged();

        // Example: with totalCount 45, pages 0 and 1 leave 40 items, so 40 < 45 keeps the footer
        // loading; page 2 brings 45 and the footer is hidden.
        if (dataList.size() < mTotalCount) {
            headline_lv.onLoadingMore();
        } else {
            headline_lv.hideFooterView2();
        }

        // The empty-state text shows only when no items are loaded.
        if (dataList.size() <= 0) {
            list_empty.setVisibility(View.VISIBLE);
        } else {
            list_empty.setVisibility(View.GONE);
        }


    }


    @Override
    protected void initEvent() {

        headline_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                int totalItemCount = dataList.size();

                // This guard stops mPageNo from moving past the last page; with 45 of 45 loaded it
                // only logs.
                if (totalItemCount >= mTotalCount) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    mPageNo = mPageNo + 1;
                    queryHeadLinesData(false);

                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });


    }


    @Override
    public void onRefresh() {
        // Back to page 0 so parseResult clears the old items before adding the fresh first page.
        mPageNo = 0;
        queryHeadLinesData(false);
    }

    @Override
    public void onDestroyView() {
        // One unregisterReceiver call removes the receiver from both filters registered in
        // initData.
        mActivity.unregisterReceiver(mReceiver);
        super.onDestroyView();
    }


    /**
     * 广播接收 -- 刷新数据
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any login or logout broadcast reloads the list the same way as a pull-to-refresh.
            onRefresh();

        }
    };

}
