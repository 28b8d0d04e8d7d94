/*
 * Builds an Alipay order request from constructor arguments and merchant settings, signs it with
 * an RSA private key loaded when the object is constructed, and hands the signed string to the
 * Alipay SDK's PayTask on a background thread. The SDK's raw result comes back through mHandler,
 * which maps its status code onto PayHelper.payStatus. It then reads PayHelper.payBusiness to
 * decide between calling the current pay screen's payEvent() and posting events on
 * App.EVENTBUS_ACTIVITY and opening a follow-up screen. Callers set the PayHelper static fields
 * before calling pay(), and the constructor sets RSA_PRIVATE, which sign() reads.
 */
package com.cydaren.makerstar.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayEvent;
import com.cydaren.makerstar.entity.PayFailEvent;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.entity.Recharge;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.crowdsourcing.PaySuccessAct;
import com.cydaren.makerstar.ui.mainv3.ApartmentOrderListAct;
import com.cydaren.makerstar.ui.mainv4.MeetingPayAct;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.ui.v2.ResourcePayResultAct;
import com.cydaren.makerstar.ui.v4.VipCardPayActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One instance serves one payment; the Activity is kept because PayTask needs it and the handler
 * checks it against specific pay screens before calling their payEvent().
 */
public class AlipayPay {

    private static final String TAG = "AliPay";

    /**
     * Used as the key for TripleDES.decode when the constructor reads the private key asset.
     */
    private static final String DES_KEY = "AlipayPayKey";

    // 商户PID
    public static final String PARTNER = AppPreference.I().getString(
            "mch_id", "YOUR_ALIPAY_PARTNER_ID");

    // 商户收款账号
    public static final String SELLER = AppPreference.I().getString(
            "seller", "seller@shop.example");

    // 商户私钥
    public static String RSA_PRIVATE;

    // 支付宝公钥
    public static final String RSA_PUBLIC = "";


    /**
     * Sent as the subject field of the order string.
     */
    private String mSubject;

    private String mBody;

    /**
     * Sent unchanged as total_fee, so it must already be in the text form the gateway expects.
     */
    private String mPrice;

    /**
     * Sent as notify_url.
     */
    private String mUrl;

    /**
     * Sent as out_trade_no, the merchant's order number.
     */
    private String mPayId;

    /**
     * Only read in the handler's fallback branch, where the value "ticket" skips all follow-up on
     * success.
     */
    private String type;
    private Activity mContext;

    public void setType(String type){
        this.type = type;
    }

    public AlipayPay(Activity context, String url, String price, String subject, String body, String payId){
        mUrl = url;
        mPrice = price;
        mSubject = subject;
        mBody = body;
        mPayId = payId;
        mContext = context;

        //---------------------- 算法解密 ----------------------//
        long start = System.currentTimeMillis();
        // The asset content is decrypted with DES_KEY, but the decrypted value is only the
        // default: a stored "api_key" preference replaces it. RSA_PRIVATE is static, so each new
        // instance overwrites it for every instance.
        String ss = ViewHelper.getFromAssets(context, "alipay_private");
        String s = TripleDES.decode(ss, DES_KEY);
        RSA_PRIVATE = AppPreference.I().getString("api_key", s);
        // Integer division truncates to whole seconds, so a decrypt taking 850 ms logs "0s".
        LogUtil.i("wangw", "解密耗时：" + (System.currentTimeMillis() - start) / 1000 + "s");
        //---------------------- 算法解密完成 ----------------------//

        LogUtil.e(TAG, "------------支付宝支付-----------");
        LogUtil.i(TAG, "商户PID:" + PARTNER);
        LogUtil.i(TAG, "商户收款账号:" + SELLER);
        LogUtil.e(TAG, "------------支付宝支付-----------");
    }

