/*
 * Receives the result of a WeChat payment. The SDK handle made in onCreate, or reused in
 * onNewIntent, passes each incoming intent to onResp. onResp reads the payment id and business
 * kind that PayHelper's static fields hold for the pending payment and sets PayHelper.payStatus.
 * It then either shows a result dialog for the print flow or routes to a screen or an event chosen
 * by the business kind. Apart from the handle and the captured payId, all of this state lives in
 * static fields of PayHelper and App, so they must be set before the payment starts.
 */
package com.cydaren.makerstar.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayFailEvent;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.entity.Recharge;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.crowdsourcing.PaySuccessAct;
import com.cydaren.makerstar.ui.mainv3.ApartmentOrderListAct;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.pay.PayResultAct;
import com.cydaren.makerstar.ui.pay.WXConstants;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmDetailActivity;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.wechat.WechatPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseA implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    /**
     * Local copy of PayHelper.payId taken at the start of onResp, so later branches can still use
     * it after the shared field is cleared.
     */
    private String payId;

    /**
     * The three base-class hooks stay empty because this activity only handles the SDK callback.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the response being handled when
        // the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.i(TAG,"onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // The shared id is taken and cleared on every response, then put back only for MEETING,
        // RESOURCE, RECHARGE, EVENT and TICKET. With DEPOSIT, for example, the shared field stays
        // null while the local payId is still available below.
        payId = PayHelper.payId;
        PayHelper.payId = null;
        // 微信返回时只为以下几类业务保留支付id,其他业务不处理
        if((PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.MEETING)
                || (PayHelper.payBusiness == PayHelper.PayBusiness.RESOURCE)
                || (PayHelper.payBusiness == PayHelper.PayBusiness.RECHARGE)
                || (PayHelper.payBusiness == PayHelper.PayBusiness.EVENT)
                || (PayHelper.payBusiness == PayHelper.PayBusiness.TICKET)){
            PayHelper.payId = payId;
        }
        LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5--微信支付
        if (resp.getType() == 5) {
            LogUtil.i(TAG, resp.errStr + ";code=" + String.valueOf(resp.errCode));
            // The print flow is chosen by App.payType rather than by payBusiness, and it does not
            // set PayHelper.payStatus.
            if (TextUtils.equals(App.payType, "print")){
                String result = "充值失败";
                // errCode 0 means success, -1 an error and -2 a cancel; any other code, such as
                // -3, keeps the initial failure text.
                if (resp.errCode == 0) {
                    result = "充值成功";
                } else if (resp.errCode == -1) {
                    result = "错误:可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。";
                } else if (resp.errCode == -2)
                    result = "充值取消";

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("微信支付");
                builder.setMessage("微信支付结果:" + result);
                // The activity finishes only when the dialog is dismissed, so the result stays on
                // screen until the user closes it.
                builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                // Clearing the type makes the next response take the general branch.
                App.payType = "";
            }else{
                // 微信成功返回成功的页面
                if (resp.errCode == 0) {
                    PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
                    Log.i(TAG, "微信支付成功: ");
                    if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.TICKET){//请柬
                        PayHelper.payId = payId;
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.MEETING){
                        PayHelper.payId = payId;
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.EVENT) {//活动报名
                        PayHelper.payId = payId;
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.APARTMENT2){//公寓
                        // Apartment payments notify listeners first and then open the order list.
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        startActivity(ApartmentOrderListAct.class);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.DEPOSIT){//充值
                        App.EVENTBUS_ACTIVITY.post(new Recharge());
                        startActivity(PayResultAct.class);
                    } else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.RECHARGE){//云矿充值
                        PayHelper.payId = payId;
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.ANSWER) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerIssueEvent());
                        // The answer detail screen receives the captured payId as its payId extra.
                        Intent intent = new Intent(WXPayEntryActivity.this, AnswerDetailAct.class);
                        intent.putExtra("payId", payId);
                        startActivity(intent);
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.SEEANSWER) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerIssueEvent());
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.CROWDBRAND) {
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        // The success screen is filled from PayHelper's static business name,
                        // enterprise id and price, plus the current time; pay_type is the fixed
                        // string 4.
                        Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessAct.class);
                        intent.putExtra("pay_type", "4");
                        intent.putExtra("ent_name", PayHelper.businessName);
                        intent.putExtra("enterprise_id", PayHelper.enterpriseId);
                        intent.putExtra("create_date", ViewHelper.getCurrentTime());
                        intent.putExtra("pay_price", String.valueOf(PayHelper.payPrice));
                        startActivity(intent);
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.RESOURCE) {//资源
                        PayHelper.payId = payId;
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.SPACEOREDER) {//订场订单
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        startActivity(PayResultAct.class);
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness  == PayHelper.PayBusiness.AIR) {//空调
                        App.EVENTBUS_ACTIVITY.post(new EventNotify. AirOrderPay());
                        startActivity(AirControlV2Act.class);
                    } else if (PayHelper.payBusiness != null && PayHelper.payBusiness  == PayHelper.PayBusiness.SHORTORDER) {//物品
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        startActivity(PayResultAct.class);
                    } else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.BUYCARD) {//办卡
                        PayHelper.payId = payId;
                    } else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.CARPAY) {//生活缴费
                       // CARPAY hands the raw errCode to the WechatPay singleton instead of
                       // opening a screen.
                       WechatPay.getInstance().onResp(resp.errCode);
                    }else{
                        startActivity(PayResultAct.class);
                    }
                } else if (resp.errCode == -2) {
                    PayHelper.payStatus = PayHelper.PayStatus.CANCEL;
                    LogUtil.i(TAG, "用户取消支付");
                } else {
                    PayHelper.payStatus = PayHelper.PayStatus.FAIL;
                    String err = "errCode=" + resp.errCode + " & errStr=" + resp.errStr;
                    ToastUtil.show(this, "调用微信支付失败！" + err);
                }
                // Both events are posted after every outcome of this branch, success included; the
                // PayHelper.payStatus set above is what tells the outcomes apart.
                finish();
                App.EVENTBUS_ACTIVITY.post(new EventNotify.WxPayEvent());
                App.EVENTBUS_ACTIVITY.post(new PayFailEvent());
            }

        }
    }

    /**
     * 跳转到会议详情
     * @param id 支付id
     */
    private void toMeeting(String id){
        // Asks the server which reservation belongs to the given pay id and opens its meeting
        // detail; the id goes into the V3 parameter map under pay_id.
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<>();
        map.put("pay_id", id);
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));
        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl(){
            // Both failure paths still post PayResultEvent, so listeners hear back even when no
            // detail screen opens.
            @Override
            public void onBusinessFail(JSONObject resp,
                                       Bundle bundle) {
                super.onBusinessFail(resp, bundle);
                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
            }

            @Override
            public void onConnectError(Bundle bundle) {
                super.onConnectError(bundle);
                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                JSONObject js = resp.optJSONObject("data");
                // The detail screen opens only when data exists and reserve_id is non-empty;
                // otherwise only the event below is sent.
                if(js != null){
                    String reserve_id = js.optString("reserve_id");
                    if(StringUtil.isNotEmpty(reserve_id)){
                        Intent in = new Intent(WXPayEntryActivity.this, MeetingOrderConfirmDetailActivity.class);
                        in.putExtra("id", reserve_id);
                        WXPayEntryActivity.this.startActivity(in);
                    }
                }

                App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
            }
        });
        // Sends the request as a POST to the RESERVE_ID endpoint, and the results arrive in the
        // handler above.
        http.configMethod(CommonHttp.Method.POST).sendRequest(Constant.RESERVE_ID, params);
    }
}
