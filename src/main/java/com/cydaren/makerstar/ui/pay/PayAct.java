/*
 * Pays an event registration fee by Alipay, WeChat, UnionPay or wallet, always through PayHelper
 * with the registration id as the order id. initData sets PayHelper's price and business type;
 * toPay picks the channel and calls excute11 or excuteUnion. Completion arrives through payEvent,
 * from the WeChat event, from the UnionPay result in onActivityResult, or from PayHelper for the
 * wallet. payEvent schedules getOrderStatusByPayId, and only the server's trade status decides
 * success. Success clears PayHelper.payId, posts a refresh event, opens the result page and
 * finishes.
 */
package com.cydaren.makerstar.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayEvent;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WalletPasswordDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 活动报名费支付：支付宝、微信、银联或个人钱包。支付后按 pay_id 向服务端查询订单状态，以服务端结果为准
 */
public class PayAct extends BaseA {

    @ViewInject(id = R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(id = R.id.rg_pay_mode)
    private RadioGroup rg_pay_mode;
    @ViewInject(id = R.id.tv_wallet_balance)
    private TextView tv_wallet_balance;
    @ViewInject(id = R.id.btn_confirm_pay)
    private TextView btn_confirm_pay;

    /** 报名记录id，作为订单id取支付id */
    private String id;
    /**
     * Kept as the raw extra for display and for the password dialog; realMoney is the parsed
     * number used for the balance check.
     */
    private String money;
    private double realMoney;
    private String available_balance = "0";
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_pay_title));
        wxApi = WXAPIFactory.createWXAPI(this, null);
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        try {
            // A null or non-numeric money extra throws here and leaves realMoney at 0.
            realMoney = Double.parseDouble(money);
        } catch (Exception e) {
            realMoney = 0;
        }
        PayHelper.payPrice = realMoney;
        PayHelper.payBusiness = PayHelper.PayBusiness.EVENT;
        tv_pay_price.setText(String.format(getResources().getString(R.string.scr2_pay_amount), ViewHelper.getShowPrice(money)));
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
        String name = getResources().getString(R.string.scr2_event_pay_name);
        // Set again on each attempt because PayHelper's fields are static and any page can change
        // them between visits.
        PayHelper.payBusiness = PayHelper.PayBusiness.EVENT;
        switch (rg_pay_mode.getCheckedRadioButtonId()) {
            case R.id.rb_pay_wechat:
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.show(this, R.string.wx_not_install);
                    return;
                }
                PayHelper.payType = PayHelper.PayType.WX;
                // The second argument is the channel code used with this branch ("0" here, "1" for
                // Alipay, "3" for wallet), and the last argument is the wallet password, empty for
                // the other channels.
                PayHelper.excute11(this, id, "0", name, "");
                break;
            case R.id.rb_pay_union:
                PayHelper.payType = PayHelper.PayType.UNION;
                PayHelper.excuteUnion(this, id, name);
                break;
            case R.id.rb_pay_wallet:
                // Uses the parsed realMoney; e.g. 20.0 against "15" shows the no-balance toast.
                if (realMoney > Double.parseDouble(available_balance)) {
                    ToastUtil.show(this, R.string.makerstar_wallet_wallet_no_balance);
                } else {
                    checkHasPassword();
                }
                break;
            default:
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                PayHelper.excute11(this, id, "1", name, "");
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
                if (obj.optInt("is_set") == 1) {
                    WalletPasswordDialog dialog = new WalletPasswordDialog(PayAct.this, new WalletPasswordDialog.OnPasswordEvent() {
                        @Override
                        public void onForget() {
                            ViewHelper.hideSoftInputFromWindow(PayAct.this);
                            startActivity(VerificationPhoneAct.class);
                        }

                        @Override
                        public void onDone(String password) {
                            ViewHelper.hideSoftInputFromWindow(PayAct.this);
                            walletPay(password);
                        }
                    });
                    dialog.show();
                    // The dialog shows the money text as it came in the intent.
                    dialog.setMoney(money);
                    dialog.setFocus();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ViewHelper.hideSoftInputFromWindow(PayAct.this);
                        }
                    });
                } else {
                    walletPay("");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }

    /**
     * 个人钱包：PayHelper 取支付id后由服务端扣款，成功后回调 payEvent
     */
    private void walletPay(String password) {
        PayHelper.payType = PayHelper.PayType.WALLET;
        // The typed password goes to PayHelper as entered, together with the same registration id
        // and business name as the other channels.
        PayHelper.excute11(this, id, "3", getResources().getString(R.string.scr2_event_pay_name), password);
    }

    /**
     * 支付回调（钱包、支付宝、微信、银联）：稍后按 pay_id 查询订单状态
     */
    public void payEvent() {
        // Without a pay id there is no order to look up, so nothing is scheduled.
        if (StringUtil.isEmpty(PayHelper.payId)) {
            LogUtil.i(TAG, "支付id为空，不查询");
        } else {
            // Runs the status query about 500 ms later through mHandler; the message's what value
            // is not checked.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Made without a Looper argument, so it runs on the thread that creates the activity. Any
     * message it receives triggers a status query.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getOrderStatusByPayId();
        }
    };

    private void getOrderStatusByPayId() {
        // Checked again because an earlier query may have cleared payId, e.g. two quick payEvent
        // calls schedule two queries, and the second one returns here after the first succeeds.
        if (StringUtil.isEmpty(PayHelper.payId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pay_id", PayHelper.payId);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject jo = resp.optJSONObject("data");
                // Only trade_status 1 counts as paid. Any other status, or missing data, shows the
                // not-done toast and keeps payId, so a later payEvent can query again.
                if (jo != null && jo.optInt("trade_status") == 1) {
                    PayHelper.payId = null;
                    PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
                    // 活动列表、报名记录刷新
                    App.EVENTBUS_ACTIVITY.post(new EventNotify.Compaign());
                    startActivity(PayResultAct.class);
                    finish();
                } else {
                    ToastUtil.show(PayAct.this, R.string.scr2_pay_not_done);
                }
            }
        }).showToast(false).doPost(Constant.GET_ORDER_STATUS, map);
    }

    /**
     * The WeChat result event goes through the same server check as the other channels.
     */
    public void onEvent(EventNotify.WxPayEvent e) {
        payEvent();
    }

    /**
     * A PayEvent only refreshes the wallet balance shown on this page.
     */
    public void onEvent(PayEvent e) {
        getMemberWallet();
    }

    /**
     * 银联控件返回：pay_result 为 success 时再向服务端查询，否则提示未支付
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without extras carries no pay_result, so it is ignored.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        // A success result from the UnionPay page is not trusted alone; payEvent lets the server
        // status decide. Cancel and fail record the status and show a toast, and any other value
        // is ignored.
        if ("success".equalsIgnoreCase(str)) {
            payEvent();
        } else if ("cancel".equalsIgnoreCase(str)) {
            PayHelper.payStatus = PayHelper.PayStatus.CANCEL;
            ToastUtil.show(this, R.string.scr2_pay_status_cancel);
        } else if ("fail".equalsIgnoreCase(str)) {
            PayHelper.payStatus = PayHelper.PayStatus.FAIL;
            ToastUtil.show(this, R.string.scr2_pay_status_fail);
        }
    }
}
