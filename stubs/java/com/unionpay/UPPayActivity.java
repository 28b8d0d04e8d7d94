/*
 * Billing stand-in of UnionPay's payment screen (opened by UPPayAssistEx.startPay): no payment
 * can be made here, so it closes at once with "pay_result" = "cancel".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
