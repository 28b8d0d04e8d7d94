/*
 * Shows the current user's followers in a paged, swipe-refreshable list under a header with a
 * fixed title. attentionMe posts the page number and size, wrapped by RequestParamsUtil under a
 * single params key, to ATTENTION_ME; the response replaces mList when index is 0 and is appended
 * otherwise. Load-more increments index and swipe-refresh resets it to 0 before calling
 * attentionMe again. The server's totalCount both limits paging and is stored through
 * LoginAction.setFansCount.
 */
package com.cydaren.makerstar.ui.circle;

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
import com.cydaren.makerstar.adapter.FansAttentionAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CircleMember;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FansListAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.fans_list)
    private WListViewMore fans_list;
    private FansAttentionAdapter mAdapter;
    private List<CircleMember> mList;
    private int index = 0;
    private int total_count;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    /**
     * Lifecycle-bound helper; initData creates it and onStart/onStop forward to it.
     */
    private XGViewHelper xgViewHelper;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Offsets the title bar for the status bar and asks for dark status-bar text.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fans_list);
    }

    @Override
    protected void initData() {
        xgViewHelper = new XGViewHelper(this);
        ViewHelper.setRefreshData(refresh_layout, this);
        mList = new ArrayList<>();
        // The adapter receives this activity's simple class name along with the list it renders.
        mAdapter = new FansAttentionAdapter(this, R.layout.attention_fans_lv_item, mList, getClass().getSimpleName());
        fans_list.addFooterView();
        View view = LayoutInflater.from(this).inflate(R.layout.attention_list_header_layout, null);
        ((TextView) view.findViewById(R.id.wdgz_tv)).setText("我的粉丝");
        fans_list.addHeaderView(view);
        fans_list.setAdapter(mAdapter);
        // The first load starts at page 0 and passes true so the request-init state shows while
        // waiting.
        attentionMe(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        xgViewHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        xgViewHelper.onStop();
    }

    private void attentionMe(boolean isReload) {
        if (isReload)
            setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", index + "");
        map.put("pageSize", 20 + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(FansListAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                Type listType = new TypeToken<List<CircleMember>>() {
                }.getType();
                List<CircleMember> list = new Gson().fromJson(obj.optString("data"), listType);
                // A missing data array becomes an empty list, so addAll still works and an empty
                // first page shows list_empty.
                if (list == null) {
                    list = new ArrayList<>();
                }
                total_count = obj.optInt("totalCount");
                // Each successful page updates the stored follower count with the server total.
                LoginAction.setFansCount(total_count);
                // Page 0 replaces the list; any later page appends the returned items.
                if (index == 0) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // Example: 20 loaded of 35 keep load-more active; after page 1 brings the list to
                // 35 of 35 the footer is hidden.
                if (mList.size() < total_count) {
                    fans_list.onLoadingMore();
                } else {
                    fans_list.hideFooterView2();
                }

                if (mList.size() <= 0) {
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
                ViewHelper.setRefreshing(refresh_layout, false);
                // A failure on any page shows the failure view; its retry calls attentionMe with
                // the unchanged index, so the same page is requested again.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        attentionMe(false);
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Connection errors get the same retry view as business failures.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        attentionMe(false);
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.ATTENTION_ME, params);
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fans_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Compares the adapter's item count with totalCount; below it, index moves to the
                // next page and that page is requested.
                int count = mAdapter.getCount();
                if (count >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    index++;
                    attentionMe(false);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always returns to page 0, so the reply replaces the list.
        index = 0;
        attentionMe(false);
    }
}
