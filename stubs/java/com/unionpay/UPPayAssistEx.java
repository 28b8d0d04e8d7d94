/*
 * Billing stand-in of UnionPay's UPPayAssistEx: no UnionPay payment can be made here, so a payment
 * always comes back unpaid. startPay opens UPPayActivity, which at once returns "pay_result" =
 * "cancel" to the paying screen's onActivityResult (the app's own "cancelled" path).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    /** startPay's answer: the payment screen was opened. */
    private static final int PLUGIN_VALID = 0;
    private static final int REQUEST_PAY = 10;

    /** Opens the payment screen for the order's transaction number tn (never paid here). */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayActivity.class);
        activity.startActivityForResult(intent, REQUEST_PAY);
        return PLUGIN_VALID;
    }

    /** There is no plug-in to download here: nothing is installed (false). */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
