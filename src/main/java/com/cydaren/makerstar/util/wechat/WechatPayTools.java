/*
 * Runs a WeChat App payment in two stages. A background thread signs the unified-order parameters,
 * posts them as XML and parses the reply. Then the main thread builds and signs a PayReq from the
 * prepay_id and passes it to WechatPay, which forwards the client's result to the listener. The
 * listener hears errors directly from here when WeChat is missing or the order fails. sign, toXml,
 * parseXml and post serve the first stage, and sign also serves the second.
 */
package com.cydaren.makerstar.util.wechat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.OnSuccessAndErrorListener;
import com.cydaren.makerstar.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信 App 支付：先向微信统一下单取得 prepay_id，再把签名后的支付请求交给微信客户端。
 * appid、商户号、API 密钥取自支付前保存的支付属性，没有时用 WXConstants。
 */
public class WechatPayTools {

    private static final String TAG = "WechatPayTools";

    public static void wechatPayUnifyOrder(final Activity activity, final WechatModel model, final String notify_url,
                                           final OnSuccessAndErrorListener listener) {
        // The app id always comes from preferences with a constant fallback; for the flagged model
        // the merchant number and key are the fixed second pair and preferences are ignored.
        final String appId = AppPreference.I().getString("app_id", WXConstants.APP_ID);
        final String mchId = model.isLixiang() ? WXConstants.MCH_ID2 : AppPreference.I().getString("mch_id", WXConstants.MCH_ID);
        final String apiKey = model.isLixiang() ? WXConstants.API_KEY2 : AppPreference.I().getString("api_key", WXConstants.API_KEY);

        // The app is registered before the install check so the same api object can later send the
        // PayReq.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信客户端");
            listener.onError("微信未安装");
            return;
        }
        // The main-looper handler puts the listener calls and sendReq back on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // TreeMap keeps the keys in ascending order, which the signature needs; toXml
                // writes them in the same order.
                Map<String, String> params = new TreeMap<String, String>();
                params.put("appid", appId);
                params.put("mch_id", mchId);
                params.put("nonce_str", nonceStr());
                params.put("body", model.getName());
                params.put("detail", model.getDetail());
                params.put("out_trade_no", model.getOut_trade_no());
                params.put("total_fee", model.getMoney());
                params.put("spbill_create_ip", "127.0.0.1");
                params.put("notify_url", notify_url);
                params.put("trade_type", "APP");
                params.put("sign", sign(params, apiKey));
                String prepayId = null;
                String error = "微信下单失败";
                try {
                    // Any network or parse failure is caught and leaves prepayId null, so the
                    // listener gets the default message.
                    Map<String, String> resp = parseXml(post(WXConstants.WX_TOTAL_ORDER, toXml(params)));
                    LogUtil.i(TAG, "unifiedorder: " + resp);
                    // Both codes must be SUCCESS; otherwise the error shown is return_msg when the
                    // reply has one, or the default.
                    if ("SUCCESS".equals(resp.get("return_code")) && "SUCCESS".equals(resp.get("result_code"))) {
                        prepayId = resp.get("prepay_id");
                    } else if (resp.get("return_msg") != null) {
                        error = resp.get("return_msg");
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "unifiedorder failed: " + e);
                }
                final String finalPrepayId = prepayId;
                final String finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalPrepayId == null) {
                            listener.onError(finalError);
                            return;
                        }
                        PayReq req = new PayReq();
                        req.appId = appId;
                        req.partnerId = mchId;
                        req.prepayId = finalPrepayId;
                        req.packageValue = "Sign=WXPay";
                        // This nonce is fresh and separate from the order's nonce.
                        req.nonceStr = nonceStr();
                        // The timestamp is in seconds.
                        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        // The client signature covers exactly these six lowercase keys, signed
                        // with the same key as the order.
                        Map<String, String> signParams = new TreeMap<String, String>();
                        signParams.put("appid", req.appId);
                        signParams.put("noncestr", req.nonceStr);
                        signParams.put("package", req.packageValue);
                        signParams.put("partnerid", req.partnerId);
                        signParams.put("prepayid", req.prepayId);
                        signParams.put("timestamp", req.timeStamp);
                        req.sign = sign(signParams, apiKey);
                        WechatPay.getInstance().pay(api, req, listener);
                    }
                });
            }
        }).start();
    }

    /**
     * 微信签名：非空参数按键名排序拼接，加上 &key=API密钥，MD5 大写
     */
    private static String sign(Map<String, String> sortedParams, String apiKey) {
        // For {appid=a, body=b} and key k the signed text is "appid=a&body=b&key=k"; null or empty
        // values and the sign entry itself are left out.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0 && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(apiKey);
        return MD5Util.MD5(sb.toString(), true);
    }

    private static String nonceStr() {
        // A new Random is seeded on each call, so every nonce is hashed from an unrelated long.
        return MD5Util.MD5(String.valueOf(new Random().nextLong()));
    }

    /**
     * {appid=a} becomes "<xml><appid><![CDATA[a]]></appid></xml>"; CDATA keeps & or < in names
     * from breaking the XML, null values are skipped, and empty ones are kept.
     */
    private static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                        .append("]]></").append(entry.getKey()).append('>');
            }
        }
        return sb.append("</xml>").toString();
    }

    /**
     * This returns a flat map from element name to text, with the last value winning for duplicate
     * names.
     */
    private static Map<String, String> parseXml(String xml) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String tag = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.TEXT && tag != null && !"xml".equals(tag)) {
                map.put(tag, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                // Resetting the tag on each end tag keeps whitespace between elements from
                // overwriting the previous element's value.
                tag = null;
            }
            event = parser.next();
        }
        return map;
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both connect and read time out after 15 seconds, and the exception reaches the caller.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // A non-2xx reply makes getInputStream throw, and the caller treats that as a failed
            // order.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            in.close();
            return new String(buffer.toByteArray(), "UTF-8");
        } finally {
            // The connection is released whether the exchange succeeds or throws.
            conn.disconnect();
        }
    }
}
