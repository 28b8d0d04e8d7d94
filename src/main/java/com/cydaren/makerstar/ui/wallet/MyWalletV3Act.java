/*
 * Shows the user's wallet screen. On start and on every resume it posts to the wallet endpoint,
 * fills in the personal balance and points, and enables or greys the withdraw button according to
 * the balance. After that load succeeds it chains a second request that decides whether the
 * enterprise wallet panel is shown. Taps on points, coupons, recharge, withdraw and password are
 * each debounced with AppUtil.isFastClick. Recharge first asks whether the user's phone has an
 * apartment stay, withdraw first fetches the bound bank card, and password first checks whether a
 * pay password exists; each result picks which screen opens.
 */
package com.cydaren.makerstar.ui.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.IsStayByPhoneInfo;
import com.cydaren.makerstar.entity.MemberBank;
import com.cydaren.makerstar.ui.app.IntegralListAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.v2.MyCouponListAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpUtil.CallBackUtil;
import com.cydaren.makerstar.util.HttpUtil.UrlHttpUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 我的钱包
 *
 */

public class MyWalletV3Act extends BaseA implements View.OnClickListener{
    /**
     * Its click listener is attached only in requestData, and only while the balance is above
     * zero; initEvent does not register it, so taps do nothing until wallet data has arrived.
     */
    @ViewInject(id = R.id.btn_withdraw)
    private ImageView btn_withdraw;//提现
    @ViewInject(id = R.id.coupon_layout)
    private ViewGroup coupon_layout;
    @ViewInject(id = R.id.point_count)
    private TextView point_count;
    @ViewInject(id = R.id.tv_person_wallet_amount)
    private TextView tv_person_wallet_amount;//个人钱包
    @ViewInject(id = R.id.password_layout)
    private ViewGroup password_layout;//密码
    @ViewInject(id = R.id.btn_recharge)
    private ImageView btn_recharge;//充值
    @ViewInject(id = R.id.point_layout)
    private ViewGroup point_layout;//积分

    /**
     * This hint and the enterprise wallet views below are made visible only when
     * checkEnterpriseWallet gets is_allowed equal to 1.
     */
    @ViewInject(id = R.id.tv_enterprice_hint)
    private TextView tv_enterprice_hint;
    @ViewInject(id = R.id.tv_enterprise_wallet_amount)
    private TextView tv_enterprise_wallet_amount;
    @ViewInject(id = R.id.enterprise_wallet_layout)
    private ViewGroup enterprise_wallet_layout;//企业钱包