    /**
     * Signs the order string, URL-encodes the signature and appends it together with sign_type,
     * then runs the blocking SDK call off the main thread and reports back through mHandler.
     */
    public void pay(){
        String orderInfo = getOrderInfo();
        LogUtil.i("wangw", "orderInfo:" + orderInfo);

        String sign = sign(orderInfo);
        try {
            // A Base64 signature can contain '+', '/' and '=', which would clash with the
            // key=value text, so it is percent-encoded first. UTF-8 is a charset Java always
            // supports, so the catch path does not occur in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature covers orderInfo only; sign and sign_type are appended after signing. The
        // result looks like ...&return_url="m.alipay.com"&sign="..."&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the user leaves the Alipay flow, which is why it runs
                // on its own thread.
                PayTask alipay = new PayTask(mContext);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.obj = result;
                // Hands the raw result string to mHandler, whose handleMessage runs on the looper
                // it was bound to.
                mHandler.sendMessage(msg);
            }
        };
        // A new thread is started for each pay() call.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on the main thread for the startActivity calls below to run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The status is reset first, so a pending "8000" result leaves it at UNKNOW.
            PayHelper.payStatus = PayHelper.PayStatus.UNKNOW;

            // Captured before the fallback branch clears PayHelper.payId, so the EVENT and ANSWER
            // branches can still use it.
            String payId = PayHelper.payId;

            PayResult payResult = new PayResult((String) msg.obj);

            String resultStatus = payResult.getResultStatus();

            // Maps the codes as follows: "6001" means CANCEL, "9000" means SUCCESS, "8000" leaves
            // the status unchanged, and any other code such as "4000" means FAIL.
            if (TextUtils.equals(resultStatus, "6001")) {
                PayHelper.payStatus = PayHelper.PayStatus.CANCEL;
            }else if (TextUtils.equals(resultStatus, "9000")) {
                PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
            }else if(TextUtils.equals(resultStatus, "8000")){
                Log.i("AlipayPay", "支付结果确认中");
            }else{
                PayHelper.payStatus = PayHelper.PayStatus.FAIL;
            }


