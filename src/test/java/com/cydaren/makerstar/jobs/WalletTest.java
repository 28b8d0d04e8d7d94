/*
 * Drives the wallet screens reached from the Me tab and checks what they show against the
 * backend's member and record data. Every test starts from the wallet helper, which follows the
 * tap on my_money_tv to the wallet screen. One test compares the balance and the bill list with
 * the wallet_records it counts itself. One sets the pay password, first with a mismatched
 * confirmation and then a matching one, then changes it and checks the stored hash. One opens
 * recharge, binds a card when the first withdrawal is refused, and checks the balance drop and the
 * pending application.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.ui.wallet.MyBillAct;
import com.cydaren.makerstar.ui.wallet.MyWalletV3Act;
import com.cydaren.makerstar.ui.wallet.SetPayPassword2Act;
import com.cydaren.makerstar.ui.wallet.SetPayPasswordAct;
import com.cydaren.makerstar.ui.wallet.WithdrawalsCenterv3Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The wallet from the "me" tab: balance, enterprise wallet and bills; the pay password set
 * and changed with the code's messages; a recharge that stays unpaid; a withdrawal to a bound card.
 */
public class WalletTest extends PayTestBase {

    /** The wallet screen, from the me tab as the member opens it. */
    private MyWalletV3Act wallet(String mobile) throws Exception {
        MainAct main = meTab(mobile);
        tap(main, R.id.my_money_tv);
        return follow(main);
    }

