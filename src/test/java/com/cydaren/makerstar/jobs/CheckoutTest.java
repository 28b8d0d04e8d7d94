/*
 * Checks the pay choices that a member meets on the time card's pay screen, and how Alipay's
 * answers set PayHelper's status on a wallet recharge. payScreen logs in and opens the card, then
 * taps through to the pay screen, so each test starts where a member would. Orders of a business
 * type are read as a list with the oldest first, so a count taken before a step tells which order
 * that step created. toasts() and toastAfter compare the toast count before and after a step, so
 * that a check reads only a toast shown by that step.
 */
package com.cydaren.makerstar.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.pay.AlipayPay;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.v4.VipCardActivity;
import com.cydaren.makerstar.ui.v4.VipCardPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout through PayHelper, on the meeting-room time card's pay screen: the wallet pays
 * for real (pay password, balance); WeChat, UnionPay and Alipay hand off and come back unpaid.
 */
public class CheckoutTest extends PayTestBase {

    /** 周航: wallet 3000.00, pay password 112233 (the checkout tests' own); 陈静: wallet 36.50. */
    private static final String RICH = "13800002701", POOR = "13800000005";

    /** The time-card pay screen, reached as the member does: the card (id 1, 600.00) → 立即支付. */
    private VipCardPayActivity payScreen(String mobile) throws Exception {
        // The card screen is launched with card id 1 and card_type 0, the pay screen's source.
        login(mobile, PWD);
        Intent card = new Intent(RuntimeEnvironment.getApplication(), VipCardActivity.class);
        card.putExtra("id", "1");
        card.putExtra("card_type", 0);
        VipCardActivity cards = launch(VipCardActivity.class, card).get();
        settle();
        tap(cards, R.id.pay_tv);
        // pay_tv starts the pay screen, which is returned as the next screen.
        return follow(cards);
    }

    @Test
    public void walletPaysTheCard() throws Exception {
        String id = member(RICH).getString("id");
        BigDecimal before = new BigDecimal(member(RICH).getString("wallet_balance"));
        // The count before paying marks the index that the new card order will take.
        int had = orders(id, "40").size();
        VipCardPayActivity pay = payScreen(RICH);
        assertEquals("600.00元", text(pay, R.id.tv_pay_price));

        // ll_pay_bag picks the wallet, whose confirmation then asks for the pay password.
        tap(pay, R.id.ll_pay_bag);
        tap(pay, R.id.btn_confirm_pay_mode);
        Dialog pwd = shownDialog();
        digits(pwd.findViewById(R.id.password_view), "112233");

        // A successful payment moves on to the member's card list, which waitForScreen names by
        // its class.
        assertEquals(".ui.v4.MyVipCardActivity", waitForScreen(pay));
        List<JSONObject> cards = orders(id, "40");
        assertEquals(had + 1, cards.size());
        // The new order is at index had, and is paid.
        assertEquals("1", cards.get(had).getString("status"));
        assertEquals(before.subtract(new BigDecimal("600.00")),
                new BigDecimal(member(RICH).getString("wallet_balance")));
    }

    @Test
    public void wrongPayPasswordOrTooSmallBalanceIsRefused() throws Exception {
        String id = member(RICH).getString("id");
        String balance = member(RICH).getString("wallet_balance");
        VipCardPayActivity pay = payScreen(RICH);
        tap(pay, R.id.ll_pay_bag);
        tap(pay, R.id.btn_confirm_pay_mode);
        // The count before the wrong password is taken so that the next toast read is the refusal,
        // not an earlier one.
        int shown = toasts();
        digits(shownDialog().findViewById(R.id.password_view), "654321");
        assertEquals("支付密码错误，请重新输入", toastAfter(shown));
        List<JSONObject> cards = orders(id, "40");
        // The order was created, but its status is still 0.
        assertEquals("0", cards.get(cards.size() - 1).getString("status"));
        assertEquals(balance, member(RICH).getString("wallet_balance"));
        // A refused password opens no next screen.
        assertNull(nextScreen(pay));

        String poorId = member(POOR).getString("id");
        int had = orders(poorId, "40").size();
        pay = payScreen(POOR);
        tap(pay, R.id.ll_pay_bag);
        tap(pay, R.id.btn_confirm_pay_mode);
        // 36.50 does not cover 600.00, so the wallet is refused before any password is asked and
        // no order is made.
        assertEquals(pay.getString(R.string.makerstar_wallet_wallet_no_balance), toast());
        assertEquals(had, orders(poorId, "40").size());
    }

