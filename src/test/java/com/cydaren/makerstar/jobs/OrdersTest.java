/*
 * Walks the resident's order screens: the tabbed order list, cancelling a reservation through its
 * confirm dialog, an order's detail, and paying a bill with a personal invoice title. Each check
 * reads rows as their adapters bind them. It then checks the newest matching record in the
 * backend, so a test covers both what the screen shows and what the server stored.
 */
package com.cydaren.makerstar.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.pay.BillPayAct;
import com.cydaren.makerstar.ui.user.BillAct;
import com.cydaren.makerstar.ui.user.MySpaceOrderFragment;
import com.cydaren.makerstar.ui.user.OrderApartmentFragment;
import com.cydaren.makerstar.ui.user.OrderSpaceFragment;
import com.cydaren.makerstar.ui.user.PersonInvoiceAct;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.user.SpaceOrderDetailAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My orders: office order and bills with their invoice, reservations and cancelling them, an intent order. */
public class OrdersTest extends OrdersTestBase {

    /**
     * Matches the fragment's exact class, so a subclass is not matched. The fragment's view must
     * already exist. When no page matches, the error names the class that was looked for.
     */
    private static ListView page(SapceOrderAct orders, Class<? extends Fragment> page) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError(page.getSimpleName());
    }

    @Test
    public void meTabOrdersShowsAndCancelsReservations() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_me);
        tap(main, R.id.my_order_tv);
        SapceOrderAct orders = follow(main);
        ListView rent = page(orders, MySpaceOrderFragment.class);
        // rows() joins every row's texts with "| ", and the same string is the failure message, so
        // a miss shows the whole list.
        assertTrue(rows(rent), rows(rent).contains("创客星·漕河泾空间 租用日期：2026-04-01至2027-03-31 查看订单"));
        assertTrue(rows(page(orders, OrderApartmentFragment.class)).contains("创客星·静安公寓 一室户"));

        ListView space = page(orders, OrderSpaceFragment.class);
        assertTrue(rows(space).contains("创客星·漕河泾空间 开放工位"));
        // A reservation row hides its pay button and offers only cancel.
        assertEquals(View.GONE, row(space, 0).findViewById(R.id.pay).getVisibility());
        tap(row(space, 0).findViewById(R.id.cancel));
        confirm();
        assertEquals("取消成功", toast());
        assertFalse(rows(space).contains("开放工位"));
        // After cancelling, order 9301 is expected to hold status "2" in the backend.
        assertEquals("2", last("orders", "id", "9301").getString("status"));

        // Clicking a rental order opens its bills.
        rent.performItemClick(row(rent, 0), 0, 0);
        BillAct bills = follow(orders);
        ListView bill = (ListView) bills.findViewById(R.id.lv_bill);
        assertTrue(rows(bill).contains("2026-12-01至2026-12-31 月租：6000.00元 6000.00元 去支付"));
    }

    @Test
    public void aCancelledReservationCannotBeCancelledAgain() throws Exception {
        login(RESIDENT, PWD);
        // Both screens load their lists before anything is cancelled. The second one therefore
        // still shows the reservation after the first screen cancels it.
        ListView apartment = page(open(SapceOrderAct.class), OrderApartmentFragment.class);
        ListView stale = page(open(SapceOrderAct.class), OrderApartmentFragment.class);
        tap(row(apartment, 0).findViewById(R.id.cancel)); // the newest: 两室户
        confirm();
        assertEquals("2", last("orders", "id", "9303").getString("status"));
        tap(row(stale, 0).findViewById(R.id.cancel));
        confirm();
        // The second cancel goes to the server for an order it already cancelled and is answered
        // with a refusal toast.
        assertEquals("预约已取消", toast());
    }

    @Test
    public void intentOrderDetail() throws Exception {
        login(RESIDENT, PWD);
        SpaceOrderDetailAct detail = launch(SpaceOrderDetailAct.class, new Intent(app, SpaceOrderDetailAct.class)
                .putExtra("order_id", "1").putExtra("order_type", "1")).get();
        settle();
        // The expected string ends with a space because text() adds one after each non-empty
        // TextView and skips empty ones.
        assertEquals("孙悦 8 智能水表 ", text(detail.findViewById(R.id.userInfo)) + text(detail.findViewById(R.id.total))
                + text(detail.findViewById(R.id.project_name)));
    }

    /** A bill paid with a personal invoice title: the title goes with the bill's order and the bill's detail gives it back. */
    @Test
    public void aBillGoesToPayWithAPersonalInvoiceTitle() throws Exception {
        login(RESIDENT, PWD);
        BillAct bills = launch(BillAct.class, new Intent(app, BillAct.class).putExtra("id", "1")).get();
        settle();
        ListView list = (ListView) bills.findViewById(R.id.lv_bill);
        // getChildAt takes the second row as laid out, rather than a freshly bound one.
        tapShown(list.getChildAt(1).findViewById(R.id.btn_bill_pay));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The third choice in the dialog is the enterprise title already on file.
        assertEquals("企业发票：上海悦联智能科技有限公司", choice.getListView().getAdapter().getItem(2));
        // Item 1 picks a personal invoice title.
        shadowOf(choice).clickOnItem(1);
        // Peeking leaves the intent queued, so follow can still launch it. The same intent is then
        // used to deliver the result.
        Intent asked = shadowOf(bills).peekNextStartedActivity();
        PersonInvoiceAct invoice = follow(bills);
        type(invoice, R.id.person_name, "孙悦");
        tap(invoice, R.id.tv_right_text);
        // Without a mobile the title is refused, and the screen stays open for the next fields.
        assertEquals("请输入手机号", toast());
        type(invoice, R.id.person_mobile, RESIDENT);
        type(invoice, R.id.person_id, "310101199307090027");
        tap(invoice, R.id.tv_right_text);
        // Hands the invoice screen's result back to the bills screen by hand.
        shadowOf(bills).receiveResult(asked, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());

        BillPayAct pay = follow(bills);
        // With a personal title the enterprise section stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_enterprise).getVisibility());
        tap(pay, R.id.btn_confirm_pay_mode); // Alipay, the screen's choice; its cashier never takes the money
        JSONObject data = last("orders", "business_type", "21").getJSONObject("bussiness_data");
        JSONObject title = data.getJSONObject("rent_order_bill_invoice");
        // The fields are joined into one string, so a single failure shows all of them together.
        assertEquals("2 1 1 孙悦 310101199307090027 上海悦联智能科技有限公司", data.getString("bill_id") + " "
                + data.getString("is_apply_invoice") + " " + title.getString("invoice_title_type") + " "
                + title.getString("person_name") + " " + title.getString("person_card_id") + " " + title.getString("company_name"));

        // Paying the same bill again brings back the saved title. The expected name ends with
        // text()'s trailing space.
        tap(row(list, 1).findViewById(R.id.btn_bill_pay));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("孙悦 ", text(follow(bills).findViewById(R.id.person_name)));
    }
}
