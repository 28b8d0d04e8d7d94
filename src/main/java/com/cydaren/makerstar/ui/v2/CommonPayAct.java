/*
 * Runs a checkout screen where the user pays for one item with points, wallet balance, Alipay or
 * WeChat, depending on the pay_type extra it was started with. initData reads the intent extras,
 * loads the active points from the cached user, requests the wallet balance, and then shows only
 * the payment rows that pay_type allows, with one preselected. Row clicks update pointPayType,
 * payType and the selected icons, and the pay button routes on those icons. Points and wallet
 * payments go through walletPay, with wallet first calling checkHasPassword to decide whether a
 * password dialog is needed. Alipay and WeChat go through createOrder and PayHelper.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.PayEvent;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.entity.Point;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.crowdsourcing.PaySuccessAct;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.WalletPasswordDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CommonPayAct extends BaseA implements View.OnClickListener{

    @ViewInject(id = R.id.ll_pay_point)
    private ViewGroup ll_pay_point;
    @ViewInject(id = R.id.ll_pay_alipay)
    private ViewGroup ll_pay_alipay;
    @ViewInject(id = R.id.ll_pay_wechat)
    private ViewGroup ll_pay_wechat;
    @ViewInject(id = R.id.ll_pay_bag)
    private ViewGroup ll_pay_bag;
    @ViewInject(id=R.id.iv_pay_point)
    private ImageView iv_pay_point;
    @ViewInject(id=R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;
    @ViewInject(id=R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;
    @ViewInject(id=R.id.iv_pay_bag)
    private ImageView iv_pay_bag;

    @ViewInject(id=R.id.btn_pay)
    private TextView btn_pay;
    @ViewInject(id = R.id.can_pay_amount)
    private TextView can_pay_amount;

    @ViewInject(id = R.id.point)
    private TextView point;
    @ViewInject(id = R.id.money)
    private TextView money;
    @ViewInject(id = R.id.pay)
    private Button pay;
    /**
     * Created in initData with a null app id and used only to check whether WeChat is installed
     * before a WeChat payment.
     */
    private IWXAPI wxApi;
    @ViewInject(id = R.id.total)
    private TextView total;


    @ViewInject(id = R.id.intro)
    private TextView intro;
    /**
     * Both amounts arrive as intent strings and are parsed only when paying: mPayPoint as an int
     * for the points check, mPayMoney as a double for the wallet check and the order price.
     */
    private String mPayPoint;
    private String mPayMoney;

    String name;
   String  product_service;
    String id;
    String product_name;
    /**
     * Raw intent value that picks the allowed rows in initData; only "1", "3" and "5" are handled,
     * and it must parse as an integer when non-empty.
     */
    private String pay_type;
    /**
     * Stays null until the getMemberWallet response arrives; the wallet pay check treats an empty
     * value as an insufficient balance.
     */
    private String available_balance;
    /**
     * 1 means paying with points and 3 means paying with money. It is sent as pay_type by
     * walletPay and picks whether mPayPoint or mPayMoney is sent and shown; it stays 0 if pay_type
     * matched no case.
     */
    int pointPayType;
    int fund;
    /**
     * Active points balance, parsed from the cached user's point list and compared with mPayPoint
     * before a points payment.
     */
    int active;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_pay);
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTextTitle("支付");
    }
    @Override
    protected void initData() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        name = getIntent().getStringExtra("name");
        product_name = getIntent().getStringExtra("product_name");
        id = getIntent().getStringExtra("id");
        pay_type = getIntent().getStringExtra("pay_type");
        mPayPoint = getIntent().getStringExtra("mPayPoint");
        mPayMoney = getIntent().getStringExtra("mPayMoney");
        product_service = getIntent().getStringExtra("product_service");
        // The donation note is shown only when the product_service extra is non-empty.
        if(StringUtil.isNotEmpty(product_service)){
            intro.setVisibility(View.VISIBLE);
            intro.setText("此产品参与“" + product_service + "”公益活动，您的此次购买行为将为此活动捐助0.5元，创客星代表全体小伙伴向您致谢");
        }else{
            intro.setVisibility(View.GONE);
        }
        User user= AppPreference.I().getUser();
        // The user's points are stored as a JSON list of Point entries; only entries whose type is
        // "active" are read, and if several exist the last one wins for both the field and the
        // label.
        String json= user.getPoint();
        if (!TextUtils.isEmpty(json)){
            Type t = new TypeToken<List<Point>>(){}.getType();
            List<Point> list = new Gson().fromJson(json, t);
            if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getType().equals("active")){
                    // Integer.valueOf needs the value to be an integer string.
                    active=Integer.valueOf(list.get(i).getValue());
                    point.setText("剩余" + list.get(i).getValue() + "积分");
                }
            }
            }
        }
        // Highlights the text between index 2 and length minus 2, so "剩余120积分" (length 7) colours
        // indices 2 to 5, the digits. If no active entry was found, this applies to whatever text
        // the layout set.
        String s = point.getText().toString();
        point.setText(StringUtil.setSpan(this,s,2,s.length() - 2,R.color.main_btn_nor));

        // The balance request is asynchronous, so the rows below are set up before
        // available_balance is known.
        getMemberWallet();

        if(StringUtil.isNotEmpty(pay_type)){
            switch (Integer.parseInt(pay_type)){
                // Points only: the three money rows are hidden and points is preselected.
                case 1:
                    ll_pay_point.setVisibility(View.VISIBLE);
                    ll_pay_alipay.setVisibility(View.GONE);
                    ll_pay_wechat.setVisibility(View.GONE);
                    ll_pay_bag.setVisibility(View.GONE);

                    iv_pay_point.setSelected(true);
                    pointPayType=1;
                    total.setText("积分消费总额：");
                    money.setText(mPayPoint);

                    break;
                // Money only: the points row is hidden and the wallet is preselected.
                case 3:
                    ll_pay_point.setVisibility(View.GONE);
                    ll_pay_alipay.setVisibility(View.VISIBLE);
                    ll_pay_wechat.setVisibility(View.VISIBLE);
                    ll_pay_bag.setVisibility(View.VISIBLE);

                    iv_pay_bag.setSelected(true);
                    pointPayType=3;
                    total.setText("消费总额：");
                    money.setText(ViewHelper.getShowPrice(mPayMoney));
                    break;
                // All four rows are shown, but the wallet is still preselected, so pointPayType
                // starts at 3.
                case 5:
                    ll_pay_point.setVisibility(View.VISIBLE);
                    ll_pay_alipay.setVisibility(View.VISIBLE);
                    ll_pay_wechat.setVisibility(View.VISIBLE);
                    ll_pay_bag.setVisibility(View.VISIBLE);
                    iv_pay_bag.setSelected(true);
                    pointPayType=3;
                    total.setText("消费总额：");
                    money.setText(ViewHelper.getShowPrice(mPayMoney));
                    break;
            }
        }
    }
    /** 获取钱包可用余额 */
    private void getMemberWallet() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jso = resp.optJSONObject("data");
                if (jso != null) {
                    available_balance = jso.optString("available_balance");
                    can_pay_amount.setText(StringUtil.isEmpty(available_balance) ? "(可用余额0元," : "(可用余额" +available_balance + "元,");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.GET_MEMBER_WALLET, params);
    }
    /**
     * Asks the server whether a wallet password is set. If is_set is 1, the password is collected
     * in a dialog before walletPay; otherwise walletPay runs with an empty password. If the
     * response has no data object, nothing happens.
     */
    private void checkHasPassword() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    int is_set = obj.optInt("is_set");
                    if (is_set == 1){
                        // Removes focus from the pay button so the dialog's input can take it.
                        pay.clearFocus();
                        WalletPasswordDialog dialog=new WalletPasswordDialog(CommonPayAct.this, new WalletPasswordDialog.OnPasswordEvent() {
                            @Override
                            public void onForget() {
                                ViewHelper.hideSoftInputFromWindow(CommonPayAct.this);
                                startActivity(VerificationPhoneAct.class);
                            }
                            @Override
                            public void onDone(String password) {
                                ViewHelper.hideSoftInputFromWindow(CommonPayAct.this);
                                walletPay(password);
                            }
                        });
                        // setMoney and setFocus are called after show, so the dialog is already
                        // displayed when they run.
                        dialog.show();
                        dialog.setMoney(""+mPayMoney);
                        dialog.setFocus();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ViewHelper.hideSoftInputFromWindow(CommonPayAct.this);
                            }
                        });
                    }else{
                        walletPay("");
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }

    /**
     * Sends one payment request for both points and wallet payments. The server tells them apart
     * by pay_type, the pointPayType value, and the point key carries the matching amount. On
     * success it opens PaySuccessAct and closes this screen.
     */
    void walletPay(String password){
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("enterprise_id", id);
        // With pointPayType 0, no point key is sent at all.
        if(pointPayType==1){
            map.put("point",mPayPoint);
        }else if(pointPayType==3){
            map.put("point", mPayMoney);
        }
        map.put("pay_type", ""+pointPayType);
        // An empty password means no password is needed, so the pay_pwd key is left out.
        if(StringUtil.isNotEmpty(password)){
            // The password is never sent as entered; it is hashed together with the user's id
            // prefixed.
            map.put("pay_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + password));
        }
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Reloads the user profile so the cached points and balance reflect this payment.
                LoginAction.getUserInfo(CommonPayAct.this);
                SuccessResult s=new Gson().fromJson(resp.optString("data"),SuccessResult.class);
                Intent intent=new Intent(CommonPayAct.this,PaySuccessAct.class);
                intent.putExtra("pay_type",s.getPay_type());
                intent.putExtra("ent_name",s.getEnt_name());
                intent.putExtra("enterprise_id",s.getEnterprise_id());
                intent.putExtra("create_date",s.getCreate_date());
                // pay_price is the points or money amount the client sent, not a value read from
                // the response.
                if(pointPayType==1){
                    intent.putExtra("pay_price",String.valueOf(mPayPoint));
                }else if(pointPayType==3){
                    intent.putExtra("pay_price",String.valueOf(mPayMoney));
                }
                startActivity(intent);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.FACILITAPAY_V101, params);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ViewHelper.hideSoftInputFromWindow(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewHelper.hideSoftInputFromWindow(this);
    }

    @Override
    protected void initEvent() {
        pay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        ll_pay_point.setOnClickListener(this);
        ll_pay_alipay.setOnClickListener(this);
        ll_pay_wechat.setOnClickListener(this);
        ll_pay_bag.setOnClickListener(this);
    }
    /**
     * Row clicks only change selection state and the shown total; the pay button case decides
     * which request to make from the selected icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_pay_alipay:
                iv_pay_point.setSelected(false);
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(true);
                iv_pay_bag.setSelected(false);
                pointPayType=3;
                // payType "1" is Alipay and "0" is WeChat; createOrder passes it to PayHelper and
                // checks it for the WeChat install test.
                payType="1";
                PayHelper.payType= PayHelper.PayType.ALIPAY;
                total.setText("消费总额：");
                money.setText(ViewHelper.getShowPrice(mPayMoney));
                break;
            case R.id.ll_pay_wechat:
                iv_pay_point.setSelected(false);
                iv_pay_wechat.setSelected(true);
                iv_pay_alipay.setSelected(false);
                iv_pay_bag.setSelected(false);
                pointPayType=3;
                payType="0";
                PayHelper.payType= PayHelper.PayType.WX;
                total.setText("消费总额：");
                money.setText(ViewHelper.getShowPrice(mPayMoney));
                break;
            // The wallet row leaves payType unchanged, because wallet payments never reach
            // createOrder.
            case R.id.ll_pay_bag:
                iv_pay_point.setSelected(false);
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(false);
                iv_pay_bag.setSelected(true);
                pointPayType=3;
                total.setText("消费总额：");
                money.setText(ViewHelper.getShowPrice(mPayMoney));
                break;
            // Opens the recharge screen; on return, a PayEvent refreshes the balance through
            // getMemberWallet.
            case R.id.btn_pay:
                if(!AppUtil.isFastClick()){
                    startActivity(RechargeAct.class);
                }
                break;
            case R.id.pay:
                if (!AppUtil.isFastClick()) {
                    // Routing order: WeChat or Alipay creates an order, the wallet checks the
                    // balance, and anything else is treated as points.
                    if (iv_pay_wechat.isSelected()||iv_pay_alipay.isSelected()){
                        createOrder();
                    }else if(iv_pay_bag.isSelected()){
                        // For example, mPayMoney "50.00" against a balance of "30.5" shows the
                        // insufficient-balance toast, while a balance of "50" proceeds, because
                        // equal amounts pass.
                        if(StringUtil.isEmpty(available_balance) || Double.parseDouble(mPayMoney)> Double.parseDouble(available_balance)){
                            ToastUtil.show(this,"钱包余额不足");
                        }else{
                            checkHasPassword();
                        }
                    }else{

                        // mPayPoint is parsed before the selection test, so it must hold an
                        // integer even when points are not selected. With nothing selected at all,
                        // walletPay still runs with the current pointPayType.
                        if( active<Integer.parseInt(mPayPoint)&&iv_pay_point.isSelected()){
                            ToastUtil.show(this,"积分不足");
                        }else{
                            walletPay("");
                        }
                    }
                }
                break;
            // Unlike the other rows, selecting points is ignored during a fast double click.
            case R.id.ll_pay_point:
                if (!AppUtil.isFastClick()) {
                    iv_pay_point.setSelected(true);
                    iv_pay_wechat.setSelected(false);
                    iv_pay_alipay.setSelected(false);
                    iv_pay_bag.setSelected(false);
                    pointPayType=1;
                    total.setText("积分消费总额：");
                    money.setText(mPayPoint);
                }
                break;
        }
    }
    /**
     * Null until the Alipay or WeChat row is clicked; it is only read in createOrder.
     */
    String payType;

    /**
     * Creates a server order for the money amount. On errorCode "0000", it stores the order in
     * PayHelper's static fields and starts the third-party payment through excute11. A later
     * PayResultEvent closes this screen.
     */
    void createOrder(){
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> bussinessMap = new HashMap<String, String>();
        bussinessMap.put("enterprise_id", id);
        // The member id is read from the cached user, which must be logged in here.
        bussinessMap.put("member_id", AppPreference.I().getUser().getId());

        map.put("bussiness_type","0");
        map.put("amount", mPayMoney);
        map.put("version_code",AppUtil.getVersionCode(this));
        map.put("version_name", AppUtil.getVersionName(this));
        map.put("device_os_type","02");
        map.put("bussiness_data", bussinessMap);
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                LogUtil.e(TAG, "resp=======" + resp);
                JSONObject js = resp.optJSONObject("data");
                // A success callback alone is not enough; the order id is used only when errorCode
                // is "0000".
                if (resp.optString("errorCode").equals("0000")) {
                    String orderId = js.optString("order_id");
                    // These PayHelper fields are static, so they are shared process-wide and
                    // overwritten by each new order.
                    PayHelper.payPrice = Double.parseDouble( mPayMoney);
                    PayHelper.orderId = orderId;
                    PayHelper.payBusiness = PayHelper.PayBusiness.CROWDBRAND;
                    PayHelper.businessName = name + "-" + product_name;
                    PayHelper.enterpriseId = id;
                    // Only WeChat needs an installed app; Alipay is handed to excute11 without any
                    // check.
                    if (TextUtils.equals(payType, "0")&&!wxApi.isWXAppInstalled()) {
                        ToastUtil.show(CommonPayAct.this, R.string.wx_not_install);
                    } else {
                        PayHelper.excute11(CommonPayAct.this, orderId, payType, name + "-" + product_name,"");
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.CREATE_ORDER, params);
    }

    /**
     * Event handler: a payment result closes the checkout screen.
     */
    public void onEvent(PayResultEvent e) {
        finish();
    }
    /**
     * Event handler: a pay or recharge event reloads the wallet balance so the wallet check uses
     * the current value.
     */
    public void onEvent(PayEvent e) {
        getMemberWallet();
    }

    /**
     * Gson target for the data object returned by walletPay's request; the field names match the
     * JSON keys, and all four values are passed on to PaySuccessAct.
     */
    public class SuccessResult {
        private String pay_type;
        private String ent_name;
        private String enterprise_id;
        private String create_date;

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getEnt_name() {
            return ent_name;
        }

        public void setEnt_name(String ent_name) {
            this.ent_name = ent_name;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }
    }
}