    @ViewInject(id = R.id.enterprice_hint_layout)
    private ViewGroup enterprice_hint_layout;
    /**
     * Replaced by the parsed response on every successful requestData.
     */
    private WalletEntity mEntity;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_wallet_v3);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("我的钱包");
        // The right-hand title action opens the personal bill list, debounced like the other taps.
        initRightTwo2("个人账单",R.color.white, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()){
                    startActivity(MyBillAct.class);
                }
            }
        });
        // The same setRequestInit then requestData pair is repeated in the retry listeners inside
        // requestData, so a retry starts the same way as the first load.
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        // btn_withdraw is left out here because requestData attaches or removes its listener
        // depending on the balance.
        password_layout.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        point_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case checks AppUtil.isFastClick first, so a quick double tap does not open a
        // screen or send a request twice.
        switch (v.getId()) {
            case R.id.point_layout://积分
                if (!AppUtil.isFastClick()) {
                    startActivity(IntegralListAct.class);
                }

                break;
            // Reachable only after requestData has attached this listener, which happens only when
            // the balance is above zero.
            case R.id.btn_withdraw://提现
                //银行卡
                if (!AppUtil.isFastClick()) {
                    getMemberBank();
                }
                break;
            case R.id.btn_recharge://充值
                if (!AppUtil.isFastClick()) {
                    getIsStayByPhoneData();
                }
                break;
            case R.id.password_layout://密码
                if (!AppUtil.isFastClick()) {
                    checkHasPassword();
                }
                break;
            case R.id.coupon_layout://优惠券
                if (!AppUtil.isFastClick()) {
                    startActivity(MyCouponListAct.class);
                }

                break;
            default:
                break;
        }
    }


    //检测是否有公寓正在入住
    private void getIsStayByPhoneData() {
        // Builds a nested JSON body with the phone inside "data" and the timestamp and device
        // fields at the top level. This is sent as raw JSON through UrlHttpUtil, while the other
        // requests here send form params through CommonHttp.
        Map<String, String> map = new HashMap<>();
        map.put("phone", AppPreference.I().getUser().getMobile());

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", RequestParamsUtil.getTimeStamp());
        paramsMap.put("deviceOsVersion", RequestParamsUtil.getOsVersion());
        paramsMap.put("deviceOsType", "02");
        paramsMap.put("deviceImei", RequestParamsUtil.getImei());
        paramsMap.put("data", map);
        JSONObject object = new JSONObject(paramsMap);
        String jsonStr = object.toString();

        UrlHttpUtil.postJson(Constant.IS_STAY_BY_PHONE, jsonStr, new CallBackUtil.CallBackString() {
            // A failed request does not block recharging; it falls through to the ordinary
            // recharge screen.
            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtil.i(TAG, "onFailure: " + code + "====+===="+errorMessage);
                startActivity(RechargeAct.class);

            }

            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, "onResponse: " + response);
                IsStayByPhoneInfo info = new Gson().fromJson(response, IsStayByPhoneInfo.class);
                // Only code "0000" is acted on; any other code just shows the server message. If
                // data is null, the tap ends with nothing opened.
                if (info.getCode().equals("0000")) {
                    if (info.getData() == null) {
                        return;
                    }
                    // is_stay equal to 1 asks the user which wallet to top up; any other value
                    // goes straight to the ordinary recharge screen.
                    if (info.getData().getIs_stay() == 1) {
                        showDialog();
                    } else {
                        startActivity(RechargeAct.class);
                    }
                } else {
                    ToastUtil.show(MyWalletV3Act.this, info.getMsg());
                }

            }
        });

    }

    /**
     * The negative button opens the ordinary recharge screen. The positive button fetches the
     * apartment wallet URL and opens it in a web view.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyWalletV3Act.this);
        builder.setMessage("公寓用户充值抵扣水电费，请前往公寓充值，充错钱包将会影响您的使用哦");
        builder.setNegativeButton("办公充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //办公充值
                startActivity(RechargeAct.class);
            }
        });
        builder.setPositiveButton("公寓充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //公寓充值
                getOvuLiveUrls();
            }
        });
        builder.show();
    }

    /**
     * Posts an empty parameter map. On success it opens WebViewAct with the wallet URL and
     * is_apartment set to true; if the response has no data object, nothing opens.
     */
    private void getOvuLiveUrls(){
        Map<String,Object> map=new HashMap<>();
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            // Both failure callbacks defer to HttpResultHandlerImpl's default handling, and the
            // request turns toasts off with showToast(false).
            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jsonObject=resp.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                String ovuLive_owner_repair_url=jsonObject.optString("ovuLive_owner_repair_url");
                String ovuLive_owner_wallet_url=jsonObject.optString("ovuLive_owner_wallet_url");
                Intent intent = new Intent(MyWalletV3Act.this, WebViewAct.class);
                intent.putExtra("url", ovuLive_owner_wallet_url);
                intent.putExtra("is_apartment", true);
                startActivity(intent);
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).showToast(false).sendRequest(Constant.OVU_LIVE_URLS,params);
    }


    /**
     * The card lookup decides the withdraw path. When "data" is JSON null, Gson returns null, and
     * the user is offered a dialog that leads to BindCardAct. Otherwise the parsed card goes to
     * WithdrawalsCenterv3Act.
     */
    private void getMemberBank(){//检查银行卡信息，就是说，用户有没给自己绑定银行卡
        Map<String, Object> map = new HashMap<>();
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(this,new CommonHttp.HttpResultHandlerImpl(){
            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                MemberBank memberBank=new Gson().fromJson(resp.opt("data").toString(),MemberBank.class);
                if (memberBank == null) {
                    ConfirmDialog dialog = new ConfirmDialog(MyWalletV3Act.this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onCancel() {
                        }
                        @Override
                        public void onConfirm() {
                            startActivity(BindCardAct.class);
                        }
                    });
                    dialog.show();
                    dialog.setContentText("您还未绑定银行卡，不能提现");
                    dialog.setCancelText("放弃");
                    dialog.setOkText("去绑定");
                } else {
                    Intent intent = new Intent(MyWalletV3Act.this, WithdrawalsCenterv3Act.class);
                    // putExtra accepts only Serializable or Parcelable objects, so MemberBank must
                    // be one of these.
                    intent.putExtra("memberBank", memberBank);
                    startActivity(intent);
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(true)
                .showToast(false)
                .sendRequest(Constant.GET_MEMBER_BANK, params);
    }

    /**
     * Called from initData, onResume, UnionPayEvent and its own retry listeners, so each call must
     * be repeatable. It runs with no loading dialog and no toasts.
     */
    private void requestData(){
        Map<String, Object> map = new HashMap<>();
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                // On a connection or business failure, a retry listener is registered that re-runs
                // setRequestInit and requestData; super then applies the default error handling.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                WalletEntity entity=new Gson().fromJson(resp.opt("data").toString(),WalletEntity.class);
                mEntity=entity;
                // The withdraw button stays in the layout as INVISIBLE, rather than GONE, unless
                // has_withdraw_btn is exactly "1".
                btn_withdraw.setVisibility(TextUtils.equals("1",entity.getHas_withdraw_btn()) ? View.VISIBLE : View.INVISIBLE);
                String balance=entity.getAvailable_balance();//可用余额/个人钱包
                tv_person_wallet_amount.setVisibility(View.VISIBLE);
                // A non-empty balance is formatted by ViewHelper.getShowPrice; an empty one shows
                // "0". Points are shown raw, with the same "0" fallback.
                tv_person_wallet_amount.setText(StringUtil.isNotEmpty(balance)? ViewHelper.getShowPrice(balance) : "0");
                point_count.setText(StringUtil.isNotEmpty(entity.getPoint()) ? entity.getPoint() : "0");
                // An empty balance is turned into "0" before parsing. For example, null gives 0 <=
                // 0, so the button is greyed and has no listener, while "12.50" gives 12.5 and the
                // button is active.
                if (StringUtil.isEmpty(balance))
                    balance = "0";
                if (Double.parseDouble(balance) <= 0) {
                    btn_withdraw.setOnClickListener(null);
                    btn_withdraw.setImageDrawable(getResources().getDrawable(R.drawable.mw_withdraw_btn_grey));
                } else {
                    btn_withdraw.setOnClickListener(MyWalletV3Act.this);
                    btn_withdraw.setImageDrawable(getResources().getDrawable(R.drawable.mw_withdraw_btn));
                }

                // Runs only after a successful wallet load, so the enterprise panel is refreshed
                // on each reload.
                checkEnterpriseWallet();

            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.MY_WALLET, params);
    }

    /**
     * 查询员工是否具备查看企业钱包的权限
     */
    private void checkEnterpriseWallet() {
        // Uses getHttpParams with an empty map, not the V2 variant used by the requests above;
        // failure callbacks are left to the defaults.
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap()));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    // is_allowed equal to 1 shows both enterprise views with the formatted amount
                    // and the company name in the hint; any other value hides them. A missing data
                    // object leaves them as they were.
                    if (obj.optInt("is_allowed") == 1) {

                        enterprise_wallet_layout.setVisibility(View.VISIBLE);
                        enterprice_hint_layout.setVisibility(View.VISIBLE);
                        String amount = obj.optString("amount");
                        tv_enterprise_wallet_amount.setText(StringUtil.isNotEmpty(amount)
                                ? ViewHelper.getShowPrice(amount) : "0");
                        String enterprise_name = obj.optString("enterprise_name");
                        tv_enterprice_hint.setText("您有使用" + enterprise_name + "企业钱包余额的权限");
                    } else {
                        enterprise_wallet_layout.setVisibility(View.GONE);
                        enterprice_hint_layout.setVisibility(View.GONE);
                    }
                }
            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.QUERY_ENTERPRISE_WALLET_USEPERMISSION, params);
    }
    /**
     * 查询是否已设置支付密码：已设置进入密码管理页面，否则进入设置支付密码页面
     */
    private void checkHasPassword(){
        AjaxParams params = new AjaxParams();
        // Failures use the HttpResultHandlerImpl defaults, and a missing data object opens neither
        // screen.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap()));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                if (obj != null) {
                    if(obj.optInt("is_set") == 1){ //1表示已设置支付密码，0表示未设置
                        startActivity(PasswordCenterAct.class);

                    }else{
                        startActivity(SetPayPasswordAct.class);
                    }

                }
            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.VALIDATE_SET_PAY_PWD, params);
    }

    @Override
    protected void onResume() {
        // Reloads every time the screen returns to the foreground, for example after coming back
        // from recharge or withdrawal, so the balance shown is current.
        super.onResume();
        requestData();
    }
    /**
     * A UnionPayEvent triggers the same reload as onResume.
     */
    public void onEvent(EventNotify.UnionPayEvent unionPayEvent) {
        requestData();
    }
    /**
     * Gson target for the wallet response, matched by the snake_case field names. Only
     * has_withdraw_btn, available_balance and point are read in this class.
     */
    private class WalletEntity {
        String has_withdraw_btn;
        String available_balance;
        String is_has_deposit;
        String deposit;
        String total_amount;
        String is_apply_refund;
        String point;

        public String getHas_withdraw_btn() {
            return has_withdraw_btn;
        }

        public void setHas_withdraw_btn(String has_withdraw_btn) {
            this.has_withdraw_btn = has_withdraw_btn;
        }

        public String getAvailable_balance() {
            return available_balance;
        }

        public void setAvailable_balance(String available_balance) {
            this.available_balance = available_balance;
        }

        public String getIs_has_deposit() {
            return is_has_deposit;
        }

        public void setIs_has_deposit(String is_has_deposit) {
            this.is_has_deposit = is_has_deposit;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getIs_apply_refund() {
            return is_apply_refund;
        }

        public void setIs_apply_refund(String is_apply_refund) {
            this.is_apply_refund = is_apply_refund;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }
}
