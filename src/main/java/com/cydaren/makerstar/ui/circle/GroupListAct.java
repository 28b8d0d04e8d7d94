/*
 * Shows a paged, pull-to-refresh list of circles, and a tapped row either opens GroupDetailAct or,
 * in picking mode, goes back to the caller. initData reads the type and category id from the
 * intent, builds the adapter and asks for page 0 through getGroups. The success handler merges
 * each page into mList, which the adapter, the click handler and the paging checks all share.
 * index is the page being fetched: pull-to-refresh and a result from the detail page set it back
 * to 0, and loading the next page raises it. A failed page keeps index unchanged, so the footer
 * can retry that same page.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.GroupAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Group;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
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
 * 圈子列表. type "1": 我的圈子, a row opens the circle; type "2": the circles of one category (id,
 * name of the category), a row opens the circle; type "3": pick one of my circles, the row goes
 * back to the caller as name, id, icon, original_price, real_price and count.
 */
public class GroupListAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for GroupDetailAct; a reload happens only when this code comes back with
     * RESULT_OK.
     */
    private static final int TO_DETAIL = 1;

    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.group_list)
    private WListViewMore group_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private GroupAdapter mAdapter;
    private List<Group> mList;
    private String type;
    private String type_id;
    /**
     * Zero-based page number sent as pageNo; getGroups clears mList only when it is 0.
     */
    private int index = 0;
    /**
     * Total number of circles the server reported with the last page; more pages are asked for
     * only while mList holds fewer than this.
     */
    private int total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_list);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        type_id = getIntent().getStringExtra("id");
        initLeftIv();
        if (TextUtils.equals("2", type)) {
            initTextTitle(getIntent().getStringExtra("name"));
        } else if (TextUtils.equals("3", type)) {
            initTextTitle("选择圈子");
        } else {
            initTextTitle("我的圈子");
        }
        ViewHelper.setRefreshData(refresh_layout, this);
        mList = new ArrayList<>();
        // 分类下的圈子展示成员数，我的圈子展示 >
        mAdapter = new GroupAdapter(this, R.layout.item_group_list, mList, TextUtils.equals("2", type) ? 0 : 1);
        group_list.addFooterView();
        group_list.setAdapter(mAdapter);
        setRequestInit();
        getGroups();
    }

    private void getGroups() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        // Only the category mode filters by type_id and uses the category endpoint; modes 1 and 3
        // both read my circles from the same endpoint.
        if (TextUtils.equals("2", type)) {
            map.put("type_id", type_id);
        }
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                Type listType = new TypeToken<List<GroupItem>>() {
                }.getType();
                // The rows sit under data.data and the total under data.totalCount. Rows are
                // parsed as GroupItem so that picking mode can read the prices, and a missing
                // array leaves mList as it was.
                List<GroupItem> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // A first page replaces the list, whether from refresh or reload; later pages are
                // appended.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example with pages of 20 and totalCount 45: after pages 0 and 1, mList holds 40,
                // so the footer stays in its loading-more state; page 2 brings it to 45 and the
                // footer is hidden.
                if (mList.size() < total_count) {
                    group_list.onLoadingMore();
                } else {
                    group_list.hideFooterView2();
                }
                // An empty result hides the refresh layout, together with its list, and shows the
                // empty text in its place.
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
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(TextUtils.equals("2", type) ? Constant.GROUP_GROUP_LIST : Constant.MY_GROUP_LIST, params);
    }

    /**
     * Shared by business failures and connection errors. index decides whether only the footer
     * reports the error or the whole page switches to the retry state.
     */
    private void onFail() {
        ViewHelper.setRefreshing(refresh_layout, false);
        // 后面的页失败时保留已有的列表
        if (index > 0) {
            group_list.onLoadingFail();
        } else {
            // Here index is 0, so the retry resets the page state and asks for the first page
            // again.
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    getGroups();
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部加载条不是圈子
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                // The cast holds because every row in mList comes from the GroupItem parse in
                // getGroups.
                GroupItem g = (GroupItem) mList.get(position);
                // Picking mode hands the circle's fields back as extras and closes the page. The
                // other modes open the detail page for a result, so that joining or leaving the
                // circle is noticed on return.
                if (TextUtils.equals("3", type)) {
                    Intent data = new Intent();
                    data.putExtra("name", g.getName());
                    data.putExtra("id", g.getId());
                    data.putExtra("icon", g.getIcon());
                    data.putExtra("original_price", g.getOriginal_price());
                    data.putExtra("real_price", g.getReal_price());
                    data.putExtra("count", g.getMember_count());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Intent intent = new Intent(GroupListAct.this, GroupDetailAct.class);
                    intent.putExtra("name", g.getName());
                    intent.putExtra("id", g.getId());
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, TO_DETAIL);
                }
            }
        });
        group_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // index is raised before the request, so if the request fails it still points at
                // the page that is missing.
                if (mList.size() >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    index++;
                    getGroups();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 底部"加载失败"点击：重取当前页
                getGroups();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 加入或退出了圈子：重新加载，并告诉打开本页的页面
        if (requestCode == TO_DETAIL && resultCode == RESULT_OK) {
            // The result is set with no data; a later setResult, such as a pick in mode 3,
            // replaces it.
            setResult(RESULT_OK);
            index = 0;
            getGroups();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 0; the old rows stay on screen until that page
        // arrives and clears them.
        index = 0;
        getGroups();
    }

    /**
     * 圈子，带推广价格（选择圈子时回传）
     */
    public static class GroupItem extends Group {
        /**
         * Gson fills these prices from the same JSON row as the Group fields; only picking mode
         * reads them, as the original_price and real_price extras.
         */
        private double original_price;
        private double real_price;

        public double getOriginal_price() {
            return original_price;
        }

        public double getReal_price() {
            return real_price;
        }
    }
}
