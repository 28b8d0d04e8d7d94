/*
 * Runs a WeChat app payment in two phases: a worker thread posts a signed XML unified order and
 * reads back the prepay id, then the main thread builds a second signed request and hands it to
 * the WeChat SDK. Every failure, whether the client is missing, the order is refused or the
 * network errors, goes through fail, which marks PayHelper's status FAIL, shows a toast and posts
 * PayFailEvent. Both requests are signed by genSign over a TreeMap, so keys come out sorted. mApi
 * is set in pay and used later by sendPayReq, so pay must run first.
 */
package com.cydaren.makerstar.ui.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.PayFailEvent;
import com.cydaren.makerstar.util.LogUtil;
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
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * WeChat pay. The order fields come from PayHelper (body, out_trade_no, notify_url, total_fee in
 * fen). pay() checks that WeChat is installed, places the unified order signed with the API key,
 * then hands the prepay id to WeChat; the answer comes back to WXPayEntryActivity.
 */
public class WXPay {
    private static final String TAG = "WXPay";
    private static final String UNIFIED_ORDER_URL = com.cydaren.makerstar.util.wechat.WXConstants.WX_TOTAL_ORDER;

    /**
     * Supplied by the caller; only body, out_trade_no, total_fee and notify_url are read from it.
     */
    private Map<String, String> mOrder;
    private String type;
    private IWXAPI mApi;
    /**
     * Bound to the main looper so the worker thread's result is handled on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WXPay(Map<String, String> order) {
        this.mOrder = order;
    }

    /**
     * Business tag of the payment ("ticket"...), sent as attach and returned by WeChat in the
     * notify.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void pay(final Activity activity) {
        // Created with a null app id; the id is given by registerApp on the next line.
        mApi = WXAPIFactory.createWXAPI(activity, null);
        mApi.registerApp(WXConstants.APP_ID);
        // Checked before any network work, so no order is placed when the client is absent.
        if (!mApi.isWXAppInstalled()) {
            fail(activity, "请先安装微信客户端");
            return;
        }
        // The unified order is a blocking HTTP call, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String prepayId = getPrepayId();
                // Posted back because the toast and the SDK request are issued from the main
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepayId == null) {
                            fail(activity, "微信下单失败，请重试");
                        } else {
                            sendPayReq(prepayId);
                        }
                    }
                });
            }
        }).start();
    }

    private void fail(Activity activity, String msg) {
        // The status is set before the event is posted and before the toast.
        PayHelper.payStatus = PayHelper.PayStatus.FAIL;
        ToastUtil.show(activity, msg);
        App.EVENTBUS_ACTIVITY.post(new PayFailEvent());
    }

    /**
     * Places the unified order, on a worker thread. Returns null when WeChat refuses the order or
     * cannot be reached.
     */
    private String getPrepayId() {
        // A TreeMap keeps keys sorted, which the sign string needs; toXml also writes them in this
        // order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", WXConstants.APP_ID);
        params.put("mch_id", WXConstants.MCH_ID);
        params.put("nonce_str", genNonceStr());
        params.put("body", mOrder.get("body"));
        params.put("out_trade_no", mOrder.get("out_trade_no"));
        params.put("total_fee", mOrder.get("total_fee"));
        // The first non-loopback IPv4 address of the device, or the loopback address.
        params.put("spbill_create_ip", getLocalIp());
        params.put("notify_url", mOrder.get("notify_url"));
        params.put("trade_type", "APP");
        // attach is sent only for a non-empty type; otherwise it is left out of both the XML and
        // the sign.
        if (type != null && type.length() > 0) {
            params.put("attach", type);
        }
        // The sign is computed while "sign" is still absent, and genSign skips that key in any
        // case.
        params.put("sign", genSign(params));
        try {
            Map<String, String> resp = parseXml(httpPost(UNIFIED_ORDER_URL, toXml(params)));
            LogUtil.i(TAG, "unifiedorder: " + resp);
            // Both return_code and result_code must be SUCCESS; any other answer falls through to
            // null.
            if ("SUCCESS".equals(resp.get("return_code")) && "SUCCESS".equals(resp.get("result_code"))) {
                return resp.get("prepay_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void sendPayReq(String prepayId) {
        PayReq req = new PayReq();
        req.appId = WXConstants.APP_ID;
        req.partnerId = WXConstants.MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        // Seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign uses lowercase keys without underscores, not the PayReq field names, sorted as
        // appid, noncestr, package, partnerid, prepayid, timestamp.
        Map<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appid", req.appId);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("package", req.packageValue);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("timestamp", req.timeStamp);
        req.sign = genSign(signParams);
        mApi.sendReq(req);
    }

    /**
     * The WeChat sign: MD5 of the non-empty params in key order plus "&key=API_KEY", in upper case.
     */
    private String genSign(Map<String, String> sortedParams) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // Null and empty values are skipped, e.g. {appid=a, attach=, mch_id=m} signs
            // "appid=a&mch_id=m&key=...".
            if (entry.getValue() != null && entry.getValue().length() > 0 && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(WXConstants.API_KEY);
        try {
            // Falls back to the platform default charset only if UTF-8 is unsupported.
            return MD5.getMessageDigest(sb.toString().getBytes("UTF-8")).toUpperCase();
        } catch (java.io.UnsupportedEncodingException e) {
            return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        }
    }

    private String genNonceStr() {
        // A fresh random long per call, so each request gets a different nonce.
        return MD5.getMessageDigest(String.valueOf(new Random().nextLong()).getBytes());
    }

    private String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when no interface has a non-loopback IPv4 address or enumeration throws.
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    private String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out; values are wrapped in CDATA so characters such as & or <
            // need no escaping.
            if (entry.getValue() != null) {
                sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                        .append("]]></").append(entry.getKey()).append('>');
            }
        }
        return sb.append("</xml>").toString();
    }

    private Map<String, String> parseXml(String xml) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Name of the element whose text is being read, or null between elements.
        String tag = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.TEXT && tag != null && !"xml".equals(tag)) {
                map.put(tag, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            }
            event = parser.next();
        }
        return map;
    }

    private String httpPost(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15-second connect and read timeouts; a timeout throws up to getPrepayId, which returns
        // null.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            in.close();
            // The response is decoded as UTF-8.
            return new String(buffer.toByteArray(), "UTF-8");
        } finally {
            // Disconnects whether the exchange succeeded or threw.
            conn.disconnect();
        }
    }
}
