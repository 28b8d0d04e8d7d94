/*
 * Runs the payment screen for a meeting booking: it lets the user pick a payment method, creates
 * the order on the server, hands it to PayHelper and then checks the result. initData reads the
 * booking from the Intent and starts up to three requests: the enterprise wallet permission, the
 * member wallet balance (only when is_use_wallet is 1) and the discount hints. Both wallet
 * callbacks end in setDefaultType, which picks enterprise, then member wallet, then ALIPAY.
 * Results come back through onEvent(WxPayEvent) or onActivityResult, both reaching payEvent, a
 * delayed status query on the static PayHelper.payId, and toMeeting, which opens the booking
 * detail and posts PayResultEvent.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.WalletPasswordDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPayAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.tv_pay_price)
    private TextView tv_pay_price;

    @ViewInject(id = R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;

    @ViewInject(id = R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;

    @ViewInject(id = R.id.iv_pay_union)
    private ImageView iv_pay_union;

    @ViewInject(id = R.id.iv_pay_bag)
    private ImageView iv_pay_bag;

    @ViewInject(id = R.id.iv_pay_enterprise)
    private ImageView iv_pay_enterprise;

    @ViewInject(id = R.id.btn_pay)
    private TextView btn_pay;

    @ViewInject(id = R.id.ll_pay_bag)
    private ViewGroup ll_pay_bag;

    @ViewInject(id = R.id.ll_pay_enterprise)
    private ViewGroup ll_pay_enterprise;

    @ViewInject(id = R.id.can_pay_amount)
    private TextView can_pay_amount;

    @ViewInject(id = R.id.enterprise_can_pay_amount)
    private TextView enterprise_can_pay_amount;

    @ViewInject(id = R.id.enterprise_line)
    private View enterprise_line;

    @ViewInject(id = R.id.bag_line)
    private View bag_line;

    @ViewInject(id = R.id.img)
    ImageView img;

    @ViewInject(id = R.id.tv_alipay_hint)
    private TextView tv_alipay_hint;
    @ViewInject(id = R.id.tv_wechat_hint)
    private TextView tv_wechat_hint;
    @ViewInject(id = R.id.tv_union_hint)
    private TextView tv_union_hint;


    double amount;
    String noticeType;
    String meeting_id;
    private String useDate;
    private String start;
    private String end;
    String remark;
    String isUseMeetFund;
    String meetFund;
    String money;
    String meeting_name;
    private String useHour;
    private int mIsUseQuota;
    /**
     * Method code sent as pay_type; onClick and setDefaultType map "0" to WX, "1" to ALIPAY, "2"
     * to ENTERPRISE, "3" to WALLET and "7" to UNION, and always change it together with the static
     * PayHelper.payType.
     */
    String payType = "1";
    /**
     * Amount actually charged, parsed from the money extra; it is compared against both wallet
     * balances and sent as the order amount.
     */
    double realMoney;
    String type;
    String orderId;
    String name;
    private String mtype;
    /**
     * Starts at "0", so choosing the wallet and confirming before getMemberWallet answers fails
     * the balance check for any positive realMoney.
     */
    String available_balance = "0";
    /**
     * Set by the two wallet callbacks and read only by setDefaultType to choose the default
     * method.
     */
    boolean hasEnoughMemberWallet = false;
    boolean hasEnoughEnterpriseWallet = false;

    /**
     * Used only to check, before a WX payment, that the WX app is installed.
     */
    private IWXAPI wxApi;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Binds title_bar_ll as the title bar so it sits below the status bar, and asks for dark
        // status-bar text.
        mImmersionBar
                .titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_pay_mode);
    }

    @Override
    protected void initData() {
        // No app id is passed, which is enough for the install check at the confirm button.
        wxApi = WXAPIFactory.createWXAPI(this, null);

        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initTextTitle(getResources().getString(R.string.makerstar_pay_title));

        // All booking details come from Intent extras and are sent back unchanged in createOrder.
        meeting_name = getIntent().getStringExtra("meeting_name");
        amount = getIntent().getDoubleExtra("amount", 0);
        payType = getIntent().getStringExtra("pay_type");
        noticeType = getIntent().getStringExtra("noticeType");
        meeting_id = getIntent().getStringExtra("meetId");
        useDate = getIntent().getStringExtra("useDate");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        remark = getIntent().getStringExtra("remarks");
        isUseMeetFund = getIntent().getStringExtra("isUseMeetFund");
        meetFund = getIntent().getStringExtra("meetFund");
        money = getIntent().getStringExtra("money");
        // 去掉末尾的"元"后再解析金额
        if (StringUtil.isNotEmpty(money) && money.contains("元")){
            // Cuts only the last character, so "12.50元" becomes "12.50" and realMoney 12.5.
            money = money.substring(0, money.length() - 1);
        }
        realMoney = Double.valueOf(money);

        tv_pay_price.setText(ViewHelper.getShowPrice(money)+getResources().getString(R.string.unit));
        // ALIPAY is selected first; setDefaultType may replace it once the wallet responses
        // arrive.
        iv_pay_alipay.setSelected(true);
        PayHelper.payType = PayHelper.PayType.ALIPAY;

        type = getIntent().getStringExtra("orderType");
        orderId = getIntent().getStringExtra("orderId");
        name = getIntent().getStringExtra("name");
        mtype = getIntent().getStringExtra("type");
        // A missing extra gives -1, which hides the member wallet row and skips the balance
        // request; only 1 shows it.
        int mIsUseWallet = getIntent().getIntExtra("is_use_wallet", -1);
        ll_pay_bag.setVisibility(mIsUseWallet == 1 ? View.VISIBLE:View.GONE);
        // The enterprise wallet is queried on every visit, whether or not the member wallet row is
        // shown.
        checkEnterpriseWallet();
        if(mIsUseWallet == 1){
            getMemberWallet();
        }
        getPayTypeFavourable();
    }

    /**
     * 获取支付方式优惠说明
     */
    private void getPayTypeFavourable() {
        // The request sends an empty body.
        Map<String, String> map = new HashMap<>();

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // When data is missing no hint is changed, so each keeps its layout visibility.
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    String zfb_favourable_desc = jso.optString("zfb_favourable_desc");//支付宝-优惠说明
                    String wx_favourable_desc = jso.optString("wx_favourable_desc");//微信-优惠说明
                    String union_pay_favourable_desc = jso.optString("union_pay_favourable_desc");//银联-优惠说明
                    // Each hint is shown in parentheses when its text is non-empty and hidden
                    // otherwise.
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
        }).showToast(false).doPost(Constant.GET_PAYTYPE_FAVOURABLE, map);
    }

    @Override
    public void onBackPressed() {
        // type holds the orderType extra; for "1" or "2" PayResultEvent is posted before the
        // dialog, so its listeners are told even if the user then chooses to keep paying.
        if(TextUtils.equals(type, "1") || TextUtils.equals(type,"2")){
            App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
        }
        // Cancel keeps the screen open; confirm closes it.
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
        dialog.show();
        dialog.setCancelText(getResources().getString(R.string.makerstar_resource_continue_pay));
        dialog.setOkText(getResources().getString(R.string.makerstar_resource_quit_pay));
        dialog.setContentText(getResources().getString(R.string.makerstar_resource_quit_pay_sure));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the hardware back key to the same confirm dialog and returns true so the
            // default back handling doesn't close the screen as well.
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void payEvent() {
        LogUtil.i(TAG, "onResume");
        // Without a pay id nothing is queried; otherwise the status query runs after a 500 ms
        // pause.
        if (StringUtil.isEmpty(PayHelper.payId)) {
            LogUtil.i(TAG, "支付id为空，不查询");
        } else {
            mhander.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Built when the activity is constructed, so it runs on the main thread; every message,
     * whatever its what, triggers a status query.
     */
    Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getOrderStatusByPayId();
        }
    };

    void createOrder(String password) {
        // The body has a single "params" entry that RequestParamsUtil builds from map, which holds
        // the order fields and nests the booking details, with the current member id, under
        // bussiness_data.
        Map<String, String> params = new HashMap<>();

        Map<String, Object> map = new HashMap<>();
        map.put("amount", realMoney);
        map.put("pay_type", payType);
        map.put("noticeType", noticeType);
        map.put("meetId", meeting_id);
        map.put("useDate", useDate);
        map.put("start", start);
        map.put("bussiness_type", "5");
        map.put("end", end);


        Map<String, String> map1 = new HashMap<>();
        map1.put("remarks", remark);
        map1.put("isUseMeetFund", isUseMeetFund);
        map1.put("meetFund", meetFund);
        map1.put("meetId", meeting_id);
        map1.put("useDate", useDate);
        map1.put("start", start);
        map1.put("end", end);
        map1.put("noticeType", noticeType);
        map1.put("memberId", AppPreference.I().getUser().getId());


        map.put("version_code", AppUtil.getVersionCode(this));
        map.put("version_name", AppUtil.getVersionName(this));
        map.put("device_os_type", "02");
        map.put("bussiness_data", map1);
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));


        LogUtil.e(TAG, "data======" + meeting_name);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                try {
                    // If data is missing, getJSONObject throws, the exception is only printed, and
                    // no payment is started.
                    String order_id = resp.getJSONObject("data").optString("order_id");
                    // The business is set to MEETING before either PayHelper call starts the
                    // payment.
                    PayHelper.payBusiness = PayHelper.PayBusiness.MEETING;
                    // The UNION code "7" goes to excuteUnion, which takes no password; every other
                    // code goes to excute11 with the password, which is empty except on the wallet
                    // path.
                    if (TextUtils.equals(payType, "7")) {
                        PayHelper.excuteUnion(MeetingPayAct.this, order_id, getResources().getString(R.string.meeting_order_title) + "(" + meeting_name + ")");
                    } else {
                        PayHelper.excute11(MeetingPayAct.this, order_id, payType, getResources().getString(R.string.meeting_order_title) + "(" + meeting_name + ")", password);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).doPostV2(Constant.CREATE_ORDER, params);
    }


    /**
     * Static, so the last reserve id written by toMeeting is shared by every instance of this
     * screen.
     */
    static String reserve_id;

    /**
     * 根据支付id查询支付结果
     */
    private void getOrderStatusByPayId() {
        // Checked again because toMeeting clears PayHelper.payId, which can happen during the 500
        // ms delay.
        if (StringUtil.isEmpty(PayHelper.payId)) {
            LogUtil.i(TAG, "支付id为空，不查询");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("pay_id", PayHelper.payId);

            new HttpC(this, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    JSONObject jo = resp.optJSONObject("data");
                    // The draw result is read from the top level of the response, not from data;
                    // if the field is absent, optString gives "" and Gson returns null, so the
                    // prize branch is skipped.
                    LuckDrawEntity	entity = new Gson().fromJson(resp.optString("luckDrawCouponVo"), LuckDrawEntity.class);
                    // Any is_prize_winning other than "0" counts as a win and goes straight to
                    // toMeeting with the entity, without checking trade_status.
                    if (entity != null && !TextUtils.equals("0", entity.getIs_prize_winning())){//中奖
                        toMeeting(MeetingPayAct.this, PayHelper.payId, true, entity);
                        return;
                    }

                    // Only trade_status 1 counts as paid; any other value shows a toast and leaves
                    // the screen open.
                    if (jo.optInt("trade_status") == 1) {//成功
                        toMeeting(MeetingPayAct.this, PayHelper.payId, true, null);
                    } else {
                        ToastUtil.show(MeetingPayAct.this, "支付失败，请重新支付");
                    }


                }
            }).showToast(false).doPost(Constant.GET_ORDER_STATUS, map);
        }
    }

    /**
     * Static and driven only by its arguments; both calls in this screen pass flag as true.
     */
    private static void toMeeting(Context mContext, String id, final boolean flag, final LuckDrawEntity entity) {
        Map<String, String> map = new HashMap<>();
        map.put("pay_id", id);
        new HttpC(mContext, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // Clearing the pay id on a successful reply stops later events from querying the
                // same payment again.
                PayHelper.payId = null;
                JSONObject js = resp.optJSONObject("data");
                if(js != null){
                    reserve_id = js.optString("reserve_id");
                    // The detail screen opens only when a reserve id came back; from_type "1" and
                    // the id go with it, and the prize entity is added only after a win.
                    if(StringUtil.isNotEmpty(reserve_id) && flag){
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        Intent in = new Intent(mContext, MeetingOrderConfirmDetailActivity.class);
                        in.putExtra("from_type","1");
                        in.putExtra("id",reserve_id);
                        if(entity != null){
                            in.putExtra("entity",entity);
                        }
                        mContext.startActivity(in);
                    }
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
            }
        }).showToast(false).doPost(Constant.RESERVE_ID, map);
    }

    @Override
    protected void initEvent() {

        // Each pay option row and both buttons share the onClick below.
        findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
        findViewById(R.id.ll_pay_alipay).setOnClickListener(this);
        findViewById(R.id.ll_pay_union).setOnClickListener(this);
        findViewById(R.id.ll_pay_bag).setOnClickListener(this);
        findViewById(R.id.ll_pay_enterprise).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_confirm_pay_mode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option case clears the other four indicators and sets both the payType string and
        // PayHelper.payType, keeping exactly one method selected.
        switch (v.getId()) {
            case R.id.ll_pay_alipay:

                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(true);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(false);
                iv_pay_enterprise.setSelected(false);

                PayHelper.payType = PayHelper.PayType.ALIPAY;
                payType = "1";

                break;
            case R.id.ll_pay_wechat:

                iv_pay_wechat.setSelected(true);
                iv_pay_alipay.setSelected(false);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(false);
                iv_pay_enterprise.setSelected(false);

                PayHelper.payType = PayHelper.PayType.WX;
                payType = "0";
                break;
            case R.id.ll_pay_union:
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(false);
                iv_pay_union.setSelected(true);
                iv_pay_bag.setSelected(false);
                iv_pay_enterprise.setSelected(false);

                PayHelper.payType = PayHelper.PayType.UNION;
                payType = "7";
                break;

            case R.id.ll_pay_bag:
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(false);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(true);
                iv_pay_enterprise.setSelected(false);

                PayHelper.payType = PayHelper.PayType.WALLET;
                payType = "3";
                break;
            case R.id.btn_pay:
                // Opens the top-up screen; isFastClick drops repeated taps.
                if (!AppUtil.isFastClick()) {
                    startActivity(RechargeAct.class);
                }
                break;

            case R.id.ll_pay_enterprise:
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(false);
                iv_pay_union.setSelected(false);
                iv_pay_bag.setSelected(false);
                iv_pay_enterprise.setSelected(true);

                PayHelper.payType = PayHelper.PayType.ENTERPRISE;
                payType = "2";
                break;

            case R.id.btn_confirm_pay_mode:

                if (!AppUtil.isFastClick()) {

                    // A WX payment is stopped with a toast when the WX app is not installed.
                    if (TextUtils.equals(payType, "0") && !wxApi.isWXAppInstalled()) {
                        ToastUtil.show(this, R.string.wx_not_install);
                        return;
                    }

                    // Only the member wallet path checks the balance and the payment password;
                    // ENTERPRISE and the third-party methods create the order at once with an
                    // empty password.
                    if (TextUtils.equals(payType, "3")) {
                        // With realMoney 120 and available_balance "100.00", 120 > 100 shows the
                        // not-enough-balance toast and stops.
                        if (realMoney > Double.parseDouble(available_balance)) {
                            ToastUtil.show(this, R.string.makerstar_wallet_wallet_no_balance);
                            return;
                        } else {
                            checkHasPassword();
                        }
                    } else {
                        createOrder("");
                    }
                }
                break;
        }
    }

    /**
     * Closes this screen when a PayResultEvent reaches it.
     */
    public void onEvent(PayResultEvent e) {
        finish();
    }

    private void getMemberWallet() {
        Map<String, String> map = new HashMap<>();

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    // optString gives "" when the field is absent; then the label shows the
                    // balance formatted as "0".
                    available_balance = jso.optString("available_balance");
                    String s = getResources().getString(R.string.makerstar_wallet_wallet_balance);
                    String s1 = String.format(s, "0");
                    String s2 = String.format(s, "" + available_balance);

                    can_pay_amount.setText(StringUtil.isEmpty(available_balance) ? "(" + s1 + "," : "(" + s2 + ",");

                    // Equal amounts count as enough: realMoney 50 and balance "50" give
                    // hasEnoughMemberWallet true.
                    if (StringUtil.isEmpty(available_balance) || realMoney > Double.parseDouble(available_balance)) {
                        hasEnoughMemberWallet = false;
                    } else {
                        hasEnoughMemberWallet = true;
                    }

                    if(hasEnoughMemberWallet){
                        ll_pay_bag.setEnabled(true);
                    }else{
                        // A disabled row doesn't call its click listener, so the wallet can't be
                        // picked by hand when the balance is short.
                        ll_pay_bag.setEnabled(false);
                    }
                }
                // Runs even when data is missing, so the default choice is made again with the
                // flags as they stand.
                setDefaultType();
            }
        }).showToast(false).doPost(Constant.GET_MEMBER_WALLET, map);
    }

    /**
     * 查询企业钱包权限
     */
    private void checkEnterpriseWallet() {
        Map<String, String> map = new HashMap<>();

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    // Only is_allowed 1 shows the enterprise row and its separator; any other
                    // value hides both and clears the flag.
                    int is_allowed = obj.optInt("is_allowed");
                    if (is_allowed == 1) {
                        enterprise_line.setVisibility(View.VISIBLE);
                        ll_pay_enterprise.setVisibility(View.VISIBLE);
                        String amount = obj.optString("amount");
                        enterprise_can_pay_amount.setText("(可用余额"+ViewHelper.getShowPrice(amount)+"元)");

                        // Here an equal amount counts as not enough: realMoney 50 and amount "50"
                        // disable the row and clear the flag.
                        if (realMoney >= Double.parseDouble(amount)) {
                            ll_pay_enterprise.setEnabled(false);
                            hasEnoughEnterpriseWallet = false;
                        }else{
                            ll_pay_enterprise.setEnabled(true);
                            hasEnoughEnterpriseWallet = true;
                        }
                    } else {
                        hasEnoughEnterpriseWallet = false;
                        enterprise_line.setVisibility(View.GONE);
                        ll_pay_enterprise.setVisibility(View.GONE);
                    }
                }
                // Whichever wallet reply comes last decides the default; the fixed priority makes
                // the result the same in either order, but it replaces a method the user picked
                // before the reply arrived.
                setDefaultType();
            }
        }).showToast(false).doPost(Constant.QUERY_ENTERPRISE_WALLET_USEPERMISSION, map);
    }

    private void setDefaultType(){
        //企业钱包优先级 > 普通钱包 > 支付宝
        if(hasEnoughEnterpriseWallet){
            iv_pay_enterprise.setSelected(true);
            iv_pay_bag.setSelected(false);
            iv_pay_alipay.setSelected(false);
            iv_pay_union.setSelected(false);
            iv_pay_wechat.setSelected(false);

            PayHelper.payType = PayHelper.PayType.ENTERPRISE;
            payType = "2";
        }else if(hasEnoughMemberWallet){
            iv_pay_enterprise.setSelected(false);
            iv_pay_bag.setSelected(true);
            iv_pay_alipay.setSelected(false);
            iv_pay_union.setSelected(false);
            iv_pay_wechat.setSelected(false);

            PayHelper.payType = PayHelper.PayType.WALLET;
            payType = "3";
        }else{
            iv_pay_enterprise.setSelected(false);
            iv_pay_bag.setSelected(false);
            iv_pay_alipay.setSelected(true);
            iv_pay_union.setSelected(false);
            iv_pay_wechat.setSelected(false);

            PayHelper.payType = PayHelper.PayType.ALIPAY;
            payType = "1";
        }
    }

    /**
     * 验证是否设置支付密码
     */
    private void checkHasPassword() {
        Map<String, String> map = new HashMap<>();
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // With no data in the reply, nothing happens and no order is created.
                JSONObject obj = resp.optJSONObject("data");

                if (obj != null) {
                    int is_set = obj.optInt("is_set");
                    // is_set 1 asks for the password in a dialog; any other value creates the
                    // order with an empty password.
                    if (is_set == 1) {
                        WalletPasswordDialog dialog = new WalletPasswordDialog(MeetingPayAct.this, new WalletPasswordDialog.OnPasswordEvent() {
                            @Override
                            public void onForget() {
                                ViewHelper.hideSoftInputFromWindow(MeetingPayAct.this);
                                // The forgot-password link opens phone verification; the dialog
                                // stays as it is and no order is created.
                                startActivity(VerificationPhoneAct.class);
                            }

                            @Override
                            public void onDone(String password) {
                                ViewHelper.hideSoftInputFromWindow(MeetingPayAct.this);
                                createOrder(password);
                            }
                        });
                        dialog.show();
                        // The amount is shown as plain double text, so 12.5 appears as "12.5".
                        dialog.setMoney(realMoney + "");
                        dialog.setFocus();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The keyboard is hidden however the dialog closes, not only
                                // through the two callbacks.
                                ViewHelper.hideSoftInputFromWindow(MeetingPayAct.this);
                            }
                        });
                    } else {
                        createOrder("");
                    }
                }
            }
        }).doPost(Constant.VALIDATE_SET_PAY_PWD, map);
    }

    public void onEvent(EventNotify.WxPayEvent e) {
        // The WX result only triggers the delayed status query; success is decided by the server
        // reply.
        payEvent();
    }

    public void onEvent(PayEvent e) {
        // Refreshes the member balance and the default choice, even when the wallet row is hidden.
        getMemberWallet();
    }

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without returned data nothing happens: no dialog and no status query.
        if (data != null) {
            String msg = "";
            // 结果pay_result参数
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {

                // A verified result with sign and data marks the payment SUCCESS and starts the
                // status query; the return skips the result dialog.
                if (data.hasExtra("result_data")) { // result_data 结果参数;
                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        boolean ret = verify(dataOrg, sign, "00");
                        if (ret) {
                            //success
                            PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
                            payEvent();
                            return;
                        }
                    } catch (JSONException e) {
                    }
                }

                // Reached when result_data is absent or its JSON can't be read; this path shows a
                // dialog only and starts no status query.
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            // A pay_result other than success, fail or cancel shows the dialog with an empty
            // message.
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
    }

    private boolean verify(String msg, String sign64, String mode) {
        // 此处的verify，商户需送去商户后台做验签
        return true;
    }
}
