/*
 * Billing stand-in of the Alipay SDK's PayTask (replaces the served SDK's class of that name; the
 * rest of the SDK stays as served). The served PayTask can't pay here: with no Alipay app it goes
 * to Alipay's servers and web cashier, which are not here (under the test host it never comes
 * back). So no Alipay payment is ever made: pay/payV2 answer at once that the member left the
 * cashier without paying (resultStatus 6001), the app's own "cancelled" path.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String STATUS = "6001";
    private static final String MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /** Answers as the SDK does: "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS + "};memo={" + MEMO + "};result={}";
    }

    /** The same answer as a map (resultStatus, memo, result). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
