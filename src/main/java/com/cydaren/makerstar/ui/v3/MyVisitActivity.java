/*
 * Shows a paged list of invitation records from a POST to REQ_MY_VISIT_LIST, with two tabs that
 * set invite_type (per its comment, 1 SMS, 2 WeChat). requestData sends pageNo, a page size of 10
 * and the type. Page 0 replaces infoList and later pages append to it. The footer shows load-more
 * or hides by comparing the list size with the server's totalCount. Pull-to-refresh and tab
 * switches reset pageNo to 0, load-more raises it, and a response for a tab no longer selected is
 * dropped.
 */
package com.cydaren.makerstar.ui.v3;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.VisitAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MyInviteInfo;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MyVisitActivity extends BaseA implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.title_bar_ll)
    LinearLayout title_bar_ll;
    @ViewInject(id = R.id.wechat_visit_tv)
    TextView wechat_visit_tv;
    @ViewInject(id = R.id.shortmessage_visit_tv)
    TextView shortmessage_visit_tv;
    @ViewInject(id = R.id.list_empty)
    TextView list_empty;
    @ViewInject(id = R.id.visit_lv)
    WListViewMore visit_lv;
    @ViewInject(id = R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;
    private VisitAdapter mAdapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<MyInviteInfo> infoList = new ArrayList<MyInviteInfo>();
    /**
     * Set from each successful response; load-more and the footer state both compare against it.
     * It stays 0 until the first response.
     */
    private int totalCount;
    /**
     * Starts at "2", so the first load fetches the WeChat list.
     */
    public String inviteType = "2"; // 1短信  2微信
    /**
     * Zero-based page index sent as-is; 0 also means "replace the list" in the success handler.
     */
    private int pageNo = 0;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_visit);
    }

    @Override
    protected void initData() {
        initLeftIv();
        ViewHelper.setRefreshData(refresh_layout,this);
        mAdapter = new VisitAdapter(this, R.layout.visit_item, infoList);
        visit_lv.addFooterView();
        visit_lv.setAdapter(mAdapter);
        requestData();
    }

    private void requestData() {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("pageSize", 10 + "");
        map.put("invite_type", inviteType);
        // The type is captured at send time so a response can be checked against the tab showing
        // when it returns.
        final String requestType = inviteType;
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // After a tab switch the older response is dropped, so its rows never mix into the
                // new tab's list.
                if (!requestType.equals(inviteType))
                    return;
                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestSuccess();
                JSONObject jsonObject = resp.optJSONObject("data");
                if (null != jsonObject) {
                    totalCount = jsonObject.optInt("totalCount");
                    Type type = new TypeToken<List<MyInviteInfo>>() {
                    }.getType();
                    List<MyInviteInfo> list = new Gson().fromJson(jsonObject.optString("data"), type);
                    // Example: totalCount 25, pages of 10. Page 0 gives 10 rows and load-more
                    // stays on; page 2 brings the size to 25 and the footer is hidden.
                    if (pageNo == 0)
                        infoList.clear();
                    if (list != null)
                        infoList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (infoList.size() < totalCount)
                        visit_lv.onLoadingMore();
                    else
                        visit_lv.hideFooterView();
                    // The empty label is shown only when no rows exist after merging.
                    if (infoList.size() <= 0)
                        MyVisitActivity.this.list_empty.setVisibility(View.VISIBLE);
                    else
                        MyVisitActivity.this.list_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBusinessFail(String error) {
                super.onBusinessFail(error);
                ViewHelper.setRefreshing(refresh_layout,false);
                // The retry calls requestData with the current pageNo and type, so it fetches the
                // same page again.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestData();
                    }
                });
            }
        }).showToast(false).doPost(Constant.REQ_MY_VISIT_LIST, map);
    }

    @Override
    protected void initEvent() {
        wechat_visit_tv.setOnClickListener(this);
        shortmessage_visit_tv.setOnClickListener(this);
        visit_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // The adapter count is the rows loaded so far; once it reaches totalCount no
                // request is sent.
                int size = mAdapter.getCount();
                if (size >= totalCount) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    pageNo++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 微信邀请
            case R.id.wechat_visit_tv:
                setTab(true, false);
                inviteType = "2";
                // Resetting the page and clearing at once keeps the old tab's rows from showing
                // while the new type loads.
                pageNo = 0;
                infoList.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
                break;

            // 短信邀请
            case R.id.shortmessage_visit_tv:
                setTab(false, true);
                inviteType = "1";
                pageNo = 0;
                infoList.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
                break;
        }
    }

    private void setTab(boolean isWeChat, boolean isShortMessage) {
        wechat_visit_tv.setSelected(isWeChat);
        // The selected tab's text is 22 and the other 17, in setTextSize's default unit of sp.
        wechat_visit_tv.setTextSize(isWeChat ? 22 : 17);
        shortmessage_visit_tv.setSelected(isShortMessage);
        shortmessage_visit_tv.setTextSize(isShortMessage ? 22 : 17);
    }

    @Override
    public void onRefresh() {
        // The list is not cleared here; page 0's success replaces it, so rows stay visible while
        // refreshing.
        pageNo = 0;
        requestData();
    }
}