            // For these five businesses the pay screen handles the outcome itself through
            // payEvent(), reading PayHelper.payStatus. The call happens only when both the
            // business and the Activity type match.
            if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.CARPAY
                    && mContext instanceof PaymentActivity){
                ((PaymentActivity)mContext).payEvent();
            }

            if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.RESOURCE
                    && mContext instanceof ResourcePayAct){
                ((ResourcePayAct)mContext).payEvent();
            }

            if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.MEETING
                    && mContext instanceof MeetingPayAct){
                ((MeetingPayAct)mContext).payEvent();
            }

            if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.BUYCARD
                    && mContext instanceof VipCardPayActivity){
                ((VipCardPayActivity)mContext).payEvent();
            }

            if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.RECHARGE
                    && mContext instanceof RechargeAct){
                ((RechargeAct)mContext).payEvent();
            }

            // The null check guards only the first operand, but a null payBusiness simply fails
            // every == test and goes to the else branch. TICKET is listed here but has no payEvent
            // call above, so a TICKET result only updates payStatus.
            if((PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.MEETING)
                    || PayHelper.payBusiness == PayHelper.PayBusiness.RESOURCE
                    || PayHelper.payBusiness == PayHelper.PayBusiness.RECHARGE
                    || PayHelper.payBusiness == PayHelper.PayBusiness.TICKET
                    || PayHelper.payBusiness == PayHelper.PayBusiness.BUYCARD
                    || PayHelper.payBusiness == PayHelper.PayBusiness.CARPAY){
                // these businesses handle the result in their own pay screens
            }else {
                // Cleared so that later flows do not reuse this payment's id; the EVENT branch
                // puts it back from the snapshot.
                PayHelper.payId = null;
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    LogUtil.i("AlipayPay", "支付成功");
                    // An instance whose type is "ticket" stops here on success, whatever
                    // payBusiness is.
                    if(!StringUtil.isEmpty(type) && type.equals("ticket")){
                        // ticket payments need no follow-up here
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.MEETING){
                        PayHelper.payId = payId;

                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.EVENT){
                        // The id is restored and payEvent() called only when the context is a
                        // PayAct; otherwise nothing further happens.
                        if(mContext instanceof PayAct){
                            PayHelper.payId = payId;
                            ((PayAct)mContext).payEvent();
                        }
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.APARTMENT2) {
                        // The result event is posted before the order list opens.
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        Intent intent = new Intent(mContext, ApartmentOrderListAct.class);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.DEPOSIT) {
                        // Deposits post a Recharge object rather than PayResultEvent.
                        App.EVENTBUS_ACTIVITY.post(new Recharge());
                        Intent intent = new Intent(mContext, PayResultAct.class);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.RECHARGE) {
                        App.EVENTBUS_ACTIVITY.post(new PayEvent());
                        Intent intent = new Intent(mContext, PayResultAct.class);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.ANSWER){
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerIssueEvent());

                        Intent intent = new Intent(mContext, AnswerDetailAct.class);
                        // Uses the snapshot from before the clear, so the detail screen still
                        // receives the id.
                        intent.putExtra("payId", payId);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.SEEANSWER){
                        // Posts the event but opens no screen.
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AnswerIssueEvent());
                    }
                    else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.CROWDBRAND) {
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        Intent intent = new Intent(mContext, PaySuccessAct.class);
                        // The screen is filled from PayHelper fields the caller set before paying,
                        // plus the current time as the creation date.
                        intent.putExtra("pay_type", "5");
                        intent.putExtra("ent_name", PayHelper.businessName);
                        intent.putExtra("enterprise_id", PayHelper.enterpriseId);
                        intent.putExtra("create_date", ViewHelper.getCurrentTime());
                        intent.putExtra("pay_price", String.valueOf(PayHelper.payPrice));

                        mContext.startActivity(intent);
                    }else if (PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.RESOURCE) {
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        Intent intent = new Intent(mContext, ResourcePayResultAct.class);
                        intent.putExtra("order_id", PayHelper.order_id);
                        intent.putExtra("trade_type", PayHelper.from_type);
                        intent.putExtra("enterprise_id", PayHelper.enterpriseId);
                        intent.putExtra("enterprise_name", PayHelper.businessName);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.SPACEOREDER){
                        // BillPayAct sets this business. PayResultEvent is posted and then
                        // PayResultAct is opened.
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        Intent intent = new Intent(mContext,PayResultAct.class);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.SHORTORDER){
                        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                        Intent intent = new Intent(mContext,PayResultAct.class);
                        mContext.startActivity(intent);
                    }else if(PayHelper.payBusiness != null && PayHelper.payBusiness == PayHelper.PayBusiness.AIR){
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.AirOrderPay());
                        Intent intent = new Intent(mContext,AirControlV2Act.class);
                        mContext.startActivity(intent);
                    }
                    else {
                        // Also reached when payBusiness is null, or for a business with no branch
                        // of its own.
                        Intent intent = new Intent(mContext, PayResultAct.class);
                        mContext.startActivity(intent);
                    }
                }else if(TextUtils.equals(resultStatus, "8000")){
                    LogUtil.i("AlipayPay", "支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    PayHelper.payStatus = PayHelper.PayStatus.FAIL;
                } else {
                    LogUtil.i("AlipayPay", "支付失败");
                }
                // Posted for every result that reaches this branch, success included.
                App.EVENTBUS_ACTIVITY.post(new PayFailEvent());
            }
        }
    };

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo() {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + mPayId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + mSubject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + mBody + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + mPrice + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + mUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is placed between double quotes without escaping. This exact string is both
        // what sign() signs and what pay() sends, so changing a field or its order here changes
        // what the signature covers.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // Depends on the constructor having set the static RSA_PRIVATE.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Returned as a ready key=value pair, appended after the signature, and must match the
        // algorithm SignUtils.sign uses.
        return "sign_type=\"RSA\"";
    }
}
