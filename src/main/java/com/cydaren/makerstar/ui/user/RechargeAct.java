/*
 * Tops up the wallet: it shows the balance, takes an amount and a payment method, creates a
 * recharge order and hands its order id to PayHelper to pay. The chosen method is kept twice, as
 * the "0"/"1" string sent to the server and as the static PayHelper.payType; onClick switches both
 * together, and Alipay is the default. createOrder also sets PayHelper.payBusiness and payPrice
 * before paying. After payment, payEvent asks the server about PayHelper.payId, and only a
 * trade_status of 1 counts as paid, which clears payId, posts a PayEvent and reloads the balance.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayEvent;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 钱包充值：输入金额，选微信或支付宝，建充值订单后经 PayHelper 支付；
 * 回到本页后按支付id查订单状态，成功才算充值到账
 */
public class RechargeAct extends BaseA implements View.OnClickListener {

    /** 建单的业务类型：钱包充值 */
    private static final String BUSSINESS_TYPE_RECHARGE = "10";

    @ViewInject(id = R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(id = R.id.et_amount)
    private EditText et_amount;
    @ViewInject(id = R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;
    @ViewInject(id = R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;
    @ViewInject(id = R.id.btn_recharge)
    private TextView btn_recharge;

    /** 0 微信，1 支付宝 */
    private String payType = "1";
    /**
     * Used before a WeChat recharge to refuse when the WeChat app is not installed.
     */
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_recharge_title));
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // Matches the field default "1": Alipay is highlighted and PayHelper is told the same, so
        // all three agree on first show.
        iv_pay_alipay.setSelected(true);
        PayHelper.payType = PayHelper.PayType.ALIPAY;
        setRequestInit();
        requestWallet();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
        findViewById(R.id.ll_pay_alipay).setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    /** 个人钱包余额 */
    private void requestWallet() {
        // The balance request sends an empty parameter map through the V2 wrapper.
        Map<String, Object> map = new HashMap<String, Object>();
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                // An absent data object or empty balance shows "0" followed by the unit string;
                // otherwise the amount goes through getShowPrice.
                String balance = data == null ? "" : data.optString("available_balance");
                tv_balance.setText((StringUtil.isNotEmpty(balance) ? ViewHelper.getShowPrice(balance) : "0")
                        + getResources().getString(R.string.unit));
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
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.MY_WALLET, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestWallet();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_wechat:
                // Each branch flips both icons, the PayHelper type and payType together; updating
                // only some would send one method to the server and pay with another.
                iv_pay_wechat.setSelected(true);
                iv_pay_alipay.setSelected(false);
                PayHelper.payType = PayHelper.PayType.WX;
                payType = "0";
                break;
            case R.id.ll_pay_alipay:
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(true);
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                payType = "1";
                break;
            case R.id.btn_recharge:
                // Rapid repeated taps are dropped so two orders are not created.
                if (!AppUtil.isFastClick()) {
                    recharge();
                }
                break;
            default:
                break;
        }
    }

    private void recharge() {
        // Text that is empty or not a number counts as 0, so "abc", "0" and "-5" all hit the
        // amount toast, while "50" passes as 50.0.
        double amount = 0;
        try {
            amount = Double.parseDouble(ViewHelper.getTextViewContent(et_amount));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            ToastUtil.show(this, R.string.scr1_recharge_amount_no);
            return;
        }
        // WeChat is refused up front when its app is missing, before any order is created.
        if (TextUtils.equals(payType, "0") && !wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, R.string.wx_not_install);
            return;
        }
        createOrder(amount);
    }

    /** 建充值订单，成功后去支付 */
    private void createOrder(final double amount) {
        Map<String, String> bussinessData = new HashMap<String, String>();
        // The member id is read from the stored user and nested under bussiness_data.
        bussinessData.put("member_id", AppPreference.I().getUser().getId());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bussiness_type", BUSSINESS_TYPE_RECHARGE);
        // The amount is sent formatted by getShowPrice, while PayHelper.payPrice later keeps the
        // raw double.
        map.put("total_amount", ViewHelper.getShowPrice(amount));
        map.put("pay_type", payType);
        map.put("version_code", AppUtil.getVersionCode(this));
        map.put("version_name", AppUtil.getVersionName(this));
        map.put("device_os_type", "02");
        // bussiness_data is a nested map inside an Object-valued map, and the whole map is encoded
        // by getHttpParamsV3.
        map.put("bussiness_data", bussinessData);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // Payment starts only when the response carries data; without it nothing further
                // happens.
                if (data != null) {
                    // The static PayHelper fields are set before excute11 so they describe this
                    // recharge when payment returns.
                    PayHelper.payBusiness = PayHelper.PayBusiness.RECHARGE;
                    PayHelper.payPrice = amount;
                    PayHelper.excute11(RechargeAct.this, data.optString("order_id"), payType,
                            getResources().getString(R.string.scr1_recharge_title), "");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.CREATE_ORDER, params);
    }

    /** 微信支付返回 */
    public void onEvent(EventNotify.WxPayEvent e) {
        // WeChat results arrive as an event and go through the same server check as any other
        // payment.
        payEvent();
    }

    /**
     * 支付宝、微信支付回来后调用：按支付id向服务端查订单是否已付
     */
    public void payEvent() {
        final String payId = PayHelper.payId;
        // No pending payment id means there is nothing to check, so repeated calls after a success
        // return here.
        if (StringUtil.isEmpty(payId)) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pay_id", payId);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // 支付状态：1 已成功
                if (data != null && data.optInt("trade_status") == 1) {
                    // Clearing payId turns later calls into no-ops; on any other status it stays
                    // set, so a later call can check the same payment again.
                    PayHelper.payId = null;
                    ToastUtil.show(RechargeAct.this, R.string.scr1_recharge_success);
                    et_amount.setText("");
                    // Tells other subscribers on the activity event bus that a recharge succeeded.
                    App.EVENTBUS_ACTIVITY.post(new PayEvent());
                    // The balance is fetched again from the server rather than adjusted locally.
                    requestWallet();
                } else {
                    ToastUtil.show(RechargeAct.this, R.string.scr1_recharge_unpaid);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).sendRequest(Constant.GET_ORDER_STATUS, params);
    }
}
