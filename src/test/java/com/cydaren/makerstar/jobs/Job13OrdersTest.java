package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13, my orders: office order and bills, reservations and cancelling them, an intent order, the invoice form. */
public class Job13OrdersTest extends JordersTest {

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
        assertTrue(rows(rent), rows(rent).contains("创客星·漕河泾空间 租用日期：2026-04-01至2027-03-31 查看订单"));
        assertTrue(rows(page(orders, OrderApartmentFragment.class)).contains("创客星·静安公寓 一室户"));

        ListView space = page(orders, OrderSpaceFragment.class);
        assertTrue(rows(space).contains("创客星·漕河泾空间 开放工位"));
        assertEquals(View.GONE, row(space, 0).findViewById(R.id.pay).getVisibility());
        tap(row(space, 0).findViewById(R.id.cancel));
        confirm();
        assertEquals("取消成功", toast());
        assertFalse(rows(space).contains("开放工位"));
        assertEquals("2", last("orders", "id", "9301").getString("status"));

        rent.performItemClick(row(rent, 0), 0, 0);
        BillAct bills = follow(orders);
        ListView bill = (ListView) bills.findViewById(R.id.lv_bill);
        assertTrue(rows(bill).contains("2026-12-01至2026-12-31 月租：6000.00元 6000.00元 去支付"));
        tapShown(find(bill, "去支付"));
        Activity pay = follow(bills);
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_enterprise).getVisibility());
    }

    @Test
    public void aCancelledReservationCannotBeCancelledAgain() throws Exception {
        login(RESIDENT, PWD);
        ListView apartment = page(open(SapceOrderAct.class), OrderApartmentFragment.class);
        ListView stale = page(open(SapceOrderAct.class), OrderApartmentFragment.class);
        tap(row(apartment, 0).findViewById(R.id.cancel)); // the newest: 两室户
        confirm();
        assertEquals("2", last("orders", "id", "9303").getString("status"));
        tap(row(stale, 0).findViewById(R.id.cancel));
        confirm();
        assertEquals("预约已取消", toast());
    }

    @Test
    public void intentOrderDetailAndInvoiceForm() throws Exception {
        login(RESIDENT, PWD);
        SpaceOrderDetailAct detail = launch(SpaceOrderDetailAct.class, new Intent(app, SpaceOrderDetailAct.class)
                .putExtra("order_id", "1").putExtra("order_type", "1")).get();
        settle();
        assertEquals("孙悦 8 智能水表 ", text(detail.findViewById(R.id.userInfo)) + text(detail.findViewById(R.id.total))
                + text(detail.findViewById(R.id.project_name)));

        PersonInvoiceAct invoice = open(PersonInvoiceAct.class);
        type(invoice, R.id.person_name, "孙悦");
        tap(invoice, R.id.tv_right_text);
        assertEquals("请输入手机号", toast());
        type(invoice, R.id.person_mobile, RESIDENT);
        type(invoice, R.id.person_id, "310101199307090027");
        tap(invoice, R.id.tv_right_text);
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        BillInvoice saved = (BillInvoice) shadowOf(invoice).getResultIntent().getSerializableExtra("person_data");
        assertEquals("310101199307090027 " + RESIDENT, saved.getPerson_card_id() + " " + saved.getPerson_tel());
    }
}
