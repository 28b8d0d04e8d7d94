/*
 * Covers the parking screens reached from the home tab's quick entries: the plate list, adding a
 * plate on the on-screen plate keyboard, renewing a month and the two payment histories. Plates
 * are typed key by key on the keyboard view that the field adds under the activity's content.
 * Saves and removals are checked by toast and by the list shown. The renewal test stops at an
 * unpaid order and shows that the plate's end date does not change.
 */
package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.parking.AddCarCodeActivity;
import com.cydaren.makerstar.ui.parking.ParkingActivity;
import com.cydaren.makerstar.ui.parking.ParkingPaymentHistoryActivity;
import com.cydaren.makerstar.ui.parking.RenewActivity;
import com.cydaren.makerstar.ui.pay.PaymentActivity;
import com.cydaren.makerstar.ui.v3.QuickEntryActivity;
import com.cydaren.makerstar.widget.VehicleKeyboard;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;

/** Parking: plates, one added on the plate keyboard, a month's renewal as an unpaid order, the history. */
public class ParkingTest extends OrdersTestBase {

    /** Taps the field and types the plate on the licence-plate keyboard it opens. */
    private static void typePlate(AddCarCodeActivity add, String plate) throws Exception {
        ((TextView) add.findViewById(R.id.car_code_et)).setText("");
        tap(add, R.id.car_code_et);
        ViewGroup content = (ViewGroup) add.findViewById(android.R.id.content);
        // Assumes the keyboard is the last view added to the content frame once the field is
        // tapped.
        VehicleKeyboard keyboard = (VehicleKeyboard) content.getChildAt(content.getChildCount() - 1);
        assertTrue(keyboard.isProvincePage());
        for (int i = 0; i < plate.length(); i++) {
            // Each character is matched to a key by its exact text. For example, an 8-character
            // plate takes 8 taps, the first one on the province page. A character with no key
            // makes find return null and the click throw.
            find(keyboard, plate.substring(i, i + 1)).performClick();
        }
        tap(find(keyboard, "完成"));
        // The finish key must hide the keyboard.
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    /**
     * Opens the history behind the given button and returns its rows joined.
     */
    private static String history(ParkingActivity parking, int button) throws Exception {
        tap(parking, button);
        ParkingPaymentHistoryActivity history = follow(parking);
        return rows((ListView) history.findViewById(R.id.parking_pay_history_lv));
    }

    @Test
    public void platesRenewalAsUnpaidOrderAndHistory() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        tap(main, R.drawable.index_icn_gengduo);
        QuickEntryActivity more = follow(main);
        tap(more, R.id.tcjf_tv);
        ParkingActivity parking = follow(more);
        assertEquals("漕河泾空间地下车库", ((TextView) parking.findViewById(R.id.tv_parking_name)).getText().toString());
        ListView cars = (ListView) parking.findViewById(R.id.lv_car_code);
        // The first row is the resident's plate that has a month card.
        assertTrue(rows(cars), rows(cars).startsWith("沪B67890 月卡截止：2027-01-15"));

        tap(parking, R.id.btn_add_car);
        AddCarCodeActivity add = follow(parking);
        typePlate(add, "沪AD12345");
        tap(add, R.id.save_btn);
        assertEquals("添加成功！", toast());
        // A save that succeeds closes the add screen.
        assertTrue(add.isFinishing());
        parking = open(ParkingActivity.class);
        cars = (ListView) parking.findViewById(R.id.lv_car_code);
        assertTrue(rows(cars), rows(cars).contains("沪AD12345 未办理月卡"));

        // Row 0 is the plate that already has a month card, and the order below carries that
        // plate.
        tap(row(cars, 0).findViewById(R.id.btn_renew));
        RenewActivity renew = follow(parking);
        assertEquals("600.0", ((TextView) renew.findViewById(R.id.one_month_price_tv)).getText().toString());
        tap(renew, R.id.to_pay_btn);
        PaymentActivity pay = follow(renew);
        tap(pay, R.id.pay_btn);
        // The resident's newest order holds the renewal, with business type 100, amount 600.00 and
        // status "0".
        JSONObject order = last("orders", "member_id", RESIDENT_ID);
        assertEquals("100 600.00 0 沪B67890", order.getString("business_type") + " " + order.getString("amount") + " "
                + order.getString("status") + " " + order.getJSONObject("bussiness_data").getString("car_code"));
        assertEquals("2027-01-15", last("parking_plates", "id", "3").getString("end_time")); // unpaid: not renewed

        String renewals = history(parking, R.id.btn_renew_history);
        // Renewal history shows a duration and an amount but no entry time, which keeps it apart
        // from the pay history.
        assertTrue(renewals, renewals.contains("续费时长：一个月") && renewals.contains("支付金额：600.0元"));
        assertFalse(renewals, renewals.contains("进场时间"));
        assertTrue(history(parking, R.id.btn_pay_history).contains("进场时间：2026-12-08 09:15:00"));
    }

    @Test
    public void wrongOrTakenPlatesAreRefusedAndPlatesRemoved() throws Exception {
        login(RESIDENT, PWD);
        ParkingActivity parking = open(ParkingActivity.class);
        tap(parking, R.id.btn_add_car);
        AddCarCodeActivity add = follow(parking);
        // A plate that is too short is refused before anything else is checked.
        typePlate(add, "沪A123");
        tap(add, R.id.save_btn);
        assertEquals("请输入正确的车牌号", toast());
        typePlate(add, "沪A12345"); // 张伟's plate at this lot
        tap(add, R.id.save_btn);
        assertEquals("该车牌已在本停车场登记", toast());
        // After a refusal the screen stays open, so the same screen is typed into again. typePlate
        // clears the field first.
        assertFalse(add.isFinishing());
        typePlate(add, "沪C24680");
        tap(add, R.id.save_btn);
        assertTrue(add.isFinishing());

        ListView cars = (ListView) open(ParkingActivity.class).findViewById(R.id.lv_car_code);
        // The newly added plate is expected as the last row.
        int at = cars.getAdapter().getCount() - 1;
        assertTrue(text(row(cars, at)).startsWith("沪C24680"));
        tap(row(cars, at).findViewById(R.id.btn_remove));
        confirm();
        assertEquals("车牌已删除", toast());
        // The removed plate disappears from the same list without reopening the screen.
        assertFalse(rows(cars), rows(cars).contains("沪C24680"));
    }

    @Test
    public void paymentHistoryLoadsTheNextPageAtTheListsEnd() throws Exception {
        login(RESIDENT, PWD);
        // The extras choose the lot and the kind of history, and pages hold five records.
        ParkingPaymentHistoryActivity history = launch(ParkingPaymentHistoryActivity.class, new Intent(app,
                ParkingPaymentHistoryActivity.class).putExtra("parking_id", "1").putExtra("car_pay_type", "0")).get();
        settle();
        ListView list = (ListView) history.findViewById(R.id.parking_pay_history_lv);
        assertFalse(rows(list), rows(list).contains("进场时间：2026-11-05 08:50:00")); // the oldest of six, five a page
        // Selects the last row and fires the idle scroll state by hand to ask for the next page.
        // The cast only works because the list itself implements OnScrollListener.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertTrue(rows(list), rows(list).contains("进场时间：2026-11-05 08:50:00"));
    }
}
