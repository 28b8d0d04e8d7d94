/*
 * Lists the user's meeting-room reservations page by page, opens a reservation's detail on tap,
 * and lets rows the server marks cancellable be cancelled after a confirmation. index is the page
 * number shared by requestData, parseResult, onFail and the load listener. It is bumped before a
 * next-page request, stepped back when that request fails, and reset to 0 by reload. Page 0
 * replaces mList while later pages append to it, and total_count decides whether the footer keeps
 * offering more. A successful cancel and a PayResultEvent both reload from the first page.
 */
package com.cydaren.makerstar.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmDetailActivity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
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
 * 我的会议预约：会议室预订记录（分页），点击看预订详情，未开始的可取消
 */
public class MeetingOrderAct extends BaseA {

    @ViewInject(id = R.id.lv_meeting_order)
    private WListViewMore lv_meeting_order;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * The adapter holds this same list, so it is only changed in place, never replaced.
     */
    private List<Reserve> mList = new ArrayList<Reserve>();
    private ReserveAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, total_count;

    /**
     * 个人中心“会议预约”入口
     */
    public static void toMeetingView(Activity activity) {
        activity.startActivity(new Intent(activity, MeetingOrderAct.class));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_order);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_meeting_order_title));
        mAdapter = new ReserveAdapter(this, R.layout.item_meeting_order, mList);
        // The footer row is the load-more bar and sits after the data rows, which is why the click
        // handler checks position against mList.
        lv_meeting_order.addFooterView();
        lv_meeting_order.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // Pages are zero-based with 20 rows each, so index 2 asks for rows 40-59.
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                parseResult(resp);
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
                .sendRequest(Constant.MEETING_ORDER_LIST, params);
    }

    private void onFail() {
        // A first-page failure shows the full-screen retry, whose refresh asks for page 0 again. A
        // later-page failure undoes the increment and puts the footer in its failed state, e.g. a
        // failed index 2 falls back to 1.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            index--;
            lv_meeting_order.onLoadingFail();
        }
    }

    private void parseResult(JSONObject resp) {
        JSONObject data = resp.optJSONObject("data");
        // Missing "data" leaves the list and footer as they were.
        if (data == null) {
            return;
        }
        Type listType = new TypeToken<List<Reserve>>() {
        }.getType();
        // Rows sit under data.data and the total under data.totalCount; a missing totalCount reads
        // as 0.
        List<Reserve> list = new Gson().fromJson(data.optString("data"), listType);
        total_count = data.optInt("totalCount");
        // Page 0 replaces the list, so reload and retry never duplicate rows; every other page
        // appends.
        if (index == 0) {
            mList.clear();
        }
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // Example with totalCount 45: pages 0 and 1 bring 20 rows each and keep the footer
        // loading; page 2 brings 5, reaching 45, and hides the footer.
        if (mList.size() < total_count) {
            lv_meeting_order.onLoadingMore();
        } else {
            lv_meeting_order.hideFooterView2();
        }
        // The empty label shows only when no rows remain after this page.
        list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 从第一页重新加载 */
    private void reload() {
        // Resetting index before requestData makes parseResult clear mList instead of appending.
        index = 0;
        requestData();
    }

    private void cancel(final Reserve reserve) {
        // Cancelling needs the positive button; the negative button has no listener and only
        // closes the dialog. On success a toast is shown and the list is reloaded from page 0, so
        // the cancelled row shows its new status.
        new AlertDialog.Builder(this)
                .setMessage(R.string.scr1_meeting_cancel_confirm)
                .setNegativeButton(R.string.scr1_cancel, null)
                .setPositiveButton(R.string.scr1_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AjaxParams params = new AjaxParams();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("reserve_id", reserve.reserve_id);
                        params.put("params", RequestParamsUtil.getHttpParams(map));
                        new CommonHttp(MeetingOrderAct.this, new CommonHttp.HttpResultHandlerImpl() {
                            @Override
                            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                                ToastUtil.show(MeetingOrderAct.this, R.string.scr1_meeting_cancel_success);
                                reload();
                            }
                        }).configMethod(CommonHttp.Method.POST).showDialog(true)
                                .sendRequest(Constant.MEETING_CANCEL, params);
                    }
                })
                .show();
    }

    /** 新的预订支付后刷新 */
    public void onEvent(PayResultEvent e) {
        reload();
    }

    @Override
    protected void initEvent() {
        lv_meeting_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部加载条也是一行，不在数据里
                if (position < mList.size() && !AppUtil.isFastClick()) {
                    Intent in = new Intent(MeetingOrderAct.this, MeetingOrderConfirmDetailActivity.class);
                    in.putExtra("id", mList.get(position).reserve_id);
                    startActivity(in);
                }
            }
        });
        lv_meeting_order.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // The next page is requested only while rows are still missing, so a list that has
                // reached its total never asks again.
                if (mList.size() < total_count) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // Retry after a failed page: onFail stepped index back, so incrementing here asks
                // for the same page that failed, e.g. 1 back to 2.
                index++;
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    /**
     * Binds each Reserve to a row and wires its cancel button to this activity's cancel flow.
     */
    class ReserveAdapter extends CommonAdapter<Reserve> {

        public ReserveAdapter(Context context, int layoutId, List<Reserve> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final Reserve t) {
            holder.setText(R.id.tv_meet_name, t.meet_name);
            holder.setText(R.id.tv_location_name, t.location_name);
            holder.setText(R.id.tv_use_time, t.use_date + " " + t.use_start + "-" + t.use_end);
            holder.setText(R.id.tv_status, t.status_name);
            TextView btn_cancel = holder.getView(R.id.btn_cancel);
            // 服务端判断能否取消（未开始且未取消）
            boolean canCancel = TextUtils.equals("1", t.can_cancel);
            // TextUtils.equals treats null as unequal, so a missing can_cancel hides the button.
            btn_cancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, so a reused row view always cancels the Reserve
            // it currently shows.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        cancel(t);
                    }
                }
            });
        }
    }

    /**
     * 一条会议室预订，字段名即服务端的 key；use_start、use_end 为 "HH:mm"
     */
    class Reserve {
        String reserve_id, meet_name, location_name, use_date, use_start, use_end, status_name, can_cancel;
    }
}
