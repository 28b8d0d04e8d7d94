/*
 * Lists the demands the user has published, filtered by a row of status tabs built in code and
 * fetched 20 at a time with pull-to-refresh and load-more paging. mItemId (the filter),
 * mCurrentPageNo and mTotalCount are shared by requestData, the tab clicks, the list's load
 * listener and onRefresh. initData attaches the adapter, then setRequest builds the tabs and makes
 * the first request. Page 0 responses replace demandList and later pages append to it. Opening a
 * detail screen and returning with RESULT_OK reloads from page 0.
 */
package com.cydaren.makerstar.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.MyDemandLvAdapter;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MyDemandInfo;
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
 * 我提交的招商
 */
public class MySubmitSourcingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.resource_status)
    private RadioGroup resource_status;
    @ViewInject(id = R.id.demand_lv)
    private WListViewMore demand_lv;
    @ViewInject(id = R.id.no_data_iv)
    private ImageView no_data_iv;

    private MyDemandLvAdapter mDemandLvAdapter;
    private List<MyDemandInfo> demandList = new ArrayList<MyDemandInfo>();

    /**
     * Zero-based page sent as pageNo. It is reset to 0 on tab change and refresh, and incremented
     * by loadNextPage.
     */
    private int mCurrentPageNo;

    /**
     * totalCount from the last response, compared with demandList's size to decide whether more
     * pages exist.
     */
    private int mTotalCount;

    /**
     * Current filter value, sent as "type"; it always comes from mIds.
     */
    private int mItemId;

    /**
     * Paired by index with mIds: the tab labeled types[i] gets id mIds[i]. For example, the first
     * label is sent as type 5 and the second as type 0.
     */
    private String[] types = new String[]{"全部", "报名中", "进行中", "已完成", "已评价", "已关闭"};
    private Integer[] mIds = {5, 0, 1, 2, 3, 4};

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_submit_sourcing, container, false);
        return v;
    }

    @Override
    protected void initData() {
        ViewHelper.setRefreshData(refresh_layout, this);
        mDemandLvAdapter = new MyDemandLvAdapter(getActivity(), demandList, true);
        demand_lv.addFooterView();
        demand_lv.setAdapter(mDemandLvAdapter);
        setRequestInit();
        setRequest();
    }

    private void setRequest() {
        for (int i = 0; i < types.length; ++i) {
            // Inflated against resource_status for layout params but not attached yet; addView
            // happens after the id and listener are set.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.resource_type_item, resource_status, false);
            TextView type_name = (TextView) view.findViewById(R.id.type_name);
            type_name.setText(types[i]);
            // The view id holds the filter value, so the click handler reads the type straight
            // from v.getId().
            view.setId(mIds[i]);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mItemId = v.getId();
                    int childCount = resource_status.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; ++childIndex) {
                        View childView = resource_status.getChildAt(childIndex);
                        // Marks only the clicked tab as selected.
                        childView.setSelected(mItemId == childView.getId());
                    }
                    // A new filter restarts at page 0, so the success handler clears the old rows.
                    mCurrentPageNo = 0;
                    requestData();
                }
            });
            resource_status.addView(view);
        }

        // Selecting child 0 matches mItemId = 5 below, since mIds[0] is 5.
        int childCount = resource_status.getChildCount();
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            resource_status.getChildAt(childIndex).setSelected(childIndex == 0);
        }

        mItemId = 5;
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> requestMap = new HashMap<String, String>();
        // With totalCount 45, pages 0, 1 and 2 return 20, 20 and 5 rows. After page 1 the size is
        // 40 < 45, so the footer keeps loading; after page 2 it is 45 and the footer is hidden.
        requestMap.put("pageSize", "20");
        requestMap.put("type", "" + mItemId);
        requestMap.put("pageNo", "" + mCurrentPageNo);
        params.put("params", RequestParamsUtil.getHttpParams(requestMap));
        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle b) {
                // The refresh spinner stops on every outcome, including failures below.
                ViewHelper.setRefreshing(refresh_layout, false);
                demand_lv.hideFooterView();
                setRequestSuccess();
                // data wraps both totalCount and a nested data array; if it is absent, nothing
                // else on screen is updated.
                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject != null) {
                    mTotalCount = jsonObject.optInt("totalCount");
                    Type type = new TypeToken<List<MyDemandInfo>>() {
                    }.getType();

                    List<MyDemandInfo> demands = new Gson().fromJson(jsonObject.optString("data"), type);
                    // Only page 0 replaces the list; later pages append.
                    if (mCurrentPageNo == 0) {
                        demandList.clear();
                    }
                    if (demands != null && !demands.isEmpty()) {
                        demandList.addAll(demands);
                    }
                    if (demandList.size() < mTotalCount) {
                        demand_lv.onLoadingMore();
                    } else {
                        demand_lv.hideFooterView2();
                    }
                    // With no rows, the whole refresh layout is hidden in favor of the no-data
                    // image.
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
            public void onBusinessFail(JSONObject resp, Bundle bundle) {
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry re-runs requestData with the current filter and page.
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, bundle);
            }

            @Override
            public void onConnectError(Bundle bundle) {
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(bundle);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.MY_PUBLISH_DEMAND, params);
    }

    @Override
    protected void initEvent() {
        refresh_layout.setOnRefreshListener(this);
        demand_lv.setLoadListener(new WListViewMore.onLoadListener() {

            @Override
            public void loadNextPage() {
                int size = demandList.size();
                // Stops paging once every row counted by totalCount is loaded.
                if (size >= mTotalCount) {
                    LogUtil.i(TAG, "no more data");
                    return;
                }
                // The page number is advanced before the request reads it.
                ++mCurrentPageNo;
                requestData();
            }

            @Override
            public void loadCurrentPage() {
            }
        });
        demand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                MyDemandInfo info = demandList.get(position);
                // Items with status 4 do not open. Others open the detail screen with request code
                // 1, which onActivityResult uses to reload.
                if (info.getStatus() != 4) {
                    Intent intent = new Intent(getActivity(), MySourcingDetailAct.class);
                    intent.putExtra("project_id", info.getProject_id());
                    startActivityForResult(intent, 1);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Reloads from page 0 with the current filter kept.
        mCurrentPageNo = 0;
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 triggers a reload; other results leave the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    onRefresh();
                    break;

                default:
                    break;
            }
        }
    }
}
