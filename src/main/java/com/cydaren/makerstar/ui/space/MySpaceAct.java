/*
 * Shows the signed-in user's stay orders as a single list with no paging. initData binds
 * StayAdapter to mList and sends one POST to Constant.MY_STAY_SPACE with an empty parameter map.
 * The success callback replaces mList, refreshes the adapter and shows or hides the empty hint.
 * Business failures and connection errors both end in onFail, whose retry callback resets the
 * loading state and sends the same request again.
 */
package com.cydaren.makerstar.ui.space;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 我的空间：本人的入驻订单（站点、房间、租期、月租、状态）
 */
public class MySpaceAct extends BaseA {

    @ViewInject(id = R.id.lv_space)
    private ListView lv_space;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Backing list shared with mAdapter; it is only changed in place, so the adapter keeps seeing
     * this same instance.
     */
    private List<StayOrder> mList = new ArrayList<>();
    private StayAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_space);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_my_space_title));
        mAdapter = new StayAdapter(this, R.layout.item_my_space, mList);
        lv_space.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        // No filters are sent, but the empty map still goes through RequestParamsUtil so the body
        // carries the same "params" field as the other requests.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<StayOrder>>() {
                }.getType();
                // "data" is parsed as a JSON array of StayOrder; a missing or null payload leaves
                // list null, and the check below treats that as zero orders.
                List<StayOrder> list = new Gson().fromJson(resp.optString("data"), listType);
                // Each success replaces the list rather than appending, because this screen loads
                // everything at once.
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // The hint follows the final size, so an empty response shows it and a later
                // non-empty reload hides it.
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.MY_STAY_SPACE, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    class StayAdapter extends CommonAdapter<StayOrder> {

        public StayAdapter(Context context, int layoutId, List<StayOrder> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, StayOrder t) {
            holder.setText(R.id.tv_location_name, t.location_name);
            holder.setText(R.id.tv_status, t.status_name);
            holder.setText(R.id.tv_room_names, t.room_names);
            holder.setText(R.id.tv_period, t.begin_time + " - " + t.end_time);
            // The raw rent goes through ViewHelper.getShowPrice before it is placed into the
            // scr2_monthly_rent format string.
            holder.setText(R.id.tv_monthly_rent, String.format(getResources().getString(R.string.scr2_monthly_rent),
                    ViewHelper.getShowPrice(t.monthly_rent)));
        }
    }

    /**
     * 一条入驻订单，字段名即服务端的 key
     */
    class StayOrder {
        /**
         * Gson fills these fields by name, so renaming one stops that server key from being read.
         */
        String order_id, location_name, room_names, begin_time, end_time, monthly_rent, status_name;
    }
}
