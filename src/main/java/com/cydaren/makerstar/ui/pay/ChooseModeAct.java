/*
 * Lets the user pay a space or apartment order by Alipay, WeChat or personal wallet. initData
 * copies the price and order id into PayHelper's static fields, which PayHelper.excute later reads
 * for the Alipay and WeChat branches. The wallet path runs in order: compare the price with the
 * fetched balance, ask the server whether a pay password is set, prompt for it if so, then post
 * ORDER_PAY. On success it opens PayResultAct and posts a PayResultEvent, which this page's
 * onEvent also receives and uses to finish.
 */
package com.cydaren.makerstar.ui.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.WalletPasswordDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 空间/公寓订单选择支付方式：支付宝、微信走 PayHelper.excute，个人钱包由服务端扣款（校验余额与支付密码）
 */
public class ChooseModeAct extends BaseA {

    @ViewInject(id = R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(id = R.id.rg_pay_mode)
    private RadioGroup rg_pay_mode;
    @ViewInject(id = R.id.rb_pay_union)
    private View rb_pay_union;
    @ViewInject(id = R.id.tv_wallet_balance)
    private TextView tv_wallet_balance;
    @ViewInject(id = R.id.btn_confirm_pay)
    private TextView btn_confirm_pay;

    private double payPrice;
    private String orderId;
    private String orderType;
    /**
     * Kept as text and defaults to "0", so a wallet attempt made before the balance request
     * returns is treated as having no balance.
     */
    private String available_balance = "0";
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_mode);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_pay_title));
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // A missing payPrice extra gives 0.
        payPrice = getIntent().getDoubleExtra("payPrice", 0);
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        // PayHelper keeps these in static fields, so they must be set here before any toPay call
        // reaches PayHelper.excute.
        PayHelper.payPrice = payPrice;
        PayHelper.orderId = orderId;
        tv_pay_price.setText(String.format(getResources().getString(R.string.scr2_pay_amount), ViewHelper.getShowPrice(payPrice)));
        // PayHelper.excute 只接支付宝和微信
        rb_pay_union.setVisibility(View.GONE);
        // Alipay is preselected and handled by the default branch of toPay.
        rg_pay_mode.check(R.id.rb_pay_alipay);
        getMemberWallet();
    }

    @Override
    protected void initEvent() {
        btn_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    toPay();
                }
            }
        });
    }

    private void toPay() {
        // The default branch takes Alipay and any other checked id.
        switch (rg_pay_mode.getCheckedRadioButtonId()) {
            case R.id.rb_pay_wechat:
                // The WeChat app check runs first, so payType is not changed when WeChat is
                // missing.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.show(this, R.string.wx_not_install);
                    return;
                }
                PayHelper.payType = PayHelper.PayType.WX;
                PayHelper.excute(this);
                break;
            case R.id.rb_pay_wallet:
                // The balance text is parsed on each attempt; e.g. a price of 50.0 against "30.00"
                // shows the no-balance toast and sends no request.
                if (payPrice > Double.parseDouble(available_balance)) {
                    ToastUtil.show(this, R.string.makerstar_wallet_wallet_no_balance);
                } else {
                    checkHasPassword();
                }
                break;
            default:
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                PayHelper.excute(this);
                break;
        }
    }

    private void getMemberWallet() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    String balance = jso.optString("available_balance");
                    // A missing or empty balance is stored as "0", so the comparison in toPay can
                    // still parse it.
                    available_balance = StringUtil.isEmpty(balance) ? "0" : balance;
                    tv_wallet_balance.setText(String.format(getResources().getString(R.string.scr2_wallet_balance),
                            ViewHelper.getShowPrice(available_balance)));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.GET_MEMBER_WALLET, params);
    }

    private void checkHasPassword() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj == null) {
                    return;
                }
                // When is_set is 1, the password dialog collects the password before paying;
                // otherwise the payment is sent with an empty password.
                if (obj.optInt("is_set") == 1) {
                    WalletPasswordDialog dialog = new WalletPasswordDialog(ChooseModeAct.this, new WalletPasswordDialog.OnPasswordEvent() {
                        @Override
                        public void onForget() {
                            ViewHelper.hideSoftInputFromWindow(ChooseModeAct.this);
                            startActivity(VerificationPhoneAct.class);
                        }

                        @Override
                        public void onDone(String password) {
                            ViewHelper.hideSoftInputFromWindow(ChooseModeAct.this);
                            walletPay(password);
                        }
                    });
                    dialog.show();
                    // Shows the raw double as text, e.g. 12.5 becomes "12.5".
                    dialog.setMoney(payPrice + "");
                    dialog.setFocus();
                    // Hides the soft keyboard however the dialog is closed, not only after onDone
                    // or onForget.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ViewHelper.hideSoftInputFromWindow(ChooseModeAct.this);
                        }
                    });
                } else {
                    walletPay("");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }

    /**
     * 钱包支付：服务端扣款并把订单置为已支付
     */
    private void walletPay(String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderType", orderType);
        // The amount is sent in the same display format used for the price label.
        map.put("actualPayment", ViewHelper.getShowPrice(payPrice));
        if (StringUtil.isNotEmpty(password)) {
            // Sends the MD5 of the user id followed by the typed password, e.g. id "7" and
            // "123456" hash the string "7123456".
            map.put("pay_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + password));
        } else {
            map.put("pay_pwd", "");
        }
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The wallet type and success status are recorded only after the server accepts
                // the payment, so PayResultAct reads a finished state.
                PayHelper.payType = PayHelper.PayType.WALLET;
                PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
                startActivity(PayResultAct.class);
                // 订单列表收到后刷新，本页也随之关闭
                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ORDER_PAY, params);
    }

    /**
     * Finishes this page whenever a PayResultEvent is posted, including the one walletPay sends
     * after a successful payment.
     */
    public void onEvent(PayResultEvent e) {
        finish();
    }
}
