package com.cydaren.makerstar.jobs;

import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.wallet.MyWalletV3Act;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class Job27WalletTest extends PayJobTest {

    @Test
    public void walletShowsBalance() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainAct main = meTab("13800000004");
        tap(main, R.id.my_money_tv);
        MyWalletV3Act wallet = follow(main);
        assertEquals("1200.00", ((TextView) wallet.findViewById(R.id.tv_person_wallet_amount)).getText().toString());
    }
}
