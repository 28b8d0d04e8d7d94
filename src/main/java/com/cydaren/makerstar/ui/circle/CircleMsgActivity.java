/*
 * Lists circle messages in pages of 20, fetched by POST from Constant.CIRCLE_MSG_LIST. initData
 * shows the loading state and requests page 0. The load-more listener advances index,
 * pull-to-refresh resets it to 0, and each reply either replaces the list for page 0 or appends to
 * it. Replies whose page no longer matches index are ignored, and a failure shows the retry
 * screen, whose retry repeats the request for the current index.
 */
package com.cydaren.makerstar.ui.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.CircleMsgLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CircleMsgInfo;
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

public class CircleMsgActivity extends BaseA {
    @ViewInject(id = R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(id = R.id.circle_msg_lv)
    private WListViewMore circle_msg_lv;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    private List<CircleMsgInfo> circleMsgInfos = new ArrayList<>();
    private CircleMsgLvAdapter mCircleMsgLvAdapter;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Current page; requestData captures it so late replies for an older page can be discarded.
     */
    private int index = 0;
    /**
     * Server total from the last reply; load-more stops once the list reaches it.
     */
    private int total_count;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lays the title bar out under the status bar and asks for dark status-bar text.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_circle_msg);
    }

    @Override
    protected void initData() {
        mCircleMsgLvAdapter = new CircleMsgLvAdapter(CircleMsgActivity.this, R.layout.circle_msg_lv_item, circleMsgInfos);
        circle_msg_lv.addFooterView();
        circle_msg_lv.setAdapter(mCircleMsgLvAdapter);
        setRequestInit();//设置界面为加载中
        requestData();
    }

    /**
     * pageNo and pageSize are packed into a single "params" field by RequestParamsUtil before
     * posting.
     */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        final int pageNo = index;
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(CircleMsgActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Drops a reply for a page other than the current index, e.g. page 1 arriving
                // after a refresh has reset index to 0.
                if (pageNo != index) {
                    return;
                }
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                // A missing data object or list counts as empty, so the reply leaves an empty page
                // and totalCount 0.
                if (obj == null) {
                    obj = new JSONObject();
                }
                Type listType = new TypeToken<List<CircleMsgInfo>>() {
                }.getType();
                List<CircleMsgInfo> list = new Gson().fromJson(obj.optString("data"), listType);
                if (list == null) {
                    list = new ArrayList<>();
                }
                total_count = obj.optInt("totalCount");
                // Page 0 replaces the list; later pages append to it.
                if (pageNo == 0) {
                    circleMsgInfos.clear();
                }
                circleMsgInfos.addAll(list);
                mCircleMsgLvAdapter.notifyDataSetChanged();
                // With 35 in total, 20 loaded keeps the footer loading and 35 loaded hides it.
                if (circleMsgInfos.size() < total_count) {
                    circle_msg_lv.onLoadingMore();
                } else {
                    circle_msg_lv.hideFooterView2();
                }

                // An empty list swaps the refresh layout for the empty text.
                if (circleMsgInfos.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                } else {
                    list_empty.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Failures do not compare pageNo with index; on any page the retry screen appears,
                // and its retry requests the current index again.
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
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(Constant.CIRCLE_MSG_LIST, params);
    }

    @Override
    protected void initEvent() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        circle_msg_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                int size = circleMsgInfos.size();
                // Once size reaches total_count nothing more is requested; otherwise index
                // advances and the next page is fetched.
                if (size >= total_count) {
                    LogUtil.i(TAG, "no more data");
                    return;
                }
                index++;
                requestData();
            }

            @Override
            public void loadCurrentPage() {

            }
        });

        // Pull-to-refresh reloads page 0, which replaces the list when it succeeds.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 0;
                requestData();
            }
        });
    }
}
