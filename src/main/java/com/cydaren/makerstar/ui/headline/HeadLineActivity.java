/*
 * Shows a paged, pull-to-refresh list of headlines whose rows open a web detail page or, after
 * login and confirmation, delete the headline on the server. dataList, mPageNo and mTotalCount are
 * shared by loading, paging, refresh and deletion. Page 0 replaces the list and later pages
 * append. A HeadlineSaveSuccessEvent from the save screen arrives through EventBus and reloads
 * from page 0. Registration happens in initData and is undone in onDestroy.
 */
package com.cydaren.makerstar.ui.headline;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.HeadLineLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.HeadLinesInfo;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.WListViewMore;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * The swipe gesture calls onRefresh, which restarts from page 0.
 */
public class HeadLineActivity extends BaseA implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.list_empty)
    TextView list_empty;

    @ViewInject(id = R.id.headline_lv)
    WListViewMore headline_lv;

    @ViewInject(id = R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;

    private HeadLineLvAdapter mHeadLineLvAdapter;

    /**
     * Server-reported total, set in parseResult and compared with dataList.size() to drive the
     * load-more footer.
     */
    private int mTotalCount;

    /**
     * Zero-based page index; 0 makes parseResult clear dataList first.
     */
    private int mPageNo = 0;

    /**
     * Backing list of the adapter; adapter positions index directly into it.
     */
    private List<HeadLinesInfo> dataList = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.title_bar).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_head_line);
    }

    @Override
    protected void initData() {

        // Needed so onEvent receives HeadlineSaveSuccessEvent; it must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        ViewHelper.setRefreshData(refresh_layout, this);
        initLeftIv();
        ViewHelper.setRefreshData(refresh_layout, this);

        // Row click opens WebDetailActivity with the item's url under "url"; delete asks for
        // confirmation only when logged in and otherwise opens LoginAct.
        mHeadLineLvAdapter = new HeadLineLvAdapter(this, R.layout.headline_lv_item, dataList, new HeadLineLvAdapter.OnChildClickListener() {
            @Override
            public void onItemLayoutClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("url", dataList.get(position).getUrl());
                startActivity(WebDetailActivity.class, bundle);
            }

            @Override
            public void onDeleteClick(int position) {
                if (LoginAction.isLogin(HeadLineActivity.this)) {
                    showConfirmDialog(position);
                } else {
                    startActivity(LoginAct.class);
                }
            }
        });


        // Inflated without a parent, so the header's root layout params from XML are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.headline_lv_header, null);

        /**
         * 加入头部view和尾部view
         */
        headline_lv.addHeaderView(view);
        headline_lv.addFooterView();

        headline_lv.setAdapter(mHeadLineLvAdapter);

        // Only this first load shows the loading dialog; refresh and paging load quietly.
        queryHeadLinesData(true);
    }

    /**
     * The id is looked up at confirm time from the captured position, so it reflects dataList as
     * it is when the user confirms.
     */
    private void showConfirmDialog(final int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                String id = dataList.get(position).getId();
                deleteHeadlineById(id);
            }
        });
        confirmDialog.show();
        confirmDialog.setContentText("确定删除此项目?");
    }

    /**
     * On success the entry is removed locally by id instead of reloading, and mTotalCount stays as
     * it was. On failure setRequestSuccess just ends the loading state, with no retry screen,
     * unlike the query path.
     */
    private void deleteHeadlineById(final String id) {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpC mHttpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();

                for (int i = 0; i < dataList.size(); i++) {
                    // Compares by id string, so getId() must be non-null for every loaded
                    // headline.
                    if (dataList.get(i).getId().equals(id)) {
                        dataList.remove(i);
                    }
                }
                mHeadLineLvAdapter.notifyDataSetChanged();
                Toast.makeText(HeadLineActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }
        });
        mHttpC.showToast(true).doPost(Constant.DELETE_HEADLINE_BY_ID, map);
    }

    /**
     * Sends pageNo and pageSize as strings. Every outcome stops the swipe spinner; success parses
     * the page, and failure installs a retry that reloads the current mPageNo with the dialog
     * shown.
     */
    private void queryHeadLinesData(final boolean showLoadingDialog) {
        if (showLoadingDialog) {
            setRequestInit();
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + mPageNo);
        map.put("pageSize", "20");
        HttpC mHttpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                parseResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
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
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryHeadLinesData(true);
                    }
                });
            }
        });
        mHttpC.showToast(false).doPost(Constant.QUERY_HEADLINES_INFO, map);
    }

    /**
     * Expects "data" to hold "totalCount" and an inner "data" array. Example: totalCount 45; after
     * page 0 there are 20 items, so the footer keeps loading; after page 2 there are 45, so
     * hideFooterView2 runs.
     */
    private void parseResult(JSONObject resp) {
        JSONObject obj = resp.optJSONObject("data");
        mTotalCount = obj.optInt("totalCount");
        if (mPageNo == 0) {
            dataList.clear();
        }
        // A TypeToken is needed because Gson cannot recover List<HeadLinesInfo> from a raw class
        // literal.
        Type type = new TypeToken<List<HeadLinesInfo>>() {
        }.getType();
        List<HeadLinesInfo> infos = new Gson().fromJson(obj.optString("data"), type);
        dataList.addAll(infos);
        mHeadLineLvAdapter.notifyDataSetChanged();

        if (dataList.size() < mTotalCount) {
            headline_lv.onLoadingMore();
        } else {
            headline_lv.hideFooterView2();
        }

        // The empty view follows the merged list, not just the latest page.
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
                // Same guard as the first page load, but without the loading dialog.
                int size = dataList.size();
                if (size >= mTotalCount) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    mPageNo++;
                    queryHeadLinesData(false);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    /**
     * Posted by HeadlineSaveActivity after a successful save; it reloads so the new headlines
     * appear.
     */
    public void onEvent(EventNotify.HeadlineSaveSuccessEvent event) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes parseResult clear dataList instead of appending.
        mPageNo = 0;
        queryHeadLinesData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