    @Test
    public void walletShowsBalanceEnterpriseWalletAndBills() throws Exception {
        MyWalletV3Act wallet = wallet(MOBILE);
        JSONObject m = member(MOBILE);
        assertEquals(m.getString("wallet_balance"), text(wallet, R.id.tv_person_wallet_amount));
        assertEquals("您有使用星火智能科技企业钱包余额的权限", text(wallet, R.id.tv_enterprice_hint));

        tap(wallet, R.id.tv_right_text);
        MyBillAct bills = follow(wallet);
        JSONArray all = records("wallet_records");
        // Keeps the member's record count and the record with the greatest create_date. Dates are
        // compared as text, which follows time order only while they share one fixed-width format.
        // With >=, a later record in the array wins a tie.
        JSONObject newest = null;
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (m.getString("id").equals(b.getString("member_id"))) {
                count++;
                if (newest == null || b.getString("create_date").compareTo(newest.getString("create_date")) >= 0) {
                    newest = b;
                }
            }
        }
        ListView list = (ListView) bills.findViewById(R.id.lv_bill);
        // Footer views are not bills, so they are taken off the adapter count. At most 20 bills
        // are expected, so 27 matching records give 20 rows.
        assertEquals(Math.min(count, 20), list.getAdapter().getCount() - list.getFooterViewsCount());
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.tv_bill_title);
        assertEquals(newest.getString("title"), first.getText().toString());
    }

    @Test
    public void payPasswordIsSetTwiceAlikeThenChanged() throws Exception {
        MyWalletV3Act wallet = wallet(newMember());
        tap(wallet, R.id.password_layout);
        SetPayPasswordAct set = follow(wallet);
        digits(set.getWindow().getDecorView(), "135790");
        SetPayPassword2Act again = follow(set);
        digits(again.getWindow().getDecorView(), "135791");
        // A confirmation that differs from the first entry shows this dialog. OK leads back to the
        // first entry screen, which the next follow(again) picks up.
        Dialog differ = shownDialog();
        assertEquals(again.getString(R.string.makerstar_pay_twice_confirm),
                ((TextView) differ.findViewById(R.id.dialog_content_tv)).getText().toString());
        tap(differ.findViewById(R.id.dialog_ok_tv));

        set = follow(again);
        digits(set.getWindow().getDecorView(), "135790");
        again = follow(set);
        // Counting the toasts before the entry lets toastAfter read only a toast raised by it.
        int shown = toasts();
        digits(again.getWindow().getDecorView(), "135790");
        assertEquals(again.getString(R.string.makerstar_pay_setting_success), toastAfter(shown));

        // set: the wallet now leads to the password centre; a wrong old password is refused
        tap(wallet, R.id.password_layout);
        Activity centre = follow(wallet);
        tap(centre, R.id.ll_password_modify);
        Activity old = follow(centre);
        shown = toasts();
        digits(old.getWindow().getDecorView(), "000000");
        assertEquals("支付密码错误，请重新输入", toastAfter(shown));
        digits(old.getWindow().getDecorView(), "135790");
        // The old password is checked before the next screen opens, so follow must wait for it.
        waitForScreen(old);
        Activity newOne = follow(old);
        digits(newOne.getWindow().getDecorView(), "246802");
        Activity confirm = follow(newOne);
        shown = toasts();
        digits(confirm.getWindow().getDecorView(), "246802");
        // This expects a different string resource from the one checked after the first setting.
        assertEquals(confirm.getString(R.string.makerstar_pay_setting_succcess), toastAfter(shown));

        // the server keeps what the app sends: MD5 of the member id and the digits
        String id = AppPreference.I().getUser().getId();
        assertEquals(MD5Util.MD5(id + "246802"), member(AppPreference.I().getUser().getMobile()).getString("pay_pwd_hash"));
    }

    @Test
    public void rechargeOpens_withdrawalTakesTheBalance() throws Exception {
        // 吴芳: wallet 3000.00, pay password 112233, no card yet (the wallet tests' own)
        String mobile = "13800002702";
        MyWalletV3Act wallet = wallet(mobile);
        // Read before anything changes, so the check after withdrawing can compare exact amounts.
        // BigDecimal.equals also compares scale: 3000.00 minus 50 gives 2950.00, and the server
        // must keep two decimals to match.
        BigDecimal balance = new BigDecimal(member(mobile).getString("wallet_balance"));

        tapShown(wallet.findViewById(R.id.btn_recharge));
        // The latest dialog may be null or an older one, hence the isShowing check.
        AlertDialog apartment = ShadowAlertDialog.getLatestAlertDialog();
        if (apartment != null && apartment.isShowing()) {
            // a member living in an apartment is asked which wallet: the office one
            tap(apartment.getButton(DialogInterface.BUTTON_NEGATIVE));
        }
        RechargeAct recharge = follow(wallet);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.btn_recharge).getVisibility());

        // no card yet: binding one first
        tapShown(wallet.findViewById(R.id.btn_withdraw));
        Dialog noCard = shownDialog();
        assertEquals("您还未绑定银行卡，不能提现", ((TextView) noCard.findViewById(R.id.dialog_content_tv)).getText().toString());
        tap(noCard.findViewById(R.id.dialog_ok_tv));
        Activity bind = follow(wallet);
        type(bind, R.id.et_real_name, "吴芳");
        type(bind, R.id.et_card_no, "6222020200112233445");
        assertEquals("中国工商银行", text(bind, R.id.et_bank_name)); // from the card number's prefix
        tap(bind, R.id.btn_save);
        // Saving closes the binding screen. The next withdraw tap then goes straight to the
        // withdrawal screen instead of the no-card dialog.
        assertTrue(bind.isFinishing());

        tap(wallet, R.id.btn_withdraw);
        WithdrawalsCenterv3Act withdraw = follow(wallet);
        type(withdraw, R.id.et_amount, "50");
        tap(withdraw, R.id.btn_withdraw);
        int shown = toasts();
        // Withdrawing asks for the pay password in a dialog, so the digits go into its
        // password_view.
        digits(shownDialog().findViewById(R.id.password_view), "112233");
        assertEquals(withdraw.getString(R.string.scr2_withdraw_success), toastAfter(shown));
        assertEquals(balance.subtract(new BigDecimal("50")), new BigDecimal(member(mobile).getString("wallet_balance")));
        // Lets the application list refresh after the withdrawal. The row read next is the first
        // one after the header views.
        settle();
        ListView applies = (ListView) withdraw.findViewById(R.id.lv_withdraw);
        TextView status = (TextView) applies.getChildAt(applies.getHeaderViewsCount()).findViewById(R.id.tv_apply_status);
        assertEquals("审核中", status.getText().toString());
    }
}
