/*
 * Runs the checkout screen for a resource order. It reads the amount, order, enterprise and trade
 * type from the launching Intent, loads the wallet balance and per-channel discount hints, and
 * lets the user pick one of four channels, with the wallet selected at start. An external channel
 * creates a server order and hands off to PayHelper. The wallet channel first checks the balance,
 * then whether a wallet password is set. Results arrive through the onEvent handlers or
 * onActivityResult, which lead to payEvent and an order-status query by PayHelper.payId that opens
 * ResourcePayResultAct. State is shared through PayHelper's static fields, and setEnable/is_pay
 * track whether a payment is in flight.
 */
package com.cydaren.makerstar.ui.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.LuckDrawEntity;
import com.cydaren.makerstar.entity.PayEvent;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.CurrencyDialog;
import com.cydaren.makerstar.widget.WalletPasswordDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcePayAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.ll_pay_wechat)
    private ViewGroup ll_pay_wechat;

    @ViewInject(id = R.id.ll_pay_alipay)
    private ViewGroup ll_pay_alipay;


    @ViewInject(id = R.id.ll_pay_union)
    private ViewGroup ll_pay_union;


    @ViewInject(id = R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;


    @ViewInject(id = R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;


    @ViewInject(id = R.id.iv_pay_union)
    private ImageView iv_pay_union;


    @ViewInject(id = R.id.ll_pay_bag)
    private ViewGroup ll_pay_bag;

    @ViewInject(id = R.id.iv_pay_bag)
    private ImageView iv_pay_bag;

    @ViewInject(id = R.id.pay_money)
    private TextView pay_money;

    @ViewInject(id = R.id.can_pay_amount)
    private TextView can_pay_amount;

    @ViewInject(id = R.id.btn_pay)
    private TextView btn_pay;

    /**
     * Used as the payment subject with a "(服务商)" suffix and copied into PayHelper.businessName for
     * the result screen.
     */
    private String enterprise_name;
    /**
     * Filled from the "remarks" extra and sent as pay_remark inside bussiness_data when the order
     * is created.
     */
    private String pay_remark;

    @ViewInject(id = R.id.pay_layout)
    private ViewGroup pay_layout;

    @ViewInject(id = R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(id = R.id.common_progress_bar)
    private ProgressBar common_progress_bar;

    private IWXAPI wxApi;

    /**
     * Sent as trade_type. "1" and "2" choose what quitting does, and on a failed status query only
     * "2" moves on to SapceOrderAct. The non-success status path overwrites it with "3".
     */
    private String from_type;
    /**
     * When true, leaving after or during payment finishes without opening SapceOrderAct.
     */
    private boolean from_order = false;
    /**
     * Amount kept as a string: shown via ViewHelper.getShowPrice, sent as "amount", and parsed
     * with Double.parseDouble for the wallet check and PayHelper.payPrice.
     */
    private String mPayMoney;
    private String enterprise_id;
    private String order_id;

    /**
     * Always the inverse of the last setEnable argument. True means a payment is in flight, and
     * then back leaves at once instead of asking for confirmation.
     */
    private boolean is_pay;

    /**
     * Starts at "0" so the wallet check compares against zero until the wallet request answers.
     * The response may replace it with an empty string, which the wallet check also treats as 0.
     */
    private String available_balance = "0";

    @ViewInject(id = R.id.tv_wechat_hint)
    private TextView tv_wechat_hint;
    @ViewInject(id = R.id.tv_alipay_hint)
    private TextView tv_alipay_hint;
    @ViewInject(id = R.id.tv_union_hint)
    private TextView tv_union_hint;

    /**
     * Created as a field, so it is bound to the main looper and lets setEnable be called from any
     * thread. Message what == 1 carries a boxed Boolean in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                boolean enable = (boolean) msg.obj;
                // pay_layout gets its click listener only here, not in initEvent, so the pay area
                // stays inert until setEnable(true) runs. setEnable(false) detaches the listener
                // to block a second submit.
                pay_layout.setOnClickListener(enable ? ResourcePayAct.this : null);
                pay_layout.setBackground(getResources().getDrawable(enable ? R.drawable.shape_pay_submit_btn : R.drawable.shape_pay_submit_btn_enable));

                // Disabled state shows the spinner, grey text and "正在支付". Enabled state hides the
                // spinner and shows white "立即支付".
                common_progress_bar.setVisibility(enable ? View.GONE : View.VISIBLE);
                tv_pay.setText(enable ? "立即支付" : "正在支付");
                tv_pay.setTextColor(getResources().getColor(enable ? R.color.white : R.color.text_999));
            }
        }
    };

    @Override
    protected void initView() {

        setContentView(R.layout.activity_resource_pay);
        // The top-left icon goes through onBackPressed, so it gets the same quit-confirmation
        // logic as the hardware back key.
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void initData() {

        // Used only to check that the WeChat app is installed before a payType "0" payment, so no
        // app id is needed here.
        wxApi = WXAPIFactory.createWXAPI(this, null);

        from_type = getIntent().getStringExtra("from_type");
        from_order = getIntent().getBooleanExtra("from_order", false);
        mPayMoney = getIntent().getStringExtra("mPayMoney");
        enterprise_id = getIntent().getStringExtra("enterprise_id");
        order_id = getIntent().getStringExtra("order_id");
        enterprise_name = getIntent().getStringExtra("enterprise_name");
        pay_remark = getIntent().getStringExtra("remarks");

        pay_money.setText("支付金额: " + ViewHelper.getShowPrice(mPayMoney));

        // Asynchronous. Until it answers, available_balance stays "0" and the wallet check rejects
        // any positive amount.
        getMemberWallet();

        iv_pay_bag.setSelected(true);

        MobclickAgent.onEvent(this, "umeng_pay_cashier");

        // Wallet is the default, so payType, PayHelper.payType and the selected iv_pay_bag must
        // all start in agreement, as the click handler keeps them afterwards.
        payType = "3";
        PayHelper.payType = PayHelper.PayType.WALLET;

        // Needed to attach the pay_layout click listener and show the idle button state.
        setEnable(true);

        getPayTypeFavourable();
    }

    /**
     * 获取支付方式的优惠信息
     */
    private void getPayTypeFavourable() {

        // Sends an empty business map. The request carries only what
        // RequestParamsUtil.getHttpParamsV2 adds.
        AjaxParams params = new AjaxParams();

        Map<String, Object> map = new HashMap<String, Object>();

        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                // Each of the three hints is shown in parentheses when its description is
                // non-empty and hidden otherwise. If "data" is absent, the hints keep their layout
                // visibility. The request is silent (no toast, no dialog), so a failure leaves the
                // hints untouched.
                JSONObject jso = resp.optJSONObject("data");

                if (jso != null) {

                    String zfb_favourable_desc = jso.optString("zfb_favourable_desc");
                    String wx_favourable_desc = jso.optString("wx_favourable_desc");
                    String union_pay_favourable_desc = jso.optString("union_pay_favourable_desc");

                    if (StringUtil.isNotEmpty(zfb_favourable_desc)) {

                        tv_alipay_hint.setVisibility(View.VISIBLE);
                        tv_alipay_hint.setText("(" + zfb_favourable_desc + ")");

                    } else {

                        tv_alipay_hint.setVisibility(View.GONE);
                    }

                    if (StringUtil.isNotEmpty(wx_favourable_desc)) {

                        tv_wechat_hint.setVisibility(View.VISIBLE);
                        tv_wechat_hint.setText("(" + wx_favourable_desc + ")");

                    } else {

                        tv_wechat_hint.setVisibility(View.GONE);

                    }

                    if (StringUtil.isNotEmpty(union_pay_favourable_desc)) {

                        tv_union_hint.setVisibility(View.VISIBLE);
                        tv_union_hint.setText("(" + union_pay_favourable_desc + ")");

                    } else {

                        tv_union_hint.setVisibility(View.GONE);

                    }
                }

            }

        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_PAYTYPE_FAVOURABLE,
                params);


    }

    /**
     * Decides whether to query the order status after a payment callback. An empty PayHelper.payId
     * means there is nothing to query. If the status is still null, it blocks the calling thread
     * for 1.5 s and gives up if still null. CANCEL re-enables the button and clears the status.
     * FAIL re-enables and finishes. Any other value, SUCCESS included, schedules
     * getOrderStatusByPayId 500 ms later through mhander.
     */
    public void payEvent() {
        /**
         * 支付id为空，不查询
         */
        if (StringUtil.isEmpty(PayHelper.payId)) {

            LogUtil.i(TAG, "支付id为空，不查询");
        } else {

            /**
             * 未回调时等待1.5秒后再判断，仍未回调则不查询
             */
            if (PayHelper.payStatus == null) {

                LogUtil.i(TAG, "未回掉，不查询");

                try {

                    Thread.sleep(1500L);

                    if (PayHelper.payStatus == null) {

                        LogUtil.i(TAG, "再次未回掉，不查询");

                        return;

                    } else {

                        LogUtil.i(TAG, "收到回掉，查询");
                    }

                } catch (InterruptedException e) {
                    // After an interrupt the status may still be null. That matches neither CANCEL
                    // nor FAIL, so the else branch below still schedules the status query.
                    e.printStackTrace();
                }
            }

            if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.CANCEL) {

                LogUtil.i(TAG, "用户取消支付");

                setEnable(true);
                // Clearing the status stops a later callback from seeing this stale CANCEL.
                PayHelper.payStatus = null;

            } else if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.FAIL) {

                LogUtil.i(TAG, "用户支付失败");

                setEnable(true);

                finish();

            } else {
                LogUtil.e(TAG, "onResume");

                mhander.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    /**
     * Reacts to any message by querying the order status. The message contents are ignored.
     */
    Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getOrderStatusByPayId();
        }
    };

    /**
     * Posts pay_id to GET_ORDER_STATUS with a one-minute timeout (1 * 60 * 1000 = 60000 ms), not
     * cancelable and with toasts. On business success it clears PayHelper.payId and payStatus
     * first, so a repeated callback finds no id and does not query again.
     */
    private void getOrderStatusByPayId() {

        if (StringUtil.isEmpty(PayHelper.payId)) {

            LogUtil.e(TAG, "支付id为空，不查询");

        } else {

            Map<String, Object> map = new HashMap<String, Object>();

            map.put("pay_id", PayHelper.payId);

            AjaxParams params = new AjaxParams();

            params.put("params", RequestParamsUtil.getHttpParamsV2(map));

            String url = Constant.GET_ORDER_STATUS;

            CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                    PayHelper.payId = null;
                    PayHelper.payStatus = null;
                    Gson gson = new Gson();
                    // optString gives "" when luckDrawCouponVo is missing, and Gson returns null
                    // for empty input, so that case falls to the trade_status branch.
                    LuckDrawEntity luckDrawEntity = gson.fromJson(resp.optString("luckDrawCouponVo"),
                            LuckDrawEntity.class);
                    if (null != luckDrawEntity) {
                        // Both branches of the is_prize_winning check post PayResultEvent and open
                        // the result screen with the same PayHelper extras plus the draw entity.
                        if (TextUtils.equals("0", luckDrawEntity.getIs_prize_winning())) {
                            App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                            Intent intent = new Intent(ResourcePayAct.this, ResourcePayResultAct.class);

                            intent.putExtra("order_id", PayHelper.order_id);
                            intent.putExtra("trade_type", PayHelper.from_type);
                            intent.putExtra("enterprise_id", PayHelper.enterpriseId);
                            intent.putExtra("enterprise_name", PayHelper.businessName);
                            intent.putExtra("entity", luckDrawEntity);
                            startActivity(intent);
                            finish();
                        } else {
                            App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                            Intent intent = new Intent(ResourcePayAct.this, ResourcePayResultAct.class);

                            intent.putExtra("order_id", PayHelper.order_id);
                            intent.putExtra("trade_type", PayHelper.from_type);
                            intent.putExtra("enterprise_id", PayHelper.enterpriseId);
                            intent.putExtra("enterprise_name", PayHelper.businessName);
                            intent.putExtra("entity", luckDrawEntity);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        JSONObject jo = resp.optJSONObject("data");
                        if (jo != null) {
                            // trade_status 1 goes through success(). Any other value opens the
                            // result screen with trade_type forced to "3" and this activity's own
                            // order_id and amount.
                            if (jo.optInt("trade_status") == 1) {
                                success();
                            } else {
                                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());

                                from_type = "3";
                                Intent intent = new Intent(ResourcePayAct.this, ResourcePayResultAct.class);
                                intent.putExtra("enterprise_id", PayHelper.enterpriseId);
                                intent.putExtra("enterprise_name", PayHelper.businessName);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("trade_type", from_type);
                                intent.putExtra("mPayMoney", mPayMoney);

                                ResourcePayAct.this.startActivity(intent);
                                ResourcePayAct.this.finish();
                            }
                        }
                    }

                }

                @Override
                public void onBusinessFail(JSONObject resp, Bundle extras) {

                    super.onBusinessFail(resp, extras);

                    // On a business failure, only trade type "2" leaves for SapceOrderAct.
                    // Otherwise the screen stays, and the button state is left as it was.
                    if (TextUtils.equals("2", from_type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "resource");
                        ResourcePayAct.this.startActivity(SapceOrderAct.class);
                        ResourcePayAct.this.finish();

                    }
                }

                @Override
                public void onConnectError(Bundle extras) {

                    super.onConnectError(extras);
                    // Connection errors take the same route as business failures.
                    if (TextUtils.equals("2", from_type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "resource");
                        ResourcePayAct.this.startActivity(SapceOrderAct.class);
                        ResourcePayAct.this.finish();

                    }
                }

            });
            http.configMethod(CommonHttp.Method.POST).canCancel(false).configTimeout(1 * 60 * 1000).showToast(true).sendRequest(url, params);

        }

    }

    /**
     * 获取会员钱包
     */
    private void getMemberWallet() {

        // Stores data.available_balance and shows it through the formatted wallet-balance string.
        // An empty value is displayed as 0. Called at start and again on each PayEvent so the
        // label and the wallet check follow recharges.
        AjaxParams params = new AjaxParams();

        Map<String, Object> map = new HashMap<String, Object>();

        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                JSONObject jso = resp.optJSONObject("data");

                if (jso != null) {
                    // optString yields "" when the key is absent, which the display below and the
                    // wallet check both treat as zero.
                    available_balance = jso.optString("available_balance");
                    String balance_fromat = getResources().getString(R.string.makerstar_wallet_wallet_balance);

                    String zero_balance = String.format(balance_fromat, 0 + "");
                    String now_balance = String.format(balance_fromat, available_balance + "");
                    can_pay_amount.setText(StringUtil.isEmpty(available_balance) ? "(" + zero_balance : "(" + now_balance);
                }

            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.GET_MEMBER_WALLET, params);

    }

    @Override
    protected void initEvent() {
        // pay_layout is deliberately absent. Its listener is managed by the handler through
        // setEnable.
        btn_pay.setOnClickListener(this);
        ll_pay_alipay.setOnClickListener(this);
        ll_pay_wechat.setOnClickListener(this);
        ll_pay_union.setOnClickListener(this);
        ll_pay_bag.setOnClickListener(this);
    }

    /**
     * Channel code passed to PayHelper.resourcePay: "0" goes with PayType.WX, "1" with ALIPAY, "3"
     * with WALLET and "7" with UNION. "7" goes to PayHelper.excuteUnion instead.
     */
    String payType;

    @Override
    public void onClick(View v) {
        // Each channel row selects its own icon, clears the other three, and sets payType and
        // PayHelper.payType together. The selected icon later decides the flow when paying.
        switch (v.getId()) {

            case R.id.ll_pay_alipay:

                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(true);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(false);

                payType = "1";
                PayHelper.payType = PayHelper.PayType.ALIPAY;

                pay_money.setText("支付金额: " + ViewHelper.getShowPrice(mPayMoney));

                break;

            case R.id.ll_pay_wechat:

                iv_pay_wechat.setSelected(true);
                iv_pay_alipay.setSelected(false);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(false);

                payType = "0";
                PayHelper.payType = PayHelper.PayType.WX;

                pay_money.setText("支付金额: " + ViewHelper.getShowPrice(mPayMoney));

                break;

            case R.id.ll_pay_union:
                iv_pay_wechat.setSelected(false);
                iv_pay_union.setSelected(true);
                iv_pay_alipay.setSelected(false);
                iv_pay_bag.setSelected(false);

                payType = "7";
                PayHelper.payType = PayHelper.PayType.UNION;

                pay_money.setText("支付金额: " + ViewHelper.getShowPrice(mPayMoney));

                break;

            case R.id.ll_pay_bag:

                PayHelper.payType = PayHelper.PayType.WALLET;

                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(false);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(true);

                payType = "3";

                pay_money.setText("支付金额: " + ViewHelper.getShowPrice(mPayMoney));

                break;

            case R.id.btn_pay:

                // isFastClick filters repeated taps here and on the pay area.
                if (!AppUtil.isFastClick()) {

                    startActivity(RechargeAct.class);
                }
                break;

            case R.id.pay_layout:

                if (!AppUtil.isFastClick()) {

                    // External channels create the order at once with an empty password. The
                    // wallet first compares amount and balance as doubles, e.g. mPayMoney "12.50"
                    // against balance "10": 12.5 > 10 shows the insufficient-balance toast. A
                    // balance of "12.5" or more goes on to the password check.
                    if (iv_pay_wechat.isSelected() || iv_pay_alipay.isSelected() || iv_pay_union.isSelected()) {

                        createOrder("");

                    } else if (iv_pay_bag.isSelected()) {

                        // 余额为空时按 0 处理
                        if (Double.parseDouble(mPayMoney) > Double.parseDouble(StringUtil.isEmpty(available_balance) ? "0" : available_balance)) {

                            ToastUtil.show(this, R.string.makerstar_wallet_wallet_no_balance);

                        } else {

                            checkHasPassword();
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Copies the order context into PayHelper's statics, which getOrderStatusByPayId and success()
     * read back later. It resets payStatus to null so payEvent waits for a fresh callback. orderId
     * is the server-created order, while PayHelper.order_id keeps the id from the Intent.
     */
    private void resourcePay(String orderId, String password) {

        PayHelper.payPrice = Double.parseDouble(mPayMoney);
        PayHelper.payBusiness = PayHelper.PayBusiness.RESOURCE;
        PayHelper.businessName = enterprise_name;
        PayHelper.enterpriseId = enterprise_id;
        PayHelper.order_id = order_id;
        PayHelper.from_type = from_type;
        PayHelper.payStatus = null;

        // WeChat without the app installed only shows a toast. Nothing is handed to PayHelper.
        if (TextUtils.equals(payType, "0") && !wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, R.string.wx_not_install);
        } else {

            if (TextUtils.equals(payType, "7")) {

                PayHelper.excuteUnion(this, orderId, enterprise_name + "(服务商)");
            } else {

                PayHelper.resourcePay(this, orderId, payType, from_type, enterprise_name + "(服务商)", password);
            }
        }
    }

    /**
     * 创建订单
     *
     * @param password
     */
    private void createOrder(final String password) {

        // Creates the server-side order before any payment. The button is disabled first so a
        // second submit is blocked while the request runs. data.order_id from the response and the
        // password, empty for non-wallet channels, go on to resourcePay.
        setEnable(false);

        AjaxParams params = new AjaxParams();

        Map<String, Object> map = new HashMap<String, Object>();

        // Business fields are nested under bussiness_data. This request is signed with
        // getHttpParamsV3, unlike the V2 and V1 helpers used elsewhere here.
        Map<String, String> bussinessMap = new HashMap<String, String>();
        bussinessMap.put("enterprise_id", enterprise_id);
        bussinessMap.put("order_id", order_id);
        bussinessMap.put("trade_type", from_type);
        // The getUser() result is dereferenced, so a logged-in user is expected.
        bussinessMap.put("member_id", AppPreference.I().getUser().getId());
        bussinessMap.put("pay_remark", pay_remark);

        map.put("bussiness_type", "0");
        map.put("amount", mPayMoney);
        map.put("version_code", AppUtil.getVersionCode(this));
        map.put("version_name", AppUtil.getVersionName(this));
        map.put("device_os_type", "02");
        map.put("bussiness_data", bussinessMap);

        params.put("params", RequestParamsUtil.getHttpParamsV3(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                JSONObject js = resp.optJSONObject("data");

                if (js != null) {
                    String order_id = js.optString("order_id");

                    resourcePay(order_id, password);
                }
            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.CREATE_ORDER, params);

    }

    /**
     * Asks VALIDATE_SET_PAY_PWD whether a wallet password exists. When is_set is 1, it collects
     * the password in WalletPasswordDialog before creating the order. Any other value creates the
     * order with an empty password. If "data" is missing, nothing happens.
     */
    private void checkHasPassword() {

        AjaxParams params = new AjaxParams();

        Map map = new HashMap();
        params.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                JSONObject obj = resp.optJSONObject("data");

                if (obj != null) {

                    if (obj.optInt("is_set") == 1) {

                        pay_layout.clearFocus();
                        // 输入钱包密码
                        WalletPasswordDialog wpdialog = new WalletPasswordDialog(ResourcePayAct.this, new WalletPasswordDialog.OnPasswordEvent() {

                            @Override
                            public void onForget() {

                                ViewHelper.hideSoftInputFromWindow(ResourcePayAct.this);

                                // Forgetting the password opens phone verification. The dialog's
                                // own behaviour decides whether it stays open.
                                startActivity(VerificationPhoneAct.class);

                            }

                            @Override
                            public void onDone(String password) {
                                ViewHelper.hideSoftInputFromWindow(ResourcePayAct.this);

                                // Order creation starts only once the password is entered, so a
                                // dismissed dialog creates no order.
                                createOrder(password);
                            }
                        });
                        wpdialog.show();
                        wpdialog.setMoney("" + mPayMoney);
                        wpdialog.setFocus();
                        wpdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                // Hides the keyboard however the dialog closes, not only through
                                // the two callbacks.
                                ViewHelper.hideSoftInputFromWindow(ResourcePayAct.this);
                            }
                        });

                    } else {

                        createOrder("");
                    }
                }

            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);

    }

    CommonPayAct.SuccessResult successResult;

    /**
     * Opens the result screen after a successful status query. It uses successResult's enterprise
     * id with this activity's fields when one is set, and otherwise the PayHelper statics. Both
     * paths post PayResultEvent, and this method does not call finish itself.
     */
    void success() {
        if (successResult != null) {
            App.EVENTBUS_ACTIVITY.post(new PayResultEvent());


            Intent intent = new Intent(this, ResourcePayResultAct.class);

            intent.putExtra("enterprise_id", successResult.getEnterprise_id());
            intent.putExtra("order_id", order_id);
            intent.putExtra("trade_type", from_type);
            intent.putExtra("mPayMoney", mPayMoney);

            this.startActivity(intent);
        } else {

            App.EVENTBUS_ACTIVITY.post(new PayResultEvent());


            Intent intent = new Intent(this, ResourcePayResultAct.class);

            intent.putExtra("order_id", PayHelper.order_id);
            intent.putExtra("trade_type", PayHelper.from_type);
            intent.putExtra("enterprise_id", PayHelper.enterpriseId);
            intent.putExtra("enterprise_name", PayHelper.businessName);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // While paying, back skips the confirmation. It opens SapceOrderAct unless the screen came
        // from an order, then finishes.
        if (is_pay) {

            if (!from_order) {

                Bundle bundle = new Bundle();
                bundle.putString("type", "resource");
                ResourcePayAct.this.startActivity(SapceOrderAct.class);
            }
            finish();
        } else {

            // Confirming the quit clears PayHelper.payId and payStatus so no later callback
            // queries this payment. Trade type "1" just finishes. "2" posts PayResultEvent and
            // opens SapceOrderAct with type=resource unless from_order. Any other trade type
            // leaves the screen open.
            final CurrencyDialog currencyDialog = new CurrencyDialog(this, new CurrencyDialog.OnCurrencyEvent() {

                @Override
                public void onOK() {

                    PayHelper.payId = null;
                    PayHelper.payStatus = null;

                    if (TextUtils.equals("1", from_type)) {

                        ResourcePayAct.this.finish();


                    } else if (TextUtils.equals("2", from_type)) {

                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());


                        if (!from_order) {

                            Bundle bundle = new Bundle();
                            bundle.putString("type", "resource");
                            ResourcePayAct.this.startActivity(SapceOrderAct.class, bundle);
                        }
                        finish();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // Texts are set after show(). Cancel keeps the user here to continue paying, and OK
            // quits.
            currencyDialog.show();
            currencyDialog.setTitleText(getResources().getString(R.string.makerstar_dialog_prompt));
            currencyDialog.setCancelText(getResources().getString(R.string.makerstar_resource_continue_pay));
            currencyDialog.setOkText(getResources().getString(R.string.makerstar_resource_quit_pay));
            currencyDialog.setContentText(getResources().getString(R.string.makerstar_resource_quit_pay_sure));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to onBackPressed and reported as handled by returning true. Other keys
        // keep their default handling.
        boolean result = true;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                onBackPressed();
                break;

            default:

                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Any PayResultEvent closes this screen, including those posted once the result screen is
     * opened.
     */
    public void onEvent(PayResultEvent e) {

        finish();
    }

    /**
     * Refreshes the balance label and the value used by the wallet check, e.g. after a recharge
     * from btn_pay.
     */
    public void onEvent(PayEvent e) {
        getMemberWallet();
    }

    /**
     * The WeChat payment callback starts the status check in payEvent.
     */
    public void onEvent(EventNotify.WxPayEvent e) {
        payEvent();
    }

    /**
     * A timed-out order sends the user to SapceOrderAct and closes checkout.
     */
    public void onEvent(EventNotify.ProductTimeoutEvent e) {

        Bundle bundle = new Bundle();
        bundle.putString("type", "resource");
        ResourcePayAct.this.startActivity(SapceOrderAct.class);

        finish();
    }

    /**
     * Handles the result Intent from the payment control. A null Intent is ignored. "success" with
     * parseable result_data that passes verify sets payStatus to SUCCESS and continues in payEvent
     * without a dialog. Otherwise a result dialog shows: the success text when result_data is
     * absent or not valid JSON, re-enabled button plus message for fail and cancel, and an empty
     * message for any other value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null) {

            return;
        }

        String msg = "";
        // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消

        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            // 从data中获得 resultData 处理

            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    // "00" is passed as the mode argument. The result of verify decides whether
                    // the status query runs or only the dialog shows.
                    boolean ret = verify(dataOrg, sign, "00");
                    if (ret) {

                        PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
                        payEvent();
                        // 验证通过后，查询支付结果
                        return;

                    }
                } catch (JSONException e) {
                }
            }
            // 验证不通过或无返回数据时，提示支付成功
            msg = "支付成功！";
        } else if (payResult.equalsIgnoreCase("fail")) {

            setEnable(true);
            msg = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {

            setEnable(true);
            msg = "用户取消了支付";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 签名未在本地校验，始终返回 true
     *
     * @param msg       待验签明文
     * @param sign64    银联返回签名
     * @param mode      加密方式
     */
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    /**
     * Records the in-flight flag at once, but queues the view changes on the main-thread handler.
     * As a result, is_pay changes before the button visibly does.
     */
    public void setEnable(boolean enable) {

        is_pay = !enable;

        Message message = Message.obtain();
        message.obj = enable;
        message.what = 1;

        handler.sendMessage(message);
    }
}
