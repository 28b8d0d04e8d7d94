/*
 * Process-wide singleton that relays one payment result: pay() stores the listener and sends the
 * request to the WeChat client. onResp() is reached from the client's result, or right away when
 * sending fails, and delivers the result once.
 */
package com.cydaren.makerstar.util.wechat;

import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.OnSuccessAndErrorListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 一次微信支付：把支付请求交给微信，微信的结果（WXPayEntryActivity.onResp）交回发起方的监听
 */
public class WechatPay {

    private static final String TAG = "WechatPay";

    private static WechatPay sInstance;

    private OnSuccessAndErrorListener mListener;

    public static synchronized WechatPay getInstance() {
        if (sInstance == null) {
            sInstance = new WechatPay();
        }
        return sInstance;
    }

    /**
     * 发起支付，结果通过 onResp 交给 listener
     */
    void pay(IWXAPI api, PayReq req, OnSuccessAndErrorListener listener) {
        // A new payment replaces any pending listener, which then gets no result.
        mListener = listener;
        if (!api.sendReq(req)) {
            // If the client refuses the request, it is reported as code -1.
            onResp(-1);
        }
    }

    /**
     * 微信返回的结果：0 成功，-2 用户取消，其它失败
     */
    public void onResp(int errCode) {
        LogUtil.i(TAG, "onResp errCode=" + errCode);
        OnSuccessAndErrorListener listener = mListener;
        // The listener is cleared before the callback, so a second result for the same request is
        // dropped.
        mListener = null;
        if (listener == null) {
            return;
        }
        if (errCode == 0) {
            // On success the listener receives the string "0".
            listener.onSuccess(String.valueOf(errCode));
        } else if (errCode == -2) {
            listener.onError("支付已取消");
        } else {
            listener.onError("支付失败(" + errCode + ")");
        }
    }
}
