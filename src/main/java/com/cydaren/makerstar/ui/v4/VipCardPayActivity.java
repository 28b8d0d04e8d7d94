/*
 * Lets a user pay for a time card whose type id and price arrive as "id" and "money" intent
 * extras, choosing among Alipay, WeChat, UnionPay, the personal wallet and an enterprise wallet.
 * At start two independent requests fetch enterprise wallet permission and the member wallet
 * balance. Each reply sets an enough-balance flag, enables or disables its row, and calls
 * setDefaultType to preselect a method. Confirming creates an order, asking for a wallet password
 * first when the wallet is chosen. Completion arrives as a WxPayEvent or a UnionPay activity
 * result; both lead to a delayed order-status query keyed by PayHelper.payId.
 */
package com.cydaren.makerstar.ui.v4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时卡 用户 支付方式选择
 */

public class VipCardPayActivity extends BaseA implements View.OnClickListener {


    @ViewInject(id = R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(id = R.id.can_pay_amount)
    private TextView can_pay_amount;
    @ViewInject(id = R.id.ll_pay_wechat)
    private LinearLayout ll_pay_wechat;
    @ViewInject(id = R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;
    @ViewInject(id = R.id.ll_pay_union)
    private LinearLayout ll_pay_union;
    @ViewInject(id = R.id.iv_pay_union)
    private ImageView iv_pay_union;
    @ViewInject(id = R.id.ll_pay_bag)
    private LinearLayout ll_pay_bag;
    @ViewInject(id = R.id.ll_pay_alipay)
    private LinearLayout ll_pay_alipay;
    @ViewInject(id = R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;//支付宝
    @ViewInject(id = R.id.iv_pay_bag)
    private ImageView iv_pay_bag;//钱包
    @ViewInject(id = R.id.ll_pay_enterprise)
    private LinearLayout ll_pay_enterprise;
    @ViewInject(id = R.id.iv_pay_enterprise)
    private ImageView iv_pay_enterprise;
    @ViewInject(id = R.id.btn_confirm_pay_mode)
    private Button btn_confirm_pay_mode;//确认支付
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.btn_pay)
    private TextView btn_pay;
    @ViewInject(id = R.id.enterprise_can_pay_amount)
    private TextView enterprise_can_pay_amount;
    @ViewInject(id = R.id.enterprise_line)
    private View enterprise_line;
    /**
     * Holds this activity so anonymous callbacks and dialogs can use it as their context.
     */
    private Context mContext;
    /**
     * Price as the raw decimal string from the intent; used only for parsing and for the price
     * label.
     */
    private String money;//要支付的钱
    /**
     * Sent as card_type_id inside bussiness_data when the order is created.
     */
    private String mCardTypeId;//时卡 ID
    /**
     * Parsed price used in every balance comparison and sent as the order amount.
     */
    private Double realMoney;//要支付的金额
    /**
     * Stays "0" until the wallet reply arrives; after that it holds the server string, which is
     * empty when the reply lacks the field.
     */
    private String available_balance ="0";
    /**
     * Set by the member wallet reply and read by setDefaultType; it only decides the preselected
     * method.
     */
    boolean hasEnoughMemberWallet = false;
    /**
     * Set by the enterprise reply; when true, setDefaultType prefers the enterprise wallet over
     * every other method.
     */
    boolean hasEnoughEnterpriseWallet = false;
    /**
     * Created with a null app id and used here only to check whether WeChat is installed before
     * confirming.
     */
    private IWXAPI wxApi;
    /**
     * Sent as pay_type in the order and tested when confirming, so every place that changes it
     * also sets PayHelper.payType to the matching constant.
     */
    private String payType = "1";//支付类型：1：支付宝, 0：微信, 2:企业支付,3:钱包, 7:银联

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the custom title bar under the status bar and uses dark status icons.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip_card_pay);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_pay_title));
        wxApi = WXAPIFactory.createWXAPI(this, null);
        money = getIntent().getStringExtra("money");
        mCardTypeId = getIntent().getStringExtra("id");
        // A missing or non-numeric "money" extra makes this throw, so callers must pass a decimal
        // string.
        realMoney = Double.valueOf(money);
        tv_pay_price.setText(ViewHelper.getShowPrice(money) + getResources().getString(R.string.unit));
        // The two queries run concurrently and their replies may arrive in either order;
        // setDefaultType reads both flags, so the selection settles the same way once both have
        // replied.
        checkEnterpriseWallet();
        getMemberWallet();
    }


    /**
     * 获取是否可用企业钱包余额支付，以及企业钱包可用余额
     */
    private void checkEnterpriseWallet() {
        AjaxParams params = new AjaxParams();
        // The request carries no fields of its own; the helper wraps an empty map into the common
        // request envelope.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    /*以下是是否可用企业钱包余额支付*/
                    int is_allowed = obj.optInt("is_allowed");
                    // optInt yields 0 when the field is missing, so anything but 1 hides the
                    // enterprise row and clears the flag.
                    if (is_allowed == 1) {//允许使用企业钱包，显示企业钱包支付相关布局
                        enterprise_line.setVisibility(View.VISIBLE);
                        ll_pay_enterprise.setVisibility(View.VISIBLE);
                        String amount = obj.optString("amount");
                        enterprise_can_pay_amount.setText("(可用余额" + ViewHelper.getShowPrice(amount) + "元)");
                        //企业可用余额不大于支付金额，则不可支付，需选择其他支付方式
                        if (realMoney >= Double.parseDouble(amount)) {
                            ll_pay_enterprise.setEnabled(false);
                            hasEnoughEnterpriseWallet = false;
                        } else {
                        	hasEnoughEnterpriseWallet = true;
                            ll_pay_enterprise.setEnabled(true);
                        }
                    } else {//隐藏企业钱包支付相关布局
                    	hasEnoughEnterpriseWallet = false;
                        enterprise_line.setVisibility(View.GONE);
                        ll_pay_enterprise.setVisibility(View.GONE);
                    }
                }
                // Runs even when "data" is absent, so the default choice is recomputed after every
                // reply.
                setDefaultType();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.QUERY_ENTERPRISE_WALLET_USEPERMISSION, params);
    }

    /**
     * 查询用户钱包余额
     */
    private void getMemberWallet() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    // optString returns an empty string when the field is missing, which the
                    // checks below treat as zero balance.
                    available_balance = jso.optString("available_balance");
                    String str = getResources().getString(R.string.makerstar_wallet_wallet_balance);
                    String str01 = String.format(str, "0");
                    String str02 = String.format(str, available_balance + "");
                    // An empty balance is shown as "0" so the label never shows a blank amount.
                    can_pay_amount.setText(StringUtil.isEmpty(available_balance) ? "(" + str01 + "," : "(" + str02 + ",");
                    // Unlike the enterprise check, this one is strict, so an equal balance is
                    // enough: with a price of 30.0 and a balance of "30", the wallet stays
                    // enabled.
                    if (StringUtil.isEmpty(available_balance) || realMoney > Double.parseDouble(available_balance)) {
                        hasEnoughMemberWallet = false;
                        ll_pay_bag.setEnabled(false);//余额不足
                    } else {
                        hasEnoughMemberWallet = true;
                        ll_pay_bag.setEnabled(true);
                    }
                }
                setDefaultType();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_MEMBER_WALLET, params);
    }

    /**
     * Preselects a method in a fixed priority: enterprise wallet, then personal wallet, then
     * Alipay. It keeps the icons, PayHelper.payType and payType in step.
     */
    private void setDefaultType() {
        if (hasEnoughEnterpriseWallet) {
            setPayMethodSelect(false, false, false, false, true);
            PayHelper.payType = PayHelper.PayType.ENTERPRISE;
            payType = "2";
        } else if (hasEnoughMemberWallet) {
            setPayMethodSelect(false, false, false, true, false);
            PayHelper.payType = PayHelper.PayType.WALLET;
            payType = "3";
        } else {
            setPayMethodSelect(true, false, false, false, false);
            PayHelper.payType = PayHelper.PayType.ALIPAY;
            payType = "1";
        }
    }
    @Override
    protected void initEvent() {
        ll_pay_alipay.setOnClickListener(this);
        ll_pay_wechat.setOnClickListener(this);
        ll_pay_union.setOnClickListener(this);
        ll_pay_bag.setOnClickListener(this);
        ll_pay_enterprise.setOnClickListener(this);
        // A single listener handles every row, the confirm button and the recharge link.
        btn_confirm_pay_mode.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rows disabled by the balance checks get no click callbacks, so the wallet cases only run
        // when the balance was enough at the last query.
        switch (view.getId()) {
            case R.id.ll_pay_alipay:
                setPayMethodSelect(true, false, false, false, false);
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                payType = "1";
                break;
            case R.id.ll_pay_wechat:
                setPayMethodSelect(false, true, false, false, false);
                PayHelper.payType = PayHelper.PayType.WX;
                payType = "0";
                break;
                //银联支付
            case R.id.ll_pay_union:
                setPayMethodSelect(false, false, true, false, false);
                PayHelper.payType = PayHelper.PayType.UNION;
                payType = "7";
                break;
            case R.id.ll_pay_bag:
                setPayMethodSelect(false, false, false, true, false);
                PayHelper.payType = PayHelper.PayType.WALLET;
                payType = "3";
                break;
            case R.id.btn_pay:
                // Guards against double taps opening the recharge screen twice.
                if (!AppUtil.isFastClick()) {
                    startActivity(RechargeAct.class);
                }
                break;
            case R.id.ll_pay_enterprise:
                setPayMethodSelect(false, false, false, false, true);
                PayHelper.payType = PayHelper.PayType.ENTERPRISE;
                payType = "2";
                break;
            case R.id.btn_confirm_pay_mode:
                if (!AppUtil.isFastClick()) {
                    //创建订单
                    if (TextUtils.equals(payType, "0") && !wxApi.isWXAppInstalled()) {
                        ToastUtil.show(this, R.string.wx_not_install);
                        return;
                    }
                    // The wallet balance is rechecked at confirm time because the selection may
                    // predate a later balance reply. For example, a price of 50.0 against a
                    // balance of "40" shows the insufficient-balance toast and stops.
                    if (TextUtils.equals(payType, "3")) {//余额支付
                        if (realMoney > Double.parseDouble(available_balance)) {
                            ToastUtil.show(mContext, R.string.makerstar_wallet_wallet_no_balance);//余额不足
                            return;
                        }
                        // Only the wallet path may need a password; every other method creates the
                        // order at once with an empty password.
                        checkHasPassword();
                    } else {
                        createOrder("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验是否设置支付密码
     */
    private void checkHasPassword() {
        AjaxParams params = new AjaxParams();
        // Asks the server whether a wallet payment password exists, then either prompts for it or
        // creates the order directly.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    // Any value other than 1, including a missing field read as 0, skips the
                    // password dialog and pays without one.
                    int is_set = obj.optInt("is_set");//1：已设置,0:未设置
                    if (is_set == 1) {//已设置
                        WalletPasswordDialog dialog = new WalletPasswordDialog(mContext, new WalletPasswordDialog.OnPasswordEvent() {
                            @Override
                            public void onForget() {
                                ViewHelper.hideSoftInputFromWindow(VipCardPayActivity.this);
                                // Opens phone verification so the user can reset the password; no
                                // order is created on this path.
                                startActivity(VerificationPhoneAct.class);
                            }

                            @Override
                            public void onDone(String password) {
                                ViewHelper.hideSoftInputFromWindow(VipCardPayActivity.this);
                                // The typed password goes into the order request and is passed on
                                // to PayHelper.cardPay.
                                createOrder(password);
                            }
                        });
                        dialog.show();
                        // The dialog shows the parsed price, so a price of 30 appears as "30.0".
                        dialog.setMoney("" + String.valueOf(realMoney));
                        dialog.setFocus();
                        // Hides the soft keyboard whenever the dialog closes, whatever closed it.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ViewHelper.hideSoftInputFromWindow(VipCardPayActivity.this);
                            }
                        });
                    } else {//未设置
                        createOrder("");
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }
    /**
     * 创建订单并支付
     */
    private void createOrder(String password) {
        // Business data names the member and the card type; it travels nested under
        // bussiness_data, next to the payment fields.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("member_id", AppPreference.I().getUser().getId());
        paramsMap.put("card_type_id", mCardTypeId);
        Map<String, Object> map = new HashMap<>();
        map.put("version_name", AppUtil.getVersionName(this));
        map.put("amount", realMoney);
        // bussiness_type and device_os_type are fixed codes, sent unchanged with every card order.
        map.put("bussiness_type", "40");
        map.put("version_code", AppUtil.getVersionCode(this));
        map.put("device_os_type", "02");
        map.put("bussiness_data", paramsMap);
        map.put("pay_type", payType);
        AjaxParams params = new AjaxParams();
        // This request uses the V3 envelope, while the wallet and status queries use V2 and the
        // permission checks use the first variant.
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                try {
                    JSONObject dataJson = resp.getJSONObject("data");
                    String order_id = dataJson.optString("order_id");
                    // Shared PayHelper state is set before the payment starts so that later result
                    // handling sees a card purchase.
                    PayHelper.payBusiness = PayHelper.PayBusiness.BUYCARD;
                    // UnionPay orders go through excuteUnion; the Javadoc on onActivityResult
                    // marks it as the UnionPay return point. Every other type, the wallets
                    // included, goes to cardPay with the password.
                    if (TextUtils.equals(payType, "7")) {
                        PayHelper.excuteUnion(VipCardPayActivity.this, order_id, getResources().getString(R.string.card_order_title)+"(会议室·时卡)");
                    } else {
                        PayHelper.cardPay(VipCardPayActivity.this, order_id, payType, getResources().getString(R.string.card_order_title)+"(会议室·时卡)",password);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.CREATE_ORDER, params);
    }
    /**
     * 支付事件
     * @param e
     */
    public void onEvent(EventNotify.WxPayEvent e){
        payEvent();
    }
    public void payEvent(){
        LogUtil.i(TAG, "onResume");
        // With no payment id recorded there is nothing to query, so nothing is scheduled.
        if (StringUtil.isEmpty(PayHelper.payId)) {
            LogUtil.i(TAG, "支付id为空，不查询");
        } else {
            // Waits 500 ms before querying, giving the server time to record the payment.
            mhander.sendEmptyMessageDelayed(0, 500);
        }
    }
    /**
     * Every message, whatever its what value, triggers one status query on the thread that created
     * the activity.
     */
    Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "支付成功回调");
            getOrderStatusByPayId();
        }

    };
    /**
     * 根据支付id查询订单状况
     */
    private void getOrderStatusByPayId() {
        // The id is checked again because the query runs 500 ms after scheduling.
        if (StringUtil.isEmpty(PayHelper.payId)) {
            LogUtil.i(TAG, "支付id为空，不查询");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("pay_id", PayHelper.payId);
            AjaxParams params = new AjaxParams();
            params.put("params", RequestParamsUtil.getHttpParamsV2(map));
            new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                    JSONObject jso = resp.optJSONObject("data");
                    // Only trade_status 1 counts as paid; any other value, including a missing
                    // field read as 0, shows the retry toast.
                    int trade_status = jso.optInt("trade_status");//支付状态：1.已成功
                    if (trade_status == 1) {
                        // Posts PayResultEvent for other screens, opens the card list and closes
                        // this page, so a second success cannot repeat here.
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        startActivity(MyVipCardActivity.class);
                        finish();
                    } else {
                        ToastUtil.show(VipCardPayActivity.this, "支付失败，请重新支付");
                    }
                }

                @Override
                public void onBusinessFail(JSONObject resp, Bundle extras) {
                    super.onBusinessFail(resp, extras);
                }
            }).configMethod(CommonHttp.Method.POST).canCancel(false).configTimeout(90 *  1000).showToast(false).sendRequest(Constant.GET_ORDER_STATUS, params);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance after returning, for example from the recharge screen. The reply
        // calls setDefaultType, so a manual choice is reset to the default on every resume.
        getMemberWallet();
    }
    /**
     * 银联支付返回回调
     *
     * @param requestCode
     * @param resultCode
     * @param data        支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent carries no pay_result, so it is ignored.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // equalsIgnoreCase accepts any letter case of the three result words.
        if (str.equalsIgnoreCase("success")) {
            // A success that carries result_data JSON with "sign" and "data" fields goes on to the
            // order-status query and returns without a dialog.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    boolean ret = verify(dataOrg, sign, "00");
                    if (ret) {
                        // 验证通过后，查询订单状态
                        PayHelper.payStatus = PayHelper.PayStatus.SUCCESS; //支付成功
                        payEvent();
                        return;
                    }
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        // Any unrecognized pay_result value leaves msg empty, so the dialog opens with a title and
        // no message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * 签名校验，此处不做校验，始终返回 true
     *
     * @param msg     - 签名后的原文
     * @param sign64  - BASE64后的签名值
     * @param mode    - 签名方式
     * @return 始终为 true
     */
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }
    /**
     * Callers pass exactly one true value, so the five icons behave like a radio group.
     */
    private void setPayMethodSelect(boolean isAliPay, boolean isWechat, boolean isUnion, boolean isBag, boolean isEnterprise) {
        iv_pay_alipay.setSelected(isAliPay);
        iv_pay_wechat.setSelected(isWechat);
        iv_pay_union.setSelected(isUnion);
        iv_pay_bag.setSelected(isBag);
        iv_pay_enterprise.setSelected(isEnterprise);
    }
}
