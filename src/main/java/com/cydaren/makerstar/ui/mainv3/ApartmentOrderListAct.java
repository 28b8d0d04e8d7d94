/*
 * Lists the user's apartment bills page by page and lets an unpaid bill be paid from the
 * enterprise wallet. index is the page being requested; requestData sends it with a fixed page
 * size of 20. The success handler replaces the list on page 0 and appends on later pages, and
 * total_count from the server decides whether the footer offers another page. If page 0 fails, the
 * whole screen shows a retry; if a later page fails, index is rolled back and the footer can retry
 * that page. A successful wallet payment posts a PayResultEvent, and onEvent then reloads from
 * page 0.
 */
package com.cydaren.makerstar.ui.mainv3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.BillEntity;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.ConfirmDialog;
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
 * 公寓订单：入住公寓的账单（分页）；可用企业钱包的待付账单可直接由企业钱包支付
 */
public class ApartmentOrderListAct extends BaseA {

    @ViewInject(id = R.id.lv_apartment_order)
    private WListViewMore lv_apartment_order;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private List<BillEntity> mList = new ArrayList<>();
    private BillAdapter mAdapter;
    /** 从0开始的页码 */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apartment_order_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_apartment_order_title));
        mAdapter = new BillAdapter(this, R.layout.item_apartment_order, mList);
        lv_apartment_order.addFooterView();
        lv_apartment_order.setAdapter(mAdapter);
        // setRequestInit puts the screen in its loading state before the first request.
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        lv_apartment_order.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Example with 45 bills: pages 0, 1 and 2 bring the list to 20, 40 and 45 items;
                // after that 45 is not below 45, so no further page is requested.
                if (mList.size() < total_count) {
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
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // Pages count from 0, so the first request sends "0".
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Called first so the loading state ends even when the response has no data.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    // Without a data object, the list, total_count and the footer are left as they
                    // were.
                    return;
                }
                total_count = data.optInt("totalCount");
                Type listType = new TypeToken<List<BillEntity>>() {
                }.getType();
                // The inner "data" is a JSON array string. A missing key yields an empty string,
                // for which Gson returns null, and the null check below handles that.
                List<BillEntity> list = new Gson().fromJson(data.optString("data"), listType);
                if (index == 0) {
                    // Page 0 replaces the list, which is how the first load and reload drop old
                    // rows; later pages append.
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // More pages remain while fewer items are shown than total_count; otherwise the
                // footer's loading view is hidden.
                if (mList.size() < total_count) {
                    lv_apartment_order.onLoadingMore();
                } else {
                    lv_apartment_order.hideFooterView2();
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
                .sendRequest(Constant.GET_LODGING_ORDER_BILL_LIST, params);
    }

    private void onFail() {
        // If the first page fails, the screen switches to its failure view, whose refresh sets the
        // loading state and requests page 0 again.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Example: if page 2 fails, index drops back to 1; loadCurrentPage then raises it to 2
            // again and retries that page.
            index--;
            lv_apartment_order.onLoadingFail();
        }
    }

    private void reload() {
        // Resetting to page 0 makes the success handler clear the list and read total_count again,
        // so changed bill statuses are shown.
        index = 0;
        requestData();
    }

    /**
     * 企业钱包支付账单，由服务端扣企业钱包余额
     */
    private void enterpriseWalletPay(final BillEntity bill) {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                Map<String, Object> map = new HashMap<>();
                // Only the bill id is sent; the amount in the dialog is for display only.
                map.put("bill_id", bill.bill_id);
                AjaxParams params = new AjaxParams();
                params.put("params", RequestParamsUtil.getHttpParamsV2(map));
                new CommonHttp(ApartmentOrderListAct.this, new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        ToastUtil.show(ApartmentOrderListAct.this, R.string.scr2_pay_status_success);
                        // When this event reaches onEvent, the list is reloaded so the paid bill
                        // shows its new status.
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                    }
                }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ENTER_PRISE_WALLET_PAY, params);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // The confirm text is filled in after show(), with the bill amount formatted by
        // ViewHelper.getShowPrice.
        dialog.setContentText(String.format(getResources().getString(R.string.scr2_apartment_enterprise_pay),
                ViewHelper.getShowPrice(bill.total_amount)));
    }

    /**
     * 有账单付款后刷新
     */
    public void onEvent(PayResultEvent e) {
        reload();
    }

    class BillAdapter extends CommonAdapter<BillEntity> {

        public BillAdapter(Context context, int layoutId, List<BillEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final BillEntity t) {
            holder.setText(R.id.tv_lodging_name, t.lodging_name);
            // A null typename shows as blank instead of "null"; the two spaces separate it from
            // the house number.
            holder.setText(R.id.tv_house, t.houseno + "  " + (t.typename == null ? "" : t.typename));
            holder.setText(R.id.tv_period, t.start_date + " - " + t.end_date);
            holder.setText(R.id.tv_amount, ViewHelper.getShowPrice(t.total_amount) + getResources().getString(R.string.unit));
            // status：1 已支付，其余待支付
            boolean paid = t.status == 1;
            holder.setText(R.id.tv_status, getResources().getString(paid ? R.string.scr2_bill_paid : R.string.scr2_bill_unpaid));
            TextView btn_pay = holder.getView(R.id.btn_enterprise_pay);
            // The wallet button appears only for unpaid bills whose use_enterprise_wallet is 1.
            btn_pay.setVisibility(!paid && t.use_enterprise_wallet == 1 ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, so a click always pays this row's bill t, even
            // when the row view is reused.
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        enterpriseWalletPay(t);
                    }
                }
            });
        }
    }
}
