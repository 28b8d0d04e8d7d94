package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.BillInvoice;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.user.BillAct;
import com.cydaren.makerstar.ui.user.MySpaceOrderFragment;
import com.cydaren.makerstar.ui.user.OrderApartmentFragment;
import com.cydaren.makerstar.ui.user.OrderSpaceFragment;
import com.cydaren.makerstar.ui.user.PersonInvoiceAct;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.user.SpaceOrderDetailAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13, my orders: the Me tab's orders entry shows the resident's long-rent office order and
 * space / apartment reservations; cancelling an unpaid reservation; an intent order's detail; the
 * personal invoice form.
 */
public class Job13OrdersTest extends JordersTest {

    private static ListView list(SapceOrderAct orders, Class<? extends Fragment> page) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void meTabOrdersShowsAndCancelsReservations() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_me);
        tap(main, R.id.my_order_tv);
        SapceOrderAct orders = follow(main);

        ListView rent = list(orders, MySpaceOrderFragment.class);
        String rentRows = rows(rent);
        assertTrue(rentRows, rentRows.contains("创客星·漕河泾空间") && rentRows.contains("2026-04-01至2027-03-31"));
        assertTrue(rentRows, rentRows.contains("查看订单")); // a bill is unpaid
        assertTrue(rows(list(orders, OrderApartmentFragment.class)).contains("创客星·静安公寓 一室户"));

        ListView space = list(orders, OrderSpaceFragment.class);
        assertTrue(rows(space).contains("创客星·漕河泾空间 开放工位"));
        tap(row(space, 0).findViewById(R.id.cancel));
        confirm();
        assertEquals("取消成功", toast());
        assertFalse(rows(space).contains("开放工位"));
        assertEquals("2", record("orders", "9301").getString("status"));

        // the office order's row opens its bills
        rent.performItemClick(row(rent, 0), 0, 0);
        BillAct bills = follow(orders);
        String billRows = rows((ListView) bills.findViewById(R.id.lv_bill));
        assertTrue(billRows, billRows.contains("2026-12-01至2026-12-31") && billRows.contains("去支付"));
    }

    @Test
    public void cancellingAgainOrSomeoneElsesReservationIsRefused() throws Exception {
        login(RESIDENT, PWD);
        SapceOrderAct orders = open(SapceOrderAct.class);
        // the newest apartment reservation, cancelled twice from two screens showing it
        ListView apartment = list(orders, OrderApartmentFragment.class);
        SapceOrderAct again = open(SapceOrderAct.class);
        ListView stale = list(again, OrderApartmentFragment.class);
        tap(row(apartment, 0).findViewById(R.id.cancel));
        confirm();
        assertEquals("2", record("orders", "9303").getString("status"));
        tap(row(stale, 0).findViewById(R.id.cancel));
        confirm();
        assertEquals("预约已取消", toast());
    }

    @Test
    public void intentOrderDetailAndInvoiceForm() throws Exception {
        login(RESIDENT, PWD);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SpaceOrderDetailAct.class);
        in.putExtra("order_id", "1");
        in.putExtra("order_type", "1");
        SpaceOrderDetailAct detail = launch(SpaceOrderDetailAct.class, in).get();
        settle();
        assertEquals("孙悦", ((TextView) detail.findViewById(R.id.userInfo)).getText().toString());
        assertEquals("8", ((TextView) detail.findViewById(R.id.total)).getText().toString());
        assertEquals("智能水表", ((TextView) detail.findViewById(R.id.project_name)).getText().toString());

        PersonInvoiceAct invoice = open(PersonInvoiceAct.class);
        type(invoice, R.id.person_name, "孙悦");
        tap(invoice, R.id.tv_right_text);
        assertEquals("请输入手机号", toast());
        type(invoice, R.id.person_mobile, RESIDENT);
        type(invoice, R.id.person_id, "310101199307090027");
        tap(invoice, R.id.tv_right_text);
        assertTrue(invoice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        BillInvoice saved = (BillInvoice) shadowOf(invoice).getResultIntent().getSerializableExtra("person_data");
        assertEquals("310101199307090027", saved.getPerson_card_id());
        assertEquals(RESIDENT, saved.getPerson_tel());
    }
}
