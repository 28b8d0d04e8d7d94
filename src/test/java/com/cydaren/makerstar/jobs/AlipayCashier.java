package com.cydaren.makerstar.jobs;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only billing stand-in of the served Alipay SDK's PayTask (a Robolectric shadow): the
 * Alipay app and its web cashier are not here, so the member leaves the cashier without paying
 * ("6001"), unless a test sets another answer. Keeps the SDK from calling Alipay's servers.
 */
@Implements(PayTask.class)
public class AlipayCashier {

    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    /** What the cashier answers the next payments. */
    public static String answer = CANCELLED;
    /** The order strings handed to the cashier. */
    public static final List<String> orders = new ArrayList<String>();

    @Implementation
    protected void __constructor__(Activity activity) {
    }

    @Implementation
    protected String pay(String orderInfo, boolean showPayLoading) {
        System.out.println("JW cashier pay " + Thread.currentThread().getName());
        synchronized (orders) {
            orders.add(orderInfo);
        }
        return answer;
    }
}
