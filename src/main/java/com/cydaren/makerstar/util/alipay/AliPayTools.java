/*
 * Builds an Alipay app-pay order string on the calling thread and signs it with the key stored in
 * preferences. It then runs the blocking SDK payment on a new thread and posts the result to the
 * main thread. The sorted parameter map is joined twice: raw for signing, and URL-encoded for the
 * order string, with the encoded signature appended last. When the JSON or signing step fails, the
 * listener is called directly on the caller's thread instead.
 */
package com.cydaren.makerstar.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.OnSuccessAndErrorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝 App 支付：按下单参数生成签名后的订单串，交给支付宝 SDK，结果回调到主线程。
 * app_id 和商户私钥取自支付前保存的支付属性（AppPreference 的 app_id、api_key）。
 */
public class AliPayTools {

    private static final String TAG = "AliPayTools";
    /** 支付成功 */
    private static final String RESULT_SUCCESS = "9000";

    /**
     * @param rsa2         true 用 RSA2(SHA256WithRSA) 签名，否则 RSA(SHA1WithRSA)
     * @param out_trade_no 商户订单号
     * @param subject      订单标题
     * @param body         订单描述
     * @param total_amount 金额，单位元
     * @param notify_url   服务端异步通知地址
     */
    public static void aliPay(boolean rsa2, final Activity activity, String out_trade_no, String subject, String body,
                              String total_amount, String notify_url, final OnSuccessAndErrorListener listener) {
        // If a key was never stored, the empty default makes sign return null, which leads to the
        // signing error below.
        String appId = AppPreference.I().getString("app_id", "");
        String privateKey = AppPreference.I().getString("api_key", "");

        // TreeMap iterates its keys in ascending order, which fixes the key=value order of the
        // string the signature covers.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp uses the device's time zone and default locale.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", notify_url);
        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", total_amount);
            biz.put("subject", subject);
            biz.put("body", body);
            biz.put("out_trade_no", out_trade_no);
        } catch (JSONException e) {
            listener.onError(e.getMessage());
            return;
        }
        params.put("biz_content", biz.toString());

        // Signing uses the raw join, while the order string below uses the encoded join. Both skip
        // the same empty values, so they list the same keys in the same order.
        String sign = sign(join(params, false), privateKey, rsa2);
        if (sign == null) {
            listener.onError("支付参数错误，无法签名");
            return;
        }
        // The signature is URL-encoded too, because Base64 can contain +, / and =, which a query
        // string would otherwise change.
        final String orderInfo = join(params, true) + "&sign=" + encode(sign);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks while the user completes payment, which is why it runs on this
                // worker thread. Passing true asks the SDK to show its loading indicator.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                LogUtil.i(TAG, "alipay result: " + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a resultStatus equal to RESULT_SUCCESS counts as paid. Any other
                        // status, or a null map, goes to onError with the SDK's memo text.
                        String status = result == null ? null : result.get("resultStatus");
                        if (RESULT_SUCCESS.equals(status)) {
                            listener.onSuccess(result.get("result"));
                        } else {
                            listener.onError(result == null ? "支付失败" : result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * key=value 按键名排序用 & 连接；encode 为 true 时值做 URL 编码
     */
    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values are left out entirely, key included, so an empty body or
            // notify_url appears in neither string.
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not fire in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 用 PKCS8 私钥（Base64）签名；私钥无效时返回 null
     */
    private static String sign(String content, String privateKey, boolean rsa2) {
        if (TextUtils.isEmpty(privateKey)) {
            return null;
        }
        try {
            // The key must be Base64-encoded PKCS8. A malformed key throws inside this try and
            // ends in null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on a single line before it is URL-encoded.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "sign failed: " + e.getMessage());
            return null;
        }
    }
}
