/*
 * Pays for a reward question: either publishing a new question with a bounty, or paying a reward
 * to see an answer when the "type" extra is "award". The confirm tap chooses a path by payment
 * mode. WeChat and Alipay go straight to createOrder, while the personal wallet first checks the
 * balance and whether a payment password is set, and asks for it in a dialog if so. createOrder
 * creates the unpaid order once, stores its id and hands it with a pay-type code to
 * PayHelper.answerPay; later taps reuse the stored id. Static PayHelper fields hold the price, pay
 * type and business for the payment, and an AnswerIssueEvent closes the screen.
 */
package com.cydaren.makerstar.ui.answer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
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
 * 悬赏问答支付：发布悬赏提问，或打赏查看答案（type 为 award）。先生成未支付订单，再用支付宝、微信或个人钱包支付
 */
public class AnswerPayAct extends BaseA {

    @ViewInject(id = R.id.tv_pay_title)
    private TextView tv_pay_title;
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

    /**
     * True only when the type extra equals "award"; a missing extra counts as publishing a
     * question.
     */
    private boolean isAward;
    private String total_amount;
    /**
     * Kept as the server's text and parsed only when it is compared with the price.
     */
    private String available_balance;
    /** 已生成的订单，重复点支付时不再下单 */
    private String orderId;
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_pay);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_pay_title));
        wxApi = WXAPIFactory.createWXAPI(this, null);
        isAward = TextUtils.equals("award", getIntent().getStringExtra("type"));
        total_amount = getIntent().getStringExtra("total_amount");
        // Missing or non-numeric amounts become 0 here.
        PayHelper.payPrice = parse(total_amount);
        // An award payment shows a fixed title; a new question shows its own content.
        tv_pay_title.setText(isAward ? getResources().getString(R.string.scr2_answer_award_title)
                : getIntent().getStringExtra("content"));
        tv_pay_price.setText(String.format(getResources().getString(R.string.scr2_pay_amount), ViewHelper.getShowPrice(total_amount)));
        rb_pay_union.setVisibility(View.GONE);
        rg_pay_mode.check(R.id.rb_pay_alipay);
        // 发布提问时上一页已查过余额
        available_balance = getIntent().getStringExtra("balance");
        // null means the extra was absent and the balance is fetched; an empty string is shown as
        // 0 without a request.
        if (available_balance == null) {
            getMemberWallet();
        } else {
            showBalance();
        }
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

    /**
     * Any parse error, including null input, gives 0; "8.50" gives 8.5.
     */
    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private void showBalance() {
        // The empty check covers a blank balance from the server or the intent and shows it as
        // "0".
        tv_wallet_balance.setText(String.format(getResources().getString(R.string.scr2_wallet_balance),
                ViewHelper.getShowPrice(StringUtil.isEmpty(available_balance) ? "0" : available_balance)));
    }

    private void getMemberWallet() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        // Silent request; if it fails, available_balance stays null, so a wallet attempt then
        // compares the price against 0.
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    // optString gives an empty string when the field is missing, which showBalance
                    // shows as 0 and parse turns into 0.
                    available_balance = jso.optString("available_balance");
                    showBalance();
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.GET_MEMBER_WALLET, params);
    }

    private void toPay() {
        switch (rg_pay_mode.getCheckedRadioButtonId()) {
            case R.id.rb_pay_wechat:
                // Checked on every tap, so no order is created when WeChat is not installed.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.show(this, R.string.wx_not_install);
                    return;
                }
                PayHelper.payType = PayHelper.PayType.WX;
                // Pay-type codes: 0 WeChat, 1 Alipay, 3 personal wallet; the password argument is
                // used only by the wallet.
                createOrder("0", "");
                break;
            case R.id.rb_pay_wallet:
                // Strict comparison, so a balance equal to the price is enough: price 10.0 with
                // balance "10" proceeds, with "8.5" it toasts. A balance that parses to 0 blocks
                // any positive price.
                if (PayHelper.payPrice > parse(available_balance)) {
                    ToastUtil.show(this, R.string.makerstar_wallet_wallet_no_balance);
                } else {
                    checkHasPassword();
                }
                break;
            // Alipay and any other checked id.
            default:
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                createOrder("1", "");
                break;
        }
    }

    private void checkHasPassword() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                // Without data nothing happens and payType keeps its previous value.
                if (obj == null) {
                    return;
                }
                // Set once the password check answers, before either wallet branch creates the
                // order.
                PayHelper.payType = PayHelper.PayType.WALLET;
                // is_set equal to 1 means a password exists and must be entered; otherwise the
                // wallet pays with an empty password.
                if (obj.optInt("is_set") == 1) {
                    WalletPasswordDialog dialog = new WalletPasswordDialog(AnswerPayAct.this, new WalletPasswordDialog.OnPasswordEvent() {
                        @Override
                        public void onForget() {
                            ViewHelper.hideSoftInputFromWindow(AnswerPayAct.this);
                            // Opens phone verification to reset the password; no order is created
                            // on this path.
                            startActivity(VerificationPhoneAct.class);
                        }

                        @Override
                        public void onDone(String password) {
                            ViewHelper.hideSoftInputFromWindow(AnswerPayAct.this);
                            // The entered password goes with the order, and with the reused order
                            // if one already exists.
                            createOrder("3", password);
                        }
                    });
                    dialog.show();
                    dialog.setMoney(total_amount);
                    dialog.setFocus();
                    // Hides the keyboard however the dialog closes, including back or cancel.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ViewHelper.hideSoftInputFromWindow(AnswerPayAct.this);
                        }
                    });
                } else {
                    createOrder("3", "");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }

    /**
     * 生成未支付的问答订单（发布提问或打赏查看答案），再交给 PayHelper.answerPay
     */
    private void createOrder(final String payType, final String password) {
        // Set on every call, including when an existing order is reused.
        PayHelper.payBusiness = isAward ? PayHelper.PayBusiness.SEEANSWER : PayHelper.PayBusiness.ANSWER;
        // A stored id means the order was created on an earlier tap, so only the payment is
        // retried, with the current pay type and password.
        if (StringUtil.isNotEmpty(orderId)) {
            PayHelper.answerPay(this, orderId, payType, password);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        String url;
        // Award: sends answer_id and member_id from the intent with total_amount.
        if (isAward) {
            map.put("answer_id", getIntent().getStringExtra("answer_id"));
            map.put("member_id", getIntent().getStringExtra("member_id"));
            map.put("total_amount", total_amount);
            url = Constant.PAY_REWARD_SEE_ANSWER;
        } else {
            map.put("content", getIntent().getStringExtra("content"));
            map.put("money", getIntent().getStringExtra("money"));
            map.put("promotion_money", getIntent().getDoubleExtra("promotion_money", 0));
            map.put("group_id", getIntent().getStringExtra("group_id"));
            map.put("is_cryptonym", getIntent().getIntExtra("is_cryptonym", 0));
            map.put("total_amount", total_amount);
            url = Constant.WALLET_PUBCROWDSOURCE;
        }
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // Without data the order id stays empty and the next tap creates the order again.
                if (data != null) {
                    orderId = data.optString("order_id");
                    PayHelper.answerPay(AnswerPayAct.this, orderId, payType, password);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(url, params);
    }

    /**
     * 支付成功后问答列表刷新，本页关闭
     */
    public void onEvent(EventNotify.AnswerIssueEvent event) {
        finish();
    }
}
