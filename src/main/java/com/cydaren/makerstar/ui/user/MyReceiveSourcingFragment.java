/*
 * Lists the demands the user accepted, 20 per page from MY_ACCEPT_DEMAND, filtered by a status
 * tab. setRequest builds the tabs from the parallel types and mIds arrays and loads the first page
 * for the "全部" tab. A tab click, a swipe refresh, a load-more or a retry adjusts the page and
 * calls requestData again with the current filter. Responses for page 0 replace demandList, later
 * pages append to it, and mTotalCount decides whether the footer offers more. Tapping a row opens
 * MyReceiveDetailAct with that row's project_id and status.
 */
package com.cydaren.makerstar.ui.user;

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
 * 描述： 我接单的
 */

public class MyReceiveSourcingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.no_data_iv)
    private ImageView no_data_iv;
    @ViewInject(id = R.id.demand_lv)
    private WListViewMore demand_lv;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.resource_status)
    private RadioGroup resource_status;

    private List<MyDemandInfo> demandList = new ArrayList<>();
    private MyDemandLvAdapter mDemandLvAdapter;

    private String[] types = {"全部","已报名", "建立合作", "已完成", "已评价"};
    /**
     * Tab ids sent as the "type" filter, matched by index to types: "全部" is 5 and the other tabs
     * are 1 to 4.
     */
    private Integer[] mIds={5,1,2,3,4};
    /**
     * Zero-based page index sent as pageNo; 0 makes the next response replace the list instead of
     * appending to it.
     */
    private int mCurrentPageNo;
    /**
     * totalCount from the last response; compared with demandList.size() to decide whether another
     * page exists.
     */
    private int mTotalCount;
    /**
     * View id of the selected tab, which is also the type value sent to the server.
     */
    private int mItemId;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_receive_sourcing, container, false);
        return view;
    }

    @Override
    protected void initData() {
        ViewHelper.setRefreshData(refresh_layout, this);
        // The adapter is built around demandList; responses change that list and then call
        // notifyDataSetChanged.
        mDemandLvAdapter = new MyDemandLvAdapter(getActivity(), demandList, false);
        demand_lv.addFooterView();
        demand_lv.setAdapter(mDemandLvAdapter);

        setRequestInit();
        setRequest();

    }

    private void setRequest() {
        // RadioGroup选择的资源类型
        for (int i = 0; i < types.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.resource_type_item, resource_status, false);
            TextView type_name = (TextView) view.findViewById(R.id.type_name);
            type_name.setText(types[i]);
            // The view id doubles as the type value, so the click handler reads the filter back
            // with getId.
            view.setId(mIds[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemId = v.getId();
                    int childCount = resource_status.getChildCount();
                    // Only the clicked tab stays selected.
                    for (int i = 0; i < childCount; i++) {
                        View childView = resource_status.getChildAt(i);
                        childView.setSelected(mItemId == childView.getId());
                    }
                    // Page 0 makes the response replace the rows left by the previous filter
                    // instead of appending to them.
                    mCurrentPageNo = 0;
                    requestData();
                }
            });
            resource_status.addView(view);
        }
        // The first tab, "全部" with id 5, starts selected and is loaded.
        int childCount = resource_status.getChildCount();
        for (int i = 0; i < childCount; i++) {
            resource_status.getChildAt(i).setSelected(i == 0);
        }
        mItemId = mIds[0];
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "20");
        map.put("type", mItemId + "");
        map.put("pageNo", mCurrentPageNo + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ViewHelper.setRefreshing(refresh_layout, false);
                demand_lv.hideFooterView();

                setRequestSuccess();
                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject != null) {
                    mTotalCount = jsonObject.optInt("totalCount");
                    Type listType = new TypeToken<List<MyDemandInfo>>() {}.getType();
                    List<MyDemandInfo> demands = new Gson().fromJson(jsonObject.optString("data"), listType);
                    // Page 0 clears the list first, so refreshes and tab changes replace the rows,
                    // while later pages append. With totalCount 45, page 0 gives 20 rows and keeps
                    // the load-more footer, page 1 brings it to 40, and page 2 brings it to 45 and
                    // hides the footer.
                    if (mCurrentPageNo == 0)
                        demandList.clear();
                    if (demands != null && !demands.isEmpty()) {
                        demandList.addAll(demands);
                    }
                    if (demandList.size() < mTotalCount) {
                        demand_lv.onLoadingMore();
                    } else {
                        demand_lv.hideFooterView2();
                    }
                    // With no rows, the empty image takes the place of the refresh layout.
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
                ViewHelper.setRefreshing(refresh_layout, false);

                // The retry reuses mItemId and mCurrentPageNo. After a failed next-page load it
                // asks for the same page again, because loadNextPage has already advanced the
                // counter.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                // The base handler still receives the failure after the spinner is stopped and the
                // retry is set.
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                ViewHelper.setRefreshing(refresh_layout, false);

                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.MY_ACCEPT_DEMAND, params);
    }

    @Override
    protected void initEvent() {
        refresh_layout.setOnRefreshListener(this);
        demand_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadCurrentPage() {

            }
            @Override
            public void loadNextPage() {
                int size = demandList.size();
                // The page advances only while fewer rows are loaded than totalCount; otherwise no
                // request is made and only a log line is written.
                if (size >= mTotalCount) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    mCurrentPageNo += 1;
                    requestData();
                }
            }
        });

        demand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps for which AppUtil.isFastClick() returns true are ignored.
                if(!AppUtil.isFastClick()) {
                    // The click position indexes demandList directly.
                    MyDemandInfo info = demandList.get(position);
                    Intent intent = new Intent(getActivity(),MyReceiveDetailAct.class);
                    intent.putExtra("status", info.getStatus());
                    intent.putExtra("project_id", info.getProject_id());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Keeps the current tab filter and reloads from page 0, so the list is cleared when the
        // response arrives.
        mCurrentPageNo = 0;
        requestData();
    }
}
