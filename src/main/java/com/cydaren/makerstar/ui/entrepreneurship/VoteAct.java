/*
 * Ranked vote list for one activity, loaded 20 rows per page with a zero-based pageNo. index is
 * the page counter shared by requests, callbacks and the load-more footer. Page 0 replaces the
 * list, later pages append to it, and the footer keeps loading until the list reaches totalCount.
 * A swipe refresh, a return from login or a return from the detail screen after a vote all reload
 * from page 0.
 */
package com.cydaren.makerstar.ui.entrepreneurship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.VoteAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.VoteEntity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 项目投票榜（extra id 为投票活动 id）：按票数排名的项目，每行可投票，点一行看项目详情
 */
public class VoteAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Results with either code trigger a reload from page 0 in onActivityResult; a login result
     * reloads whatever its result code.
     */
    private static final int LOGIN_CODE = 100;
    private static final int DETAIL_CODE = 101;

    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.vote_list)
    private WListViewMore vote_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private List<VoteEntity> mList = new ArrayList<>();
    private VoteAdapter mAdapter;
    private String id;
    /**
     * Zero-based page number sent as pageNo; it rises by one per load-more and is reset to 0 on
     * refresh.
     */
    private int index = 0;
    /**
     * totalCount from the latest response; it decides whether the footer keeps offering more
     * pages.
     */
    private int total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vote);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("项目投票");
        ViewHelper.setRefreshData(refresh_layout, this);
        mAdapter = new VoteAdapter(this, mList);
        vote_list.addFooterView();
        vote_list.setAdapter(mAdapter);
        setRequestInit();
        getList();
    }

    /**
     * 投票后（VoteAdapter）、登录回来、详情里投过票后重新加载；true 从第一页重新取
     */
    public void refershData(boolean reset) {
        // With reset false the page at the current index is requested again.
        if (reset) {
            index = 0;
        }
        getList();
    }

    private void getList() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("activity_id", id);
        // Snapshot of the page this request is for. It is compared with index in the callback so a
        // late reply for an older page is dropped. For example, if page 1 is in flight when a
        // refresh sets index to 0, the page-1 reply is ignored.
        final int page = index;
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                if (page != index) {
                    return;
                }
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                // A title from the server replaces the default page title.
                if (StringUtil.isNotEmpty(obj.optString("title"))) {
                    initTextTitle(obj.optString("title"));
                }
                Type listType = new TypeToken<List<VoteEntity>>() {
                }.getType();
                // The rows are a JSON string nested inside data; a null parse result adds nothing.
                List<VoteEntity> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // Page 0 clears the old rows so a refresh replaces the list instead of appending
                // to it.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // With totalCount 45, page 0 leaves 20 rows, so the footer keeps loading. After
                // page 2 there are 45 rows, and the footer hides.
                if (mList.size() < total_count) {
                    vote_list.onLoadingMore();
                } else {
                    vote_list.hideFooterView2();
                }
                // The empty view and the list swap visibility, so exactly one of them shows.
                if (mList.isEmpty()) {
                    list_empty.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                } else {
                    list_empty.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.VOTE_LIST, params);
    }

    /**
     * A failure on page 1 or later only marks the footer as failed, and loadCurrentPage retries
     * it. A failure on page 0 shows the full failure view, whose retry loads again.
     */
    private void onFail() {
        ViewHelper.setRefreshing(refresh_layout, false);
        if (index > 0) {
            vote_list.onLoadingFail();
        } else {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    getList();
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        vote_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Positions at or past the row count belong to the footer and are ignored.
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                Intent in = new Intent(VoteAct.this, VoteDetailAct.class);
                in.putExtra("id", mList.get(position).getTeam_id());
                startActivityForResult(in, DETAIL_CODE);
            }
        });
        vote_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Every row is already loaded, so index stays put and no request is sent.
                if (mList.size() >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    // index moves before the request so the callback's page check matches this
                    // page.
                    index++;
                    getList();
                }
            }

            @Override
            public void loadCurrentPage() {
                // Retry after a footer failure asks for the same index again.
                getList();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录后能否投票变了；详情里投了票排名变了
        if (requestCode == LOGIN_CODE || (requestCode == DETAIL_CODE && resultCode == RESULT_OK)) {
            refershData(true);
        }
    }

    /**
     * Swipe refresh reloads from the first page.
     */
    @Override
    public void onRefresh() {
        refershData(true);
    }
}
