/*
 * Shows a summary of an air-conditioner booking passed in by intent and pays for it in two steps.
 * The first confirm tap posts the booking to the server, which returns an order id, and then
 * starts payment through PayHelper with the chosen method. The order id is kept, so later taps
 * skip the booking request and only pay again. Before each payment the static PayHelper fields
 * payPrice, payType and payBusiness are set as shared state for the payment. Success and failure
 * come back as event objects handled by the two onEvent methods.
 */
package com.cydaren.makerstar.ui.air;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.LocationAirInfo;
import com.cydaren.makerstar.entity.PayFailEvent;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 加时空调预订支付：先提交预订生成未支付订单，再用支付宝、微信或企业钱包支付
 */
public class AirPayAct extends BaseA {

    @ViewInject(id = R.id.tv_station)
    private TextView tv_station;
    @ViewInject(id = R.id.tv_begin_time)
    private TextView tv_begin_time;
    @ViewInject(id = R.id.tv_air_names)
    private TextView tv_air_names;
    @ViewInject(id = R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(id = R.id.rg_pay_mode)
    private RadioGroup rg_pay_mode;
    @ViewInject(id = R.id.rb_pay_union)
    private View rb_pay_union;
    @ViewInject(id = R.id.rb_pay_wallet)
    private View rb_pay_wallet;
    @ViewInject(id = R.id.rb_pay_enterprise)
    private View rb_pay_enterprise;
    @ViewInject(id = R.id.tv_wallet_balance)
    private TextView tv_wallet_balance;
    @ViewInject(id = R.id.btn_confirm_pay)
    private TextView btn_confirm_pay;

    /**
     * The fields from here down to airList are copied from intent extras in initData and sent
     * unchanged in the booking request.
     */
    private String location_id;
    private String floor_id;
    /**
     * Defaults to 0 when the extra is missing.
     */
    private int reserve_hours;
    private String total_unit_price;
    private String total_amount;
    private String stationName;
    private String begin_time;
    private List<LocationAirInfo.HouseAir> airList;
    /** 已提交的订单，重复点支付时不再下单 */
    private String orderId;
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_air_pay);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_pay_title));
        // Created without an app id; in this class it is used only to check whether WeChat is
        // installed.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        location_id = getIntent().getStringExtra("location_id");
        floor_id = getIntent().getStringExtra("floor_id");
        reserve_hours = getIntent().getIntExtra("reserve_hours", 0);
        total_unit_price = getIntent().getStringExtra("total_unit_price");
        total_amount = getIntent().getStringExtra("total_amount");
        stationName = getIntent().getStringExtra("stationName");
        begin_time = getIntent().getStringExtra("begin_time");
        // Null when the extra is absent; the name line then shows only the price, and Gson writes
        // it as "null" in the booking request.
        airList = (List<LocationAirInfo.HouseAir>) getIntent().getSerializableExtra("house_air_conditioner_list");

        tv_station.setText(stationName);
        tv_begin_time.setText(String.format(getResources().getString(R.string.scr2_air_begin_time), begin_time, reserve_hours));
        // Joins names with a Chinese enumeration comma, so items "A" and "B" give "A、B".
        StringBuilder names = new StringBuilder();
        if (airList != null) {
            for (LocationAirInfo.HouseAir air : airList) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(air.name);
            }
        }
        tv_air_names.setText(names.toString() + "  " + String.format(getResources().getString(R.string.scr2_air_price_hour),
                ViewHelper.getShowPrice(total_unit_price)));
        tv_pay_price.setText(String.format(getResources().getString(R.string.scr2_pay_amount), ViewHelper.getShowPrice(total_amount)));

        // 空调订单的成功回调只接了支付宝、微信和企业钱包（PayHelper.enterpriseWalletPay）
        rb_pay_union.setVisibility(View.GONE);
        rb_pay_wallet.setVisibility(View.GONE);
        tv_wallet_balance.setVisibility(View.GONE);
        // Alipay is preselected so a payment mode is always checked; pay() also falls back to
        // Alipay for any other id.
        rg_pay_mode.check(R.id.rb_pay_alipay);
        // parse turns a missing or non-numeric amount into 0 instead of throwing.
        PayHelper.payPrice = parse(total_amount);
        // Runs in the background with no dialog or toast; if it fails, the enterprise option stays
        // as the layout defines it.
        checkEnterpriseWallet();
    }

    @Override
    protected void initEvent() {
        btn_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    // The WeChat check runs before both booking and paying, so no order is created
                    // when WeChat is chosen but not installed.
                    if (rg_pay_mode.getCheckedRadioButtonId() == R.id.rb_pay_wechat && !wxApi.isWXAppInstalled()) {
                        ToastUtil.show(AirPayAct.this, R.string.wx_not_install);
                        return;
                    }
                    // An empty orderId means no booking has succeeded yet; once one has, a retry
                    // after a failed payment reuses the same order.
                    if (TextUtils.isEmpty(orderId)) {
                        submitReserve();
                    } else {
                        pay();
                    }
                }
            }
        });
    }

    /**
     * Any exception, including the NullPointerException Double.parseDouble throws on null, maps to
     * 0: "25.50" gives 25.5 and "abc" gives 0.
     */
    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 有企业钱包使用权限时显示企业钱包
     */
    private void checkEnterpriseWallet() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                // Only is_allowed equal to 1 reveals the enterprise option and its balance; any
                // other value or a missing data object leaves them unchanged.
                if (obj != null && obj.optInt("is_allowed") == 1) {
                    rb_pay_enterprise.setVisibility(View.VISIBLE);
                    tv_wallet_balance.setVisibility(View.VISIBLE);
                    tv_wallet_balance.setText(String.format(getResources().getString(R.string.scr2_enterprise_balance),
                            ViewHelper.getShowPrice(obj.optString("amount"))));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(Constant.QUERY_ENTERPRISE_WALLET_USEPERMISSION, params);
    }

    /**
     * 提交预订，服务端生成未支付的空调订单
     */
    private void submitReserve() {
        Map<String, Object> map = new HashMap<>();
        map.put("location_id", location_id);
        map.put("floor_id", floor_id);
        map.put("total_unit_price", total_unit_price);
        map.put("total_amount", total_amount);
        map.put("begin_time", begin_time);
        map.put("reserve_hours", reserve_hours);
        // The item list is sent as one JSON string field rather than as nested parameters.
        map.put("house_air_conditioner_list", new Gson().toJson(airList));
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // Without a data object orderId stays empty, so the next tap sends the booking
                // again.
                if (data != null) {
                    orderId = data.optString("order_id");
                    // Pays right after booking so the user taps only once.
                    pay();
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.AIR_SUBMIT_RESERVE, params);
    }

    private void pay() {
        String payType;
        switch (rg_pay_mode.getCheckedRadioButtonId()) {
            case R.id.rb_pay_wechat:
                PayHelper.payType = PayHelper.PayType.WX;
                // Pay-type codes sent with the order: 0 WeChat, 1 Alipay, 2 enterprise wallet.
                payType = "0";
                break;
            case R.id.rb_pay_enterprise:
                PayHelper.payType = PayHelper.PayType.ENTERPRISE;
                payType = "2";
                break;
            // Covers Alipay and any unexpected checked id.
            default:
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                payType = "1";
                break;
        }
        // Marks the payment as an air order; it is set before airPay starts the payment.
        PayHelper.payBusiness = PayHelper.PayBusiness.AIR;
        PayHelper.airPay(this, orderId, payType, getResources().getString(R.string.scr2_air_pay_name), "");
    }

    /**
     * 支付成功：PayHelper 接着打开空调控制页，订单详情在它之后打开（显示在上面），关闭本页
     */
    public void onEvent(EventNotify.AirOrderPay event) {
        // Posting to the button's queue runs the navigation on the main thread, whatever thread
        // delivered the event.
        btn_confirm_pay.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AirPayAct.this, AirOrderDetailAct.class);
                // Uses the order id stored when the booking succeeded.
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 支付宝、微信支付返回后都会收到；未支付时提示重新支付，订单保留
     */
    public void onEvent(PayFailEvent event) {
        // Receiving the event does not by itself mean failure; payStatus decides, and no toast
        // shows when it is SUCCESS.
        if (PayHelper.payStatus != PayHelper.PayStatus.SUCCESS) {
            ToastUtil.show(this, R.string.scr2_pay_fail_retry);
        }
    }
}