    @Test
    public void weChatAndUnionPayComeBackUnpaid() throws Exception {
        String id = member(RICH).getString("id");
        VipCardPayActivity pay = payScreen(RICH);
        int had = orders(id, "40").size();

        tap(pay, R.id.ll_pay_wechat);
        tap(pay, R.id.btn_confirm_pay_mode);
        // Without WeChat installed the choice stops at a toast, and no order is created.
        assertEquals(pay.getString(R.string.wx_not_install), toast());
        assertEquals(had, orders(id, "40").size());

        // UnionPay's control opens and answers "cancel"
        tap(pay, R.id.ll_pay_union);
        tap(pay, R.id.btn_confirm_pay_mode);
        // answerForResult answers the UnionPay screen that the app started, with a cancel.
        answerForResult(pay);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户取消了支付", shadowOf(result).getMessage().toString());

        List<JSONObject> cards = orders(id, "40");
        // Unlike WeChat, UnionPay creates an order, which stays unpaid at status 0.
        assertEquals(had + 1, cards.size());
        assertEquals("0", cards.get(had).getString("status"));
    }

    /**
     * What the Alipay cashier answers only sets the screen's status (9000 paid, 8000 being
     * confirmed, 6001 cancelled, others failed); whether money arrived is the server's to say, and
     * for an Alipay recharge it never does here. The answers are handed to the app's own handler
     * of the SDK's result, as the cashier would.
     */
    @Test
    public void alipaysAnswerSetsTheStatusTheServerDecidesPaid() throws Exception {
        String balance = member(RICH).getString("wallet_balance");
        login(RICH, PWD);
        RechargeAct recharge = open(RechargeAct.class);
        type(recharge, R.id.et_amount, "20");
        int shown = toasts();
        tap(recharge, R.id.btn_recharge);
        // A recharge that does not complete shows the unpaid toast and leaves PayHelper.payStatus
        // at CANCEL.
        String unpaid = recharge.getString(R.string.scr1_recharge_unpaid);
        assertEquals(unpaid, toastAfter(shown));
        assertEquals(PayHelper.PayStatus.CANCEL, PayHelper.payStatus);

        String[] answers = {"9000", "8000", "4000", "6001"};
        PayHelper.PayStatus[] status = {PayHelper.PayStatus.SUCCESS, PayHelper.PayStatus.UNKNOW,
                PayHelper.PayStatus.FAIL, PayHelper.PayStatus.CANCEL};
        for (int i = 0; i < answers.length; i++) {
            // A fresh AlipayPay is made for each answer, tied to the recharge's PayHelper.payId.
            AlipayPay alipay = new AlipayPay(recharge, "", "20.00", "钱包充值", "钱包充值", PayHelper.payId);
            // The SDK result handler is private, so it is reached through reflection.
            Field handler = AlipayPay.class.getDeclaredField("mHandler");
            handler.setAccessible(true);
            shown = toasts();
            // The message carries a result string in the cashier's format, with only resultStatus
            // filled in.
            Message m = ((Handler) handler.get(alipay)).obtainMessage();
            m.obj = "resultStatus={" + answers[i] + "};memo={};result={}";
            m.sendToTarget();
            // Whatever the cashier answers, the screen still reports unpaid, because only the
            // server marks the recharge paid.
            assertEquals(unpaid, toastAfter(shown));
            // The answer is used as the failure message, so it names which code gave the wrong
            // status.
            assertEquals(answers[i], status[i], PayHelper.payStatus);
        }
        String id = member(RICH).getString("id");
        // The newest recharge order, business type 10, is still unpaid, and the balance is
        // unchanged.
        List<JSONObject> recharges = orders(id, "10");
        assertEquals("0", recharges.get(recharges.size() - 1).getString("status"));
        assertEquals(balance, member(RICH).getString("wallet_balance"));
    }
}
