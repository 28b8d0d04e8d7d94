/*
 * Loads one air-conditioner order, identified by the order_id extra, and fills the detail fields
 * from the response. When the server marks the order as cancellable, a right-hand title button
 * opens a confirm dialog, and confirming it calls cancelOrder. A successful cancel shows a toast,
 * reloads the detail so the page and the button reflect the new status, and posts a CancelOrder
 * event. Leaving through back or the left icon also posts CancelOrder.
 */
package com.cydaren.makerstar.ui.air;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AirOrder;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 空调使用详情
 */
public class AirOrderDetailAct extends BaseA {
    @ViewInject(id = R.id.item_order_id) private TextView item_order_id;
    @ViewInject(id = R.id.item_order_status) private TextView item_order_status;
    @ViewInject(id = R.id.item_location_name) private TextView item_location_name;
    @ViewInject(id = R.id.item_real_name) private TextView item_real_name;
    @ViewInject(id = R.id.item_reserve_air_names) private TextView item_reserve_air_names;
    @ViewInject(id = R.id.item_begin_time) private TextView item_begin_time;
    @ViewInject(id = R.id.item_reserve_hours) private TextView item_reserve_hours;
    @ViewInject(id = R.id.item_begin_time2) private TextView item_begin_time2;
    @ViewInject(id = R.id.item_total_amount) private TextView item_total_amount;
    @ViewInject(id = R.id.item_pay_time) private TextView item_pay_time;


    /**
     * Read once from the intent in initData and reused by both the detail request and the cancel
     * request.
     */
    private String order_id;
    /**
     * Replaced on every detail load; parseResult reads only this field.
     */
    private AirOrder airOrder;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_air_order_detail);
    }

    @Override
    protected void initData() {
        // The left icon routes through onBackPressed, so it also posts the CancelOrder event.
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTextTitle(getResources().getString(R.string.air_use_order_detail));
        //获取订单id
        order_id = getIntent().getStringExtra("order_id");
        // Puts the page into its request state before the first load; a retry after failure resets
        // it again.
        setRequestInit();
        getAirOrderDetail();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 获取空调订单详情
     */
    private void getAirOrderDetail() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(AirOrderDetailAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle bundle) {
                setRequestSuccess();
                // Only the data member is mapped into AirOrder, before parseResult fills the views
                // from it.
                airOrder = new Gson().fromJson(jsonObject.optString("data"), AirOrder.class);
                parseResult();
            }

            @Override
            public void onConnectError(Bundle bundle) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getAirOrderDetail();
                    }
                });
                super.onConnectError(bundle);
            }

            @Override
            public void onBusinessFail(JSONObject jsonObject, Bundle bundle) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getAirOrderDetail();
                    }
                });
                super.onBusinessFail(jsonObject, bundle);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GET_AIR_ORDER_DETAIL, params);
    }

    //设置页面数据
    protected void parseResult() {
        item_order_id.setText("订单编号：" + airOrder.order_no);
        item_begin_time.setText("开始时间：" + airOrder.begin_time);
        ViewHelper.setStatusButton(this, airOrder.order_status, item_order_status);
        // Commas in reserve_air_names become Chinese enumeration marks, so "A,B" is shown as
        // "A、B".
        item_reserve_air_names.setText(airOrder.reserve_air_names.replace(",", "、"));
        // Location and fname are joined with no separator.
        item_location_name.setText(airOrder.location_name + airOrder.fname);
        item_real_name.setText(airOrder.real_name);
        // The hour and amount values are shown with unit suffixes, so 3 hours displays as "3小时".
        item_reserve_hours.setText(airOrder.reserve_hours + "小时");
        item_begin_time2.setText(airOrder.begin_time);
        item_total_amount.setText(airOrder.total_amount + "元");
        item_pay_time.setText(airOrder.pay_time);
        //判断是否允许取消订单
        if (TextUtils.equals(airOrder.is_allow_cancel, "1")) {
            // The button is visible and clickable only when is_allow_cancel is exactly "1";
            // otherwise it is hidden with no listener, so a reload after cancelling hides it if
            // the server no longer allows it.
            initRightTwo2("取消订单", R.color.main_btn_nor, View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(AirOrderDetailAct.this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            // Only confirming cancels the order; the cancel choice just closes the
                            // dialog.
                            cancelOrder();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.show();
                    // The dialog's texts are set right after show is called.
                    confirmDialog.setContentText("取消订单后，您支付的钱款将退回到您的钱包余额中");
                    confirmDialog.setCancelText("放弃");
                    confirmDialog.setOkText("确认取消");
                }
            });
        } else {
            initRightTwo2("取消订单", R.color.text_999, View.GONE, null);
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Sends the same order_id the detail request used.
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(AirOrderDetailAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle bundle) {
                // After a successful cancel the detail is fetched again rather than edited
                // locally, so the status and cancel button come from the server.
                ToastUtil.show(AirOrderDetailAct.this, "订单取消成功。订单金额已返还。");
                getAirOrderDetail();
                //发送取消订单事件
                App.EVENTBUS_ACTIVITY.post(new EventNotify.CancelOrder());
            }

        }).configMethod(CommonHttp.Method.POST)
                .showToast(true)
                .showDialog(false)
                .sendRequest(Constant.AIR_CANCEL_ORDER, params);
    }

    @Override
    public void onBackPressed() {
        // CancelOrder is posted on every back navigation, whether or not the order was cancelled.
        super.onBackPressed();
        //发送取消订单事件
        App.EVENTBUS_ACTIVITY.post(new EventNotify.CancelOrder());
    }
}
