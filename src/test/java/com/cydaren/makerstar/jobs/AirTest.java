/*
 * Drives the air-conditioning screens against the Backend server and checks each action in the
 * server's own records, read back with last. The office unit is switched on and both bars are slid
 * to their ends, then the stored power, temperature and fan speed are compared and shown again on
 * a fresh screen. An overtime booking goes through AirReserveV2Act and AirPayAct: a failed payment
 * leaves an unpaid order that blocks rebooking until it is cancelled from its detail screen, and
 * then paying from the enterprise wallet marks it paid. Other tests cover a station manager's
 * floor tabs, the temperature dial and a member with no unit.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.air.AirChoiceV2Act;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.air.AirOrderDetailAct;
import com.cydaren.makerstar.ui.air.AirPayAct;
import com.cydaren.makerstar.ui.air.AirReserveV2Act;
import com.cydaren.makerstar.ui.air.StationAirControlActivity;
import com.cydaren.makerstar.ui.v3.TemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Air conditioning: the office unit switched on and set (kept and shown back), an
 * overtime booking as an unpaid order, its detail and cancelling, then paid and its detail shown;
 * a station manager's floors; the Me tab's temperature dial.
 */
public class AirTest extends OrdersTestBase {

    private static String shown(Activity a, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger dragging the bar from its start to its end and lifting, which sends the setting. */
    private static void slideToEnd(View panel, int id) throws Exception {
        View bar = panel.findViewById(id);
        // The bar must be laid out and visible, or the drag would land on nothing.
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        float y = bar.getHeight() / 2f;
        // Drags along the bar's middle from x = 0 to its full width, which sets the bar to its
        // maximum.
        drag(bar, 0, y, bar.getWidth(), y);
        settle();
    }

    /** Submits the booking, accepting a shortened last hour late at night. */
    private static void submit(AirReserveV2Act reserve) throws Exception {
        tap(reserve, R.id.btn_submit);
        // The confirmation dialog appears only in some cases, so it is confirmed only when it is
        // showing with an OK button.
        if (shownDialog() != null && shownDialog().findViewById(R.id.dialog_ok_tv) != null) {
            confirm();
        }
    }

    @Test
    public void controlsTheOfficeUnitAndBooksOvertime() throws Exception {
        MainAct main = mainTab(MOBILE, R.id.tab_home); // 张伟, tenant of 301, may use his company's wallet
        tap(main, R.drawable.icn_06);
        AirControlV2Act air = follow(main);
        View panel = air.findViewById(R.id.control_panel_dv);
        assertEquals("301室空调", shown(air, R.id.title_name_tv));
        // open_iv toggles, so it is tapped only when the unit is off, keeping the test correct
        // from either state.
        if (!panel.findViewById(R.id.open_iv).isSelected()) {
            tapShown(panel.findViewById(R.id.open_iv));
        }
        slideToEnd(panel, R.id.temp_seek_bar); // 30 ℃
        slideToEnd(panel, R.id.fun_seek_bar); // 高速
        JSONObject unit = last("air_conditioners", "id", "1");
        // Power "1", set temperature 30 and fan "3" are what both bars at their ends must have
        // stored.
        assertEquals("1 30 3", unit.getString("power") + " " + unit.getInt("set_temp") + " " + unit.getString("fun"));
        // A new screen reads the state back from the server, showing the setting was kept, not
        // just drawn.
        AirControlV2Act again = open(AirControlV2Act.class);
        assertTrue(again.findViewById(R.id.open_iv).isSelected());
        assertEquals("30 高速", shown(again, R.id.temp_tv) + " " + shown(again, R.id.fun_tv));

        tap(air, R.id.reserve_tv);
        AirReserveV2Act reserve = follow(air);
        assertEquals("创客星·漕河泾空间3楼", shown(reserve, R.id.tv_location));
        tap(reserve, R.id.air_name_layout);
        // The picker intent is kept so the choice's result can be replayed into the booking
        // screen.
        Intent pick = shadowOf(reserve).peekNextStartedActivityForResult().intent;
        AirChoiceV2Act choice = follow(reserve);
        ListView units = (ListView) choice.findViewById(R.id.lv_air);
        // Position 1 is the second row of the list; the same value is passed as its id.
        units.performItemClick(row(units, 1), 1, 1);
        tap(choice, R.id.btn_confirm);
        shadowOf(reserve).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals("302室空调 30.00", shown(reserve, R.id.tv_air_name) + " " + shown(reserve, R.id.tv_total_amount));
        submit(reserve);
        // The controller is kept so the pay screen can be stopped and destroyed further down.
        ActivityController<AirPayAct> checkout = launch(AirPayAct.class, shadowOf(reserve).getNextStartedActivity());
        AirPayAct pay = checkout.get();
        settle();
        tap(pay, R.id.btn_confirm_pay); // Alipay: left unpaid
        assertEquals("支付失败，请重新支付", toast());
        JSONObject order = last("orders", "member_id", "1001");
        // Status "0" is the unpaid order left after the failed Alipay attempt.
        assertEquals("加时空调 30.00 0", order.getString("title") + " " + order.getString("amount") + " " + order.getString("status"));

        submit(reserve); // the unpaid booking holds the unit
        assertEquals("302室空调该时段已被预订", toast());
        // No next screen means the refused booking did not reach checkout.
        assertNull(nextScreen(reserve));

        AirOrderDetailAct detail = launch(AirOrderDetailAct.class,
                new Intent(app, AirOrderDetailAct.class).putExtra("order_id", order.getString("id"))).get();
        settle();
        tap(detail, R.id.tv_right_text);
        confirm();
        assertEquals("已取消", shown(detail, R.id.item_order_status));
        // After cancelling, the server's record holds status "2", and the detail screen shows it.
        assertEquals("2", last("orders", "id", order.getString("id")).getString("status"));
        pay.onBackPressed(); // back to the booking, which books again
        // The old pay screen is torn down so that follow picks up the new one started by the next
        // submit.
        checkout.pause().stop().destroy();
        submit(reserve);
        pay = follow(reserve);
        ((RadioButton) pay.findViewById(R.id.rb_pay_enterprise)).setChecked(true);
        tap(pay, R.id.btn_confirm_pay);
        // followWhenStarted waits until the pay screen has started the order detail screen.
        detail = SpaceTestBase.followWhenStarted(pay);
        assertEquals("302室空调 30.00元", shown(detail, R.id.item_reserve_air_names) + " " + shown(detail, R.id.item_total_amount));
        // Status "1" marks the order paid from the enterprise wallet.
        assertEquals("1", last("orders", "member_id", "1001").getString("status"));
    }

    @Test
    public void theMeTabsDialSetsTheTemperature() throws Exception {
        MainAct main = mainTab(MOBILE, R.id.tab_me);
        tapShown(main.findViewById(R.id.temp_tv));
        TemActivity tem = follow(main);
        View dial = tem.findViewById(R.id.seek_circle);
        int[] at = new int[2];
        dial.getLocationInWindow(at);
        // A finger on the dial's centre (half its width down) drags up and to the left, to state 6.
        float x = at[0] + dial.getWidth() / 2f, y = at[1] + dial.getWidth() / 2f, r = dial.getWidth() / 3f;
        // Screen y grows downward, so 204° (cos ≈ −0.914, sin ≈ −0.407) moves left and up; for a
        // dial 300 px wide, r = 100 and the finger ends about 91 px left and 41 px above the
        // centre.
        double angle = Math.toRadians(204);
        drag(tem.getWindow().getDecorView(), x, y, x + r * (float) Math.cos(angle), y + r * (float) Math.sin(angle));
        assertEquals("19℃", shown(tem, R.id.temp_tv));
    }

    @Test
    public void aStationManagerSwitchesAFloorsUnits() throws Exception {
        MainAct main = mainTab("13800000002", R.id.tab_home); // 李娜 manages 漕河泾
        tap(main, R.drawable.icn_06);
        StationAirControlActivity station = follow(main);
        TabLayout floors = (TabLayout) station.findViewById(R.id.floor_tab_layout);
        GridView grid = (GridView) station.findViewById(R.id.floor_air_gv);
        // Two floor tabs are expected, and the first floor's grid lists both office units.
        assertEquals(2, floors.getTabCount());
        assertTrue(rows(grid), rows(grid).contains("301室空调") && rows(grid).contains("302室空调"));
        String before = last("air_conditioners", "id", "1").getString("power");
        tapShown(station.findViewById(R.id.open_iv));
        // Any change of the stored power value shows the switch reached the server.
        assertNotEquals(before, last("air_conditioners", "id", "1").getString("power"));
        floors.getTabAt(1).select();
        settle();
        // The second floor's grid replaces the first's rows, so the 301 unit must be gone.
        assertTrue(rows(grid), rows(grid).contains("5楼路演厅空调") && !rows(grid).contains("301室空调"));
    }

    @Test
    public void onlyAnOfficesTenantsSeeItsUnit() throws Exception {
        login("13800001404", PWD); // settled at 漕河泾, in no office with a unit, no room booked
        AirControlV2Act air = open(AirControlV2Act.class);
        // The empty view is shown because this member has no unit to list.
        assertEquals(View.VISIBLE, air.findViewById(R.id.list_empty).getVisibility());
    }
}
