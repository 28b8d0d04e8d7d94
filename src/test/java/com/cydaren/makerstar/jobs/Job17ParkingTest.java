package com.cydaren.makerstar.jobs;

import android.view.View;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 17, parking: the resident's plates at the lot, a plate added with the licence-plate
 * keyboard, a month's renewal made an unpaid order, the payment and renewal history.
 */
public class Job17ParkingTest extends JordersTest {

    private ParkingActivity parking(MainAct main) throws Exception {
        tap(main, R.drawable.index_icn_gengduo);
        QuickEntryActivity more = follow(main);
        tap(more, R.id.tcjf_tv);
        ParkingActivity parking = follow(more);
        assertEquals("漕河泾空间地下车库", ((TextView) parking.findViewById(R.id.tv_parking_name)).getText().toString());
        return parking;
    }

    /** Types the plate on the licence-plate keyboard that tapping the field opens. */
    private static void typePlate(AddCarCodeActivity add, String plate) throws Exception {
        tap(add, R.id.car_code_et);
        ViewGroup content = (ViewGroup) add.findViewById(android.R.id.content);
        VehicleKeyboard keyboard = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VehicleKeyboard) {
                keyboard = (VehicleKeyboard) content.getChildAt(i);
            }
        }
        assertNotNull("no plate keyboard", keyboard);
        assertTrue(keyboard.isProvincePage());
        for (int i = 0; i < plate.length(); i++) {
            TextView key = find(keyboard, plate.substring(i, i + 1));
            assertNotNull("no key " + plate.charAt(i), key);
            key.performClick();
        }
        assertFalse(keyboard.isProvincePage());
        tap(find(keyboard, "完成"));
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void platesRenewalAsUnpaidOrderAndHistory() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        ParkingActivity parking = parking(main);
        ListView cars = (ListView) parking.findViewById(R.id.lv_car_code);
        assertTrue(rows(cars), rows(cars).contains("沪B67890 月卡截止：2027-01-15"));

        tap(parking, R.id.btn_add_car);
        AddCarCodeActivity add = follow(parking);
        typePlate(add, "沪AD12345");
        tap(add, R.id.save_btn);
        assertEquals("添加成功！", toast());
        assertTrue(add.isFinishing());
        parking = open(ParkingActivity.class);
        cars = (ListView) parking.findViewById(R.id.lv_car_code);
        assertTrue(rows(cars), rows(cars).contains("沪AD12345 未办理月卡"));

        tap(row(cars, 0).findViewById(R.id.btn_renew));
        RenewActivity renew = follow(parking);
        assertEquals("沪B67890", ((TextView) renew.findViewById(R.id.car_code_tv)).getText().toString());
        assertEquals("600.0", ((TextView) renew.findViewById(R.id.one_month_price_tv)).getText().toString());
        tap(renew, R.id.to_pay_btn);
        PaymentActivity pay = follow(renew);
        tap(pay, R.id.pay_btn);
        JSONObject order = last("orders", "member_id", RESIDENT_ID);
        assertEquals("100", order.getString("business_type"));
        assertEquals("600.00", order.getString("amount"));
        assertEquals("沪B67890", order.getJSONObject("bussiness_data").getString("car_code"));
        assertEquals("0", order.getString("status")); // Alipay cannot complete here
        assertEquals("2027-01-15", record("parking_plates", "3").getString("end_time"));

        tap(parking, R.id.btn_renew_history);
        ParkingPaymentHistoryActivity renewals = follow(parking);
        String shown = rows((ListView) renewals.findViewById(R.id.parking_pay_history_lv));
        assertTrue(shown, shown.contains("续费时长：一个月") && shown.contains("支付金额：600.0元") && !shown.contains("进场时间"));
        tap(parking, R.id.btn_pay_history);
        ParkingPaymentHistoryActivity stays = follow(parking);
        shown = rows((ListView) stays.findViewById(R.id.parking_pay_history_lv));
        assertTrue(shown, shown.contains("进场时间：2026-12-08 09:15:00") && shown.contains("支付金额：30.0元"));
    }

    @Test
    public void wrongOrTakenPlatesAreRefusedAndPlatesRemoved() throws Exception {
        login(RESIDENT, PWD);
        ParkingActivity parking = open(ParkingActivity.class);
        tap(parking, R.id.btn_add_car);
        AddCarCodeActivity add = follow(parking);
        typePlate(add, "沪A123");
        tap(add, R.id.save_btn);
        assertEquals("请输入正确的车牌号", toast());
        assertFalse(add.isFinishing());
        ((TextView) add.findViewById(R.id.car_code_et)).setText("");
        typePlate(add, "沪A12345"); // 张伟's plate at this lot
        tap(add, R.id.save_btn);
        assertEquals("该车牌已在本停车场登记", toast());
        ((TextView) add.findViewById(R.id.car_code_et)).setText("");
        typePlate(add, "沪C24680");
        tap(add, R.id.save_btn);
        assertTrue(add.isFinishing());

        parking = open(ParkingActivity.class);
        ListView cars = (ListView) parking.findViewById(R.id.lv_car_code);
        int at = rows(cars).split(" \\| ").length - 1;
        assertTrue(rows(cars), rows(cars).split(" \\| ")[at].startsWith("沪C24680"));
        tap(row(cars, at).findViewById(R.id.btn_remove));
        confirm();
        assertEquals("车牌已删除", toast());
        assertFalse(rows(cars), rows(cars).contains("沪C24680"));
    }
}
