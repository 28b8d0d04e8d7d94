package com.cydaren.makerstar.jobs;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.user.RechargeAct;

import org.junit.Test;

public class JwDebugTest extends PayJobTest {
    @Test
    public void cashier() throws Exception {
        login("13800000004", PWD);
        RechargeAct r = open(RechargeAct.class);
        type(r, R.id.et_amount, "20");
        int shown = toasts();
        tap(r, R.id.btn_recharge);
        System.out.println("JW toast=" + toastAfter(shown) + " status=" + com.cydaren.makerstar.ui.pay.PayHelper.payStatus);
    }
}
