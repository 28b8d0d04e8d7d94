/*
 * Turns an order into a started payment. Each entry point posts the order to a backend endpoint
 * and reads the returned pay id, amount and notify URL. It then hands off to WXPay, AlipayPay, a
 * member or enterprise wallet request, or the UnionPay plugin. All state sits in public static
 * fields (payType, payBusiness, payId, payPrice, orderId, mContext), so callers set payType and
 * payBusiness before calling and the response callbacks read them later. WXPay gets amounts as
 * whole hundredths rounded half up, AlipayPay as a two-decimal string, and wallet success is
 * reported through payStatus, the activity's payEvent, an event bus post or a new activity.
 */
package com.cydaren.makerstar.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.mainv4.MeetingPayAct;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.ui.v4.VipCardPayActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.CommonProgressDialog;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayHelper {


    /**
     * Amount read by excute and parseReuslt; set it before excute, since it becomes both the
     * actualPayment parameter and the WXPay or AlipayPay amount.
     */
    public static double payPrice;
    /**
     * Last pay id received, overwritten by excuteUnion (with the tn), parseReuslt, the wallet-flow
     * parsers and alipay, and cleared after an enterprise payment with business_type 2; ticket and
     * webViewPay use a local payId instead.
     */
    public static String payId;
    public static String businessName;
    /**
     * Order id sent by excute, which takes it from this field rather than from a parameter like
     * the other entry points.
     */
    public static String orderId;
    public static String enterpriseId;

    /**
     * Dismissed by mHandler whether the tn arrives or not; when null nothing is dismissed.
     */
    public static CommonProgressDialog progressDialog;
    public static String from_type;
    public static String order_id;
    //银联
    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * Return codes of UPPayAssistEx.startPay checked in doStartUnionPayPlugin: the not-installed
     * and upgrade codes both lead to the install prompt, and the valid code needs no action.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;
    public static final int PLUGIN_VALID = 0;
    public static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";
    /**
     * Mode string that mHandler passes unchanged to UPPayAssistEx.startPay.
     */
    public static final String mMode = "00";
    /**
     * Hand-off slot from excuteUnion to mHandler: set just before the message is sent and cleared
     * as soon as handleMessage reads it, so a second request sent before the first is handled
     * overwrites the first activity.
     */
    public static Activity mContext;
    /**
     * Launches the UnionPay plugin with the tn and passes startPay's two middle arguments as null;
     * only the not-installed and upgrade return codes get a reaction, an install prompt on the
     * given activity.
     */
    public static void doStartUnionPayPlugin(final Activity activity, String tn, String mode) {

        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The install call is tied to the button labelled 确定, which is registered as the
            // negative button, while 取消 on the positive button only dismisses; swapping the
            // builder calls would swap the actions.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(activity);
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
    /**
     * The one-argument Handler constructor binds to the looper of the thread that runs PayHelper's
     * static initialiser, so excuteUnion queues the tn here and the dialogs and plugin start on
     * that thread instead of inside the HTTP callback.
     */
    public static Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final android.os.Message msg) {
            // Reads and clears mContext first, so a later message sent without a fresh excuteUnion
            // call finds null.
            final Activity activity = mContext;
            mContext = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null or empty tn shows a retry dialog instead of starting the plugin; the cast
            // expects msg.obj to be a String, which is what excuteUnion sends.
            if ((msg.obj == null) || ((String) msg.obj).length() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("错误提示");
                builder.setMessage("网络连接失败,请重试!");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                final String tn = (String) msg.obj;
                doStartUnionPayPlugin(activity, tn, mMode);

            }
            // Returning false lets Handler also call its own handleMessage, which does nothing
            // because this Handler is not subclassed.
            return false;
        }
    });
    /**
     * Requests a UnionPay tn for the order from Constant.GET_TN, passing reqReserved through; on
     * success the tn is stored in payId and queued to mHandler together with the activity.
     */
    public static void excuteUnion(final Activity context, String order_id, String reqReserved) {
            Map<String, String> map = new HashMap<>();
            map.put("orderId", order_id);
            map.put("reqReserved", reqReserved);
            new HttpC(context, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    // optJSONObject returns null when data is missing or not an object, and then
                    // no message is queued, so mHandler never runs for this request.
                    JSONObject js = resp.optJSONObject("data");
                    if (js != null) {
                        String tn = js.optString("tn");
                        // mContext must be set before sendMessage because handleMessage reads it;
                        // an empty tn is still queued and produces the error dialog there.
                        payId = tn;
                        mContext = context;

                        Message msg = mHandler.obtainMessage();
                        msg.obj = tn;
                        mHandler.sendMessage(msg);
                    }
                }
            }).showToast(false).doPost(Constant.GET_TN, map);

    }

    /**
     * Payment channel kept in payType; excute sends zfb only for ALIPAY and weixin for any other
     * value, and the parse methods branch on ALIPAY, ENTERPRISE and WALLET.
     */
    public enum PayType{WX,ALIPAY,WALLET,UNION,ENTERPRISE}

    /**
     * Business kept in payBusiness; the shown code compares it with SPACE, APARTMENT, RECHARGE,
     * MEETING, ANSWER and SEEANSWER and writes TICKET.
     */
    public enum PayBusiness {SPACEOREDER,SPACE, APARTMENT, CROWDBRAND, TEAMENTERED, TICKET, MEETING, APARTMENT2, RECHARGE, DEPOSIT,ANSWER,SEEANSWER,RESOURCE,SHORTORDER,SHORTRENT,AIR,EVENT,BUYCARD,CARPAY}

    /**
     * The shown code only ever sets SUCCESS, after a member or enterprise wallet payment succeeds.
     */
    public enum PayStatus {SUCCESS, FAIL, CANCEL,UNKNOW}

    public static PayStatus payStatus;
    /**
     * Defaults to ALIPAY, so a caller that never sets it gets payMethod zfb in excute and the
     * AlipayPay branch in parseReuslt.
     */
    public static PayType payType = PayType.ALIPAY;
    /**
     * Null until a caller sets it; the answer branch of memberWalletPay checks for null before
     * comparing.
     */
    public static PayBusiness payBusiness;

    /**
     * Starts a space or apartment payment from the static fields: posts the token, orderId and
     * formatted payPrice to Constant.GET_PAY_ID_BY_ORDER, and parseReuslt picks the channel once
     * the reply succeeds; payPrice, orderId, payBusiness and payType must be set first.
     */
    public static void excute(final Activity context){
        HttpParamsBuilder paramsBuilder = HttpParamsBuilder.begin().addToken()
                .add("orderId", orderId)
                .add("actualPayment", ViewHelper.getShowPrice(payPrice));
        // orderType is 2 for SPACE and 1 for APARTMENT; any other business sends no orderType at
        // all.
        if (payBusiness == PayBusiness.SPACE){
            paramsBuilder.add("orderType","2");
        }else if (payBusiness == PayBusiness.APARTMENT){
            paramsBuilder.add("orderType","1");
        }
        // Only ALIPAY maps to zfb; WX and every other type send weixin.
        if (payType == PayType.ALIPAY){
            paramsBuilder.add("payMethod","zfb");
        }else {
            paramsBuilder.add("payMethod","weixin");
        }
        new CommonHttp(context, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                parseReuslt(context,resp);
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.GET_PAY_ID_BY_ORDER,paramsBuilder.end());
    }

    /**
     * Reads payId and the channel notify URL (wxUrl or zfbUrl) from the reply and pays payPrice
     * through WXPay or AlipayPay; for any payType other than WX or ALIPAY it does nothing.
     */
    private static void parseReuslt(final Activity context,JSONObject resp){
        payId = resp.optString("payId");
        String body = "";
        // Every business other than SPACE, APARTMENT included, gets the SOHO body text; in LAN run
        // mode a test suffix is appended.
        if (payBusiness == PayBusiness.SPACE){
            body = "办公空间租赁";
        }else {
            body = "SOHO租赁";
        }
        if (Config.RUN_MODE == Config.RunMode.LAN){
            body += " 测试";
        }
        // new BigDecimal(double) keeps the exact binary value of the double, so rounding works on
        // that value: 0.125 is exact and becomes 13 for WXPay and 0.13 for AlipayPay.
        BigDecimal decimal = new BigDecimal(payPrice);

        if (payType == PayType.WX) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            String url = resp.optString("wxUrl");
            map.put("notify_url",url);
            // Whole hundredths rounded half up: 12.5 becomes 1250, and 0.125 becomes 12.5 and then
            // 13; intValue keeps only the low 32 bits, so amounts above Integer.MAX_VALUE
            // hundredths wrap.
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            WXPay wxPay = new WXPay(map);
            wxPay.pay(context);
        } else if (payType == PayType.ALIPAY) {
            // Two-decimal string rounded half up, e.g. 12.5 gives 12.50.
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            String url = resp.optString("zfbUrl");
            AlipayPay alipayPay = new AlipayPay(context,url,total_fee,body,body,payId);
            alipayPay.pay();
        }
    }

    /**
     * Pays for an answer order: posts order_id and pay_type to Constant.GET_PAY_ID and passes the
     * reply to parseReusltAnswer with the same pay_type and password.
     */
    public static void answerPay(final Activity context, String orderId, final String mpayType, final String password){
        Map<String,String> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("pay_type",mpayType);
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                parseReusltAnswer(context,resp,mpayType,password);
            }
        }).doPost(Constant.GET_PAY_ID,map);
    }

    /**
     * The first branch tests the pay_type string for 0, while the later ones test the static
     * payType, so callers must keep both consistent; wallet payment goes to memberWalletPay with
     * business_type 3.
     */
    private static void parseReusltAnswer(final Activity context,JSONObject resp,String type, String password){

        JSONObject js = resp.optJSONObject("data");
        // savePayProperties runs before any branch, so credentials are written to AppPreference
        // even when isValid is false; isValid gates only the WXPay and AlipayPay branches.
        boolean isValid = savePayProperties(js);
        payId = js.optString("pay_id");

        String body = "支付赏金";

        if (Config.RUN_MODE == Config.RunMode.LAN) {
            body += " 测试";
        }
        double d = js.optDouble("amount");
        String notify_url = js.optString("notify_url");

        // optDouble yields NaN when amount is missing, and new BigDecimal(NaN) throws
        // NumberFormatException before any channel is chosen.
        BigDecimal decimal = new BigDecimal(d);

        if (type.equals("0") && isValid) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            map.put("notify_url",notify_url);
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            WXPay wxPay = new WXPay(map);
            wxPay.pay(context);
        } else if (payType == PayType.ALIPAY && isValid) {
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            AlipayPay alipayPay = new AlipayPay(context,notify_url,total_fee,body,body,payId);
            alipayPay.pay();
        }else if (payType == PayType.WALLET){
            memberWalletPay(context,d,payId,password,3);
        } else {
            // Reached when WXPay or AlipayPay was chosen but the credentials are incomplete, or
            // when payType matches no branch.
            Toast.makeText(context,"未配置收款账号",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same request as answerPay, but parseReuslt11 uses the caller's name as the payment
     * body and routes wallet payments with business_type 1.
     */
    public static void excute11(final Activity context, String orderId, final String mpayType, final String name, final String password){

        Map<String,String> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("pay_type",mpayType);
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                parseReuslt11(context,resp,mpayType,name,password);
            }
        }).doPost(Constant.GET_PAY_ID,map);
    }

    /**
     * Reads pay_id before saving the credentials; ENTERPRISE goes to enterpriseWalletPay and
     * WALLET to memberWalletPay, both with business_type 1.
     */
    private static void parseReuslt11(final Activity context,JSONObject resp,String type,String name, String password){
        JSONObject js = resp.optJSONObject("data");
        payId = js.optString("pay_id");
        boolean isValid = savePayProperties(js);
        // The body defaults to the caller's name; only RECHARGE replaces it, with the wallet
        // top-up text.
        String body = name;
        if (payBusiness == PayBusiness.RECHARGE){
            body = "钱包充值";
        }else if (payBusiness == PayBusiness.MEETING){
        }
        if (Config.RUN_MODE == Config.RunMode.LAN){
            body += " 测试";
        }
        double d = js.optDouble("amount");
        String notify_url = js.optString("notify_url");
        BigDecimal decimal = new BigDecimal(d);

        if (type.equals("0") && isValid) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            map.put("notify_url",notify_url);
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            WXPay wxPay = new WXPay(map);
            wxPay.pay(context);
        } else if (payType == PayType.ALIPAY && isValid) {
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            AlipayPay alipayPay = new AlipayPay(context,notify_url,total_fee,body,body,payId);
            alipayPay.pay();
        }else if (payType == PayType.ENTERPRISE){
            enterpriseWalletPay(context,d,payId,1);
        } else if (payType == PayType.WALLET){
            memberWalletPay(context,d,payId,password,1);
        }else {
            Toast.makeText(context,"未配置收款账号",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies app_id, mch_id, api_key and seller into AppPreference, with missing keys stored as
     * empty strings, then returns true when app_id, mch_id and api_key are all non-empty or when
     * mch_id, seller and api_key are all non-empty; e.g. an empty app_id with seller set passes on
     * the second set, and no payProperties returns false without writing anything.
     */
    private static boolean savePayProperties(JSONObject js){
        boolean success = false;
        JSONObject payProperties = js.optJSONObject("payProperties");
        if (payProperties != null){
            String app_id = payProperties.optString("app_id");
            String mch_id = payProperties.optString("mch_id");
            String api_key = payProperties.optString("api_key");
            String seller = payProperties.optString("seller");
            AppPreference.I().putString("app_id",app_id);
            AppPreference.I().putString("mch_id",mch_id);
            AppPreference.I().putString("api_key",api_key);
            AppPreference.I().putString("seller",seller);
            if ((TextUtils.isEmpty(api_key) || TextUtils.isEmpty(app_id) || TextUtils.isEmpty(mch_id))
                    && (TextUtils.isEmpty(mch_id) || TextUtils.isEmpty(seller)|| TextUtils.isEmpty(api_key))){
                success = false;
            }else {
                success = true;
            }
        }
        return success;
    }
    //business_type-1为会议支付。2为资源支付。3为问答支付
    public static void memberWalletPay(final Activity context,double amount,String pay_id,String pay_pwd,final int business_type){
        // Pays from the member wallet: sends pay_id, the password hash and the amount to
        // Constant.MEMBER_WALLET_PAY, and on success sets payStatus and notifies the screen
        // matching business_type; resourceReusltCard also calls it with business_type 4.
        Map<String,String> map = new HashMap<>();
        map.put("pay_id",pay_id);
        // The current user's id is prefixed to the password before MD5; a password that StringUtil
        // treats as empty is sent as an empty string, not left out.
        if (StringUtil.isNotEmpty(pay_pwd)){
            map.put("pay_pwd", MD5Util.MD5(AppPreference.I().getUser().getId()+pay_pwd));
        }else {
            map.put("pay_pwd","");
        }
        // business_type 1 maps to code 2 when the caller is a PayAct and 5 otherwise, 2 maps to
        // 33, and 3 and 4 send no business_type.
        if(business_type==1){
            if(context instanceof PayAct){
                map.put("business_type","2");//solo
            }else {
                map.put("business_type","5");//订座
            }
        }
        if(business_type==2){
            map.put("business_type","33");
        }
        // total_amount uses Double.toString, so 12.5 gives 12.5 and ten million gives 1.0E7,
        // unlike the rounded strings used for WXPay and AlipayPay.
        map.put("total_amount",""+amount);
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                payStatus = PayStatus.SUCCESS;
                // For business_type 1 payEvent goes to MeetingPayAct or PayAct, whichever the
                // activity is; any other activity only sees payStatus change.
                if(business_type==1){
                    if (context instanceof MeetingPayAct)
                        ((MeetingPayAct) context).payEvent();

                    if (context instanceof PayAct)
                        ((PayAct) context).payEvent();

                }else if(business_type==2){
                    if (context instanceof ResourcePayAct)
                        ((ResourcePayAct) context).payEvent();
                }else if (business_type == 3){
                    // Both answer businesses post AnswerIssueEvent, only ANSWER also opens
                    // AnswerDetailAct with the pay id, and the activity is finished whatever
                    // payBusiness holds.
                    if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayBusiness.ANSWER) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerIssueEvent());
                        Intent intent = new Intent(context, AnswerDetailAct.class);
                        intent.putExtra("payId", pay_id);
                        context.startActivity(intent);
                    }else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayBusiness.SEEANSWER) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerIssueEvent());
                    }
                    context.finish();
                }else if(business_type==4){
                    if (context instanceof VipCardPayActivity)
                        ((VipCardPayActivity) context).payEvent();
                }
            }
        }).doPost(Constant.MEMBER_WALLET_PAY,map);
    }

    //business_type-1为会议支付。2为资源支付
    public static void enterpriseWalletPay(final Activity context,double amount,String pay_id,final int business_type){
        // Pays from the enterprise wallet without a password: 1 maps to code 5, 2 to 33, and 4
        // sends no business_type; on success payStatus becomes SUCCESS, and type 2, used by
        // resource and air payments, clears payId, posts AirOrderPay and opens AirControlV2Act.
        Map<String,String> map = new HashMap<>();
        map.put("pay_id",pay_id);
        // Amount in Double.toString form, as in memberWalletPay.
        map.put("total_amount",""+amount);
        if(business_type==1){
            map.put("business_type","5");
        }
        if(business_type==2){
            map.put("business_type","33");
        }
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                payStatus = PayStatus.SUCCESS;
                if(business_type==1){
                    if (context instanceof MeetingPayAct)
                        ((MeetingPayAct) context).payEvent();
                }else if(business_type==2){
                    payId = null;
                    App.EVENTBUS_ACTIVITY.post(new EventNotify.AirOrderPay());
                    Intent intent = new Intent(context, AirControlV2Act.class);
                    context.startActivity(intent);
                }else if(business_type==4){
                    if (context instanceof VipCardPayActivity)
                        ((VipCardPayActivity) context).payEvent();
                }
            }
        }).doPost(Constant.ENTERPRISE_WALLET_PAY,map);
    }

    /**
     * Pay id of the last WXPay payment started by ticket or webViewPay; other flows leave it
     * unchanged.
     */
    public static String Id;
    /**
     * Pays from a payment the reply already describes: payType 1 goes to WXPay and 2 to AlipayPay,
     * both tagged ticket, and any other value does nothing; the local payId shadows the static
     * field, which stays unchanged.
     */
    public static void ticket(final Activity context,JSONObject resp) {
        String payId = resp.optString("payId");
        String body = resp.optString("productName");
        String desc = resp.optString("productDesc");
        String type = resp.optString("payType");
        String price = resp.optString("payMoney");

        // payMoney must be numeric text, since Double.valueOf throws NumberFormatException on an
        // empty or non-numeric value before any channel is chosen.
        BigDecimal decimal = new BigDecimal(Double.valueOf(price));

        if (Config.RUN_MODE == Config.RunMode.LAN){
            body+=" 测试";
        }
        if (type.equals("1")) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            String url = resp.optString("noticeUrl");
            map.put("notify_url",url);
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            // payBusiness and Id are set only on the WXPay path.
            payBusiness = PayBusiness.TICKET;
            Id = payId;
            WXPay wxPay = new WXPay(map);
            wxPay.setType("ticket");
            wxPay.pay(context);
        } else if (type.equals("2")) {
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            String url = resp.optString("noticeUrl");
            AlipayPay alipayPay = new AlipayPay(context,url,total_fee,body,desc,payId);
            alipayPay.setType("ticket");
            alipayPay.pay();

        }
    }

    /**
     * Same as ticket, but with the values passed in directly and url used as the notify URL for
     * both channels; payBusiness is set to TICKET before branching, so it changes even when
     * payType is neither 1 nor 2.
     */
    public static void webViewPay(final Activity context,String payId,
                               String payType,
                               String url,
                               String money,
                               String productName,
                               String productDesc) {

        String body = productName;
        String desc = productDesc;
        String type = payType;
        String price = money;

        // money must parse as a double, or Double.valueOf throws before any branch.
        BigDecimal decimal = new BigDecimal(Double.valueOf(price));
        payBusiness = PayBusiness.TICKET;
        if (Config.RUN_MODE == Config.RunMode.LAN){
            body+=" 测试";
        }
        if (type.equals("1")) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            map.put("notify_url",url);
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            Id = payId;
            WXPay wxPay = new WXPay(map);
            wxPay.pay(context);
        } else if (type.equals("2")) {
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            AlipayPay alipayPay = new AlipayPay(context,url,total_fee,body,desc,payId);
            alipayPay.setType("ticket");
            alipayPay.pay();

        }
    }


    /**
     * Like excute11, but also sends trade_type from mfromType; resourceReuslt handles the reply
     * and sends both wallet payments with business_type 2.
     */
    public static void resourcePay(final Activity context,String orderId, final String mpayType,String mfromType, final String name, final String password){
        Map<String,String> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("trade_type",mfromType);
        map.put("pay_type",mpayType);
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                resourceReuslt(context,resp,mpayType,name,password);
            }
        }).doPost(Constant.GET_PAY_ID,map);
    }
    /**
     * Shared by resourcePay and airPay, with the channel choice of parseReuslt11; because both
     * wallet calls pass business_type 2, enterprise success opens AirControlV2Act and member
     * success calls payEvent on a ResourcePayAct.
     */
    private static void resourceReuslt(final Activity context,JSONObject resp,String type, String name, String password){

        JSONObject js = resp.optJSONObject("data");
        boolean isValid = savePayProperties(js);
        payId = js.optString("pay_id");

        String body = name;

        if (Config.RUN_MODE == Config.RunMode.LAN) {
            body += " 测试";
        }
        double d = js.optDouble("amount");
        String notify_url = js.optString("notify_url");

        BigDecimal decimal = new BigDecimal(d);

        if (type.equals("0") && isValid) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            map.put("notify_url",notify_url);
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            WXPay wxPay = new WXPay(map);
            wxPay.pay(context);
        } else if (payType == PayType.ALIPAY && isValid) {
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            AlipayPay alipayPay = new AlipayPay(context,notify_url,total_fee,body,body,payId);
            alipayPay.pay();
        }else if (payType == PayType.ENTERPRISE){
            enterpriseWalletPay(context,d,payId,2);
        } else if (payType == PayType.WALLET){
            memberWalletPay(context,d,payId,password,2);
        } else {
            Toast.makeText(context,"未配置收款账号",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the same request as resourcePay without trade_type, and resourceReuslt handles the
     * reply.
     */
    public static void airPay(final Activity context,String orderId, final String mpayType, final String name, final String password){
        Map<String,String> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("pay_type",mpayType);
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                resourceReuslt(context,resp,mpayType,name,password);
            }
        }).doPost(Constant.GET_PAY_ID,map);
    }

    /**
     * Sends the same request as airPay, but resourceReusltCard handles the reply and routes wallet
     * payments with business_type 4, so a VipCardPayActivity caller gets payEvent.
     */
    public static void cardPay(final Activity context,String orderId, final String mpayType, final String name, final String password){
        Map<String,String> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("pay_type",mpayType);
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                resourceReusltCard(context,resp,mpayType,name,password);
            }
        }).doPost(Constant.GET_PAY_ID,map);
    }

    /**
     * Differs from resourceReuslt only in the business_type 4 passed to both wallet calls.
     */
    private static void resourceReusltCard(final Activity context,JSONObject resp,String type, String name, String password){

        JSONObject js = resp.optJSONObject("data");
        boolean isValid = savePayProperties(js);
        payId = js.optString("pay_id");

        String body = name;

        if (Config.RUN_MODE == Config.RunMode.LAN) {
            body += " 测试";
        }
        double d = js.optDouble("amount");
        String notify_url = js.optString("notify_url");

        BigDecimal decimal = new BigDecimal(d);

        if (type.equals("0") && isValid) {
            Map<String,String> map = new HashMap<>();
            map.put("body",body);
            map.put("out_trade_no",payId);
            map.put("notify_url",notify_url);
            String total_fee = String.valueOf(decimal.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            LogUtil.i("PayHelper", "微信应付金额:" + total_fee);
            map.put("total_fee", total_fee);
            WXPay wxPay = new WXPay(map);
            wxPay.pay(context);
        } else if (payType == PayType.ALIPAY && isValid) {
            String total_fee = String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP));
            LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
            AlipayPay alipayPay = new AlipayPay(context,notify_url,total_fee,body,body,payId);
            alipayPay.pay();
        }else if (payType == PayType.ENTERPRISE){
            enterpriseWalletPay(context,d,payId,4);
        } else if (payType == PayType.WALLET){
            memberWalletPay(context,d,payId,password,4);
        } else {
            Toast.makeText(context,"未配置收款账号",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts AlipayPay directly with an amount and notify URL the caller already holds, with no
     * pay-id request; payId is overwritten with pay_id, and the amount is rounded half up to two
     * decimals, e.g. 0.125 gives 0.13.
     */
    public static void alipay(final Activity context,double amount,String notify_url,String pay_id,final String name){

        payId = pay_id;
        String body = name;

        if (Config.RUN_MODE == Config.RunMode.LAN) {
            body += " 测试";
        }

        String total_fee = String.valueOf(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP));
        LogUtil.i("PayHelper", "支付宝应付金额:" + total_fee);
        AlipayPay alipayPay = new AlipayPay(context,notify_url,total_fee,body,body,payId);
        alipayPay.pay();
    }
}
