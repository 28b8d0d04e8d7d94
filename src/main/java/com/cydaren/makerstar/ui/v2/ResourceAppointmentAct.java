/*
 * Shows the user's service bookings page by page and opens the booked provider's detail screen on
 * tap. Paging uses the same scheme as the mobile-office list: a zero-based index, pageSize 20,
 * page 0 replacing mList and later pages appending, and totalCount deciding the footer state.
 * onFail either shows a full-screen retry for page 0 or rolls index back. Rows are Reserve objects
 * parsed by Gson and drawn by ReserveAdapter, which turns the numeric status into a label.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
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

/**
 * 我的资源预约：我提交的服务预约（分页），点击去该服务商
 */
public class ResourceAppointmentAct extends BaseA {

    /** 预约状态：0 待确认，1 已确认，2 已完成，3 已取消 */
    private static final String[] STATUS_NAMES = {"待确认", "已确认", "已完成", "已取消"};

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private List<Reserve> mList = new ArrayList<Reserve>();
    private ReserveAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_my_reserve_title));
        mAdapter = new ReserveAdapter(this, R.layout.item_scr4_reserve, mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // pageNo is "0" for the first page. Unlike the mobile-office list, no location is sent.
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The loading state ends before any parsing, so a response without data still
                // clears it.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                Type listType = new TypeToken<List<Reserve>>() {
                }.getType();
                // The items are in a "data" string nested inside the outer "data" object. Gson
                // returns null for the empty string that optString gives when the key is missing,
                // and the check below handles that case.
                List<Reserve> list = new Gson().fromJson(data.optString("data"), listType);
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the list. Later pages append to it.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example: with totalCount 25, page 0 holds 20 rows and the footer keeps loading.
                // Page 1 adds the last 5 and the footer is hidden.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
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
                .sendRequest(Constant.MY_RESERVE_LIST, params);
    }

    private void onFail() {
        if (index == 0) {
            // A failed first page shows the full retry view. Its refresh restarts from the initial
            // loading state and page 0.
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // This undoes the increment made before the request, keeping index on the last page
            // that loaded.
            index--;
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Paging stops once all totalCount rows are held.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer positions and rapid repeat taps are ignored.
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                Intent in = new Intent(ResourceAppointmentAct.this, ResourceDetailV4Act.class);
                // The detail screen is opened with the booking's enterprise_id, not the booking's
                // own id.
                in.putExtra("id", mList.get(position).enterprise_id);
                startActivity(in);
            }
        });
    }

    class ReserveAdapter extends CommonAdapter<Reserve> {

        public ReserveAdapter(Context context, int layoutId, List<Reserve> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Reserve t) {
            holder.setText(R.id.tv_reserve_name, t.reserve_name);
            holder.setText(R.id.tv_enterprise_name, t.enterprise_name);
            holder.setText(R.id.tv_reserve_time, "预约时间：" + t.reserve_time);
            String status = "";
            try {
                // status arrives as text. Values 0 to 3 map onto STATUS_NAMES, so "2" shows the
                // third label. Out-of-range numbers, null or non-numeric text leave the label
                // empty, because parseInt throws NumberFormatException for null and for
                // non-numeric input.
                int s = Integer.parseInt(t.status);
                if (s >= 0 && s < STATUS_NAMES.length) {
                    status = STATUS_NAMES[s];
                }
            } catch (NumberFormatException e) {
                status = "";
            }
            holder.setText(R.id.tv_status, status);
        }
    }

    /**
     * 一条服务预约，字段名即服务端的 key
     */
    static class Reserve {
        /**
         * status is kept as text and parsed only when a row is drawn. id is not read anywhere in
         * this screen.
         */
        String id, reserve_name, enterprise_id, enterprise_name, reserve_time, status;
    }
}
