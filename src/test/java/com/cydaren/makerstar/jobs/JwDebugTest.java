package com.cydaren.makerstar.jobs;

import com.alipay.sdk.app.PayTask;
import com.cydaren.makerstar.ui.user.RechargeAct;

import org.junit.Test;

public class JwDebugTest extends PayJobTest {
    @Test
    public void cashier() throws Exception {
        RechargeAct a = launch(RechargeAct.class, new android.content.Intent(app, RechargeAct.class)).get();
        System.out.println("JW class loader " + PayTask.class.getClassLoader());
        try {
            System.out.println("JW answer " + new PayTask(a).pay("x", true));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
