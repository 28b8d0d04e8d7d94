/*
 * Shows the current user's visit-appointment records as a paged list with pull-to-refresh and
 * load-more. initData builds an empty list and its adapter, then fetches page 0 with
 * queryAppointmentVisitList. Each successful response goes through parseResult, which replaces or
 * extends mList, shows or hides the load-more footer, and switches between the empty view and the
 * list. The shared index field is the page number. Pull-to-refresh resets it to 0, and each
 * load-more increments it. A failed request shows the base fragment's failure view, and its retry
 * reloads the same page.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

//预约参观记录
public class AppointmentRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Gson fills these fields by matching JSON key names. The adapter only displays location_name
     * and visit_date.
     */
    public class AppointmentRecord{
        public String visit_date;
        public String location_name;
        public String link_man;
        public String link_tel;
    }

    public class AppointmentRecordAdapter extends CommonAdapter<AppointmentRecord> {

        public AppointmentRecordAdapter(Context context, int layoutId,
                                        List<AppointmentRecord> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, AppointmentRecord t) {
            holder.setText(R.id.item_location,"站点：" + t.location_name);
            holder.setText(R.id.item_date, "预约日期：" + t.visit_date);
        }

    }


    @ViewInject(id= R.id.record_list)private WListViewMore record_list;
    @ViewInject(id= R.id.list_empty)private ViewGroup list_empty;
    @ViewInject(id= R.id.refresh_layout)private SwipeRefreshLayout refresh_layout;

    private AppointmentRecordAdapter mAdapter;
    private List<AppointmentRecord> mList;
    /**
     * This is the zero-based page number sent as pageNo. When it is 0, parseResult clears the list
     * instead of appending to it.
     */
    private  int index = 0;//页面索引
    /**
     * This holds the server's totalCount from the last response. Both parseResult and loadNextPage
     * compare it with the number of loaded rows to decide whether more pages remain.
     */
    private int total_count;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_appoint_record, container,false);
        return view;
    }

    @Override
    protected void initData() {

        setRequestInit();
        ViewHelper.setRefreshData(refresh_layout,this);

        mList = new ArrayList<>();
        mAdapter = new AppointmentRecordAdapter(getActivity(), R.layout.item_appoint_record, mList);
        // The footer is added before setAdapter, so the load-more footer is part of the list from
        // the start.
        record_list.addFooterView();
        record_list.setAdapter(mAdapter);
        queryAppointmentVisitList();
    }




    /**
     * The request POSTs pageNo set to the current index and a fixed pageSize of 20, with no toast
     * and no progress dialog. On success it stops the refresh spinner and hands the response to
     * parseResult. Both failure paths stop the spinner and set up a retry that re-initialises the
     * request state and asks for the same page again.
     */
    private void queryAppointmentVisitList() {

        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl(){

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle fromData) {

                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout,false);
                parseResult(resp);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle fromData) {
                super.onBusinessFail(resp, fromData);

                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestFailure(new BaseFragment.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        queryAppointmentVisitList();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle fromData) {
                super.onConnectError(fromData);

                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestFailure(new BaseFragment.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        queryAppointmentVisitList();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.QUERY_APPOINTMENT_VISIT_LIST, params);

    }

    protected void parseResult(JSONObject resp){
        List<AppointmentRecord> mDatas;
        JSONObject obj = resp.optJSONObject("data");
        Type listType = new TypeToken<List<AppointmentRecord>>(){}.getType();
        // The records come from data.data and the total from data.totalCount in the response.
        mDatas = new Gson().fromJson(obj.optString("data"), listType);
        total_count = obj.optInt("totalCount");
        // Example with totalCount 45: page 0 clears the list and adds 20 rows, and 20 < 45 keeps
        // the footer loading. Page 1 brings the list to 40. Page 2 adds 5, so 45 is no longer
        // below 45 and the footer is hidden.
        if(index == 0){
            mList.clear();
        }
        mList.addAll(mDatas);
        mAdapter.notifyDataSetChanged();
        if(mList.size() < total_count){
            record_list.onLoadingMore();
        }else{
            record_list.hideFooterView2();
        }
        // An empty result hides the whole refresh layout and shows list_empty in its place.
        if(mList.size() <= 0){
            list_empty.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        }else{
            list_empty.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void initEvent() {

        record_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // The adapter count equals mList.size(), so once every row reported by totalCount
                // is loaded, further scroll triggers only log a message and do not send a request.
                int size = mAdapter.getCount();
                if (size >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    index++;

                    queryAppointmentVisitList();
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });

    }


    @Override
    public void onRefresh() {
        // Resetting to page 0 makes parseResult clear the old rows before the first page is added
        // again.
        index = 0;
        queryAppointmentVisitList();
    }
}
