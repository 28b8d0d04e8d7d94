package com.cydaren.makerstar.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.air.AirChoiceV2Act;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.air.AirOrderDetailAct;
import com.cydaren.makerstar.ui.air.AirPayAct;
import com.cydaren.makerstar.ui.air.AirReserveV2Act;
import com.cydaren.makerstar.ui.air.StationAirControlActivity;
import com.cydaren.makerstar.ui.v3.QuickEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16, air conditioning: the resident's office unit switched on and set (the stand-in keeps
 * it and shows it back), an overtime booking made an unpaid order, its detail and cancelling it;
 * a station manager switches a unit of a floor.
 */
public class Job16AirTest extends JordersTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Moves the seek bar as a finger would: the steps, then the lift that sends the setting. */
    private static void slide(SeekBar bar, int progress) throws Exception {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
    }

    private static String order(String field) throws Exception {
        return last("orders", "member_id", RESIDENT_ID).optString(field);
    }

    @Test
    public void controlsTheOfficeUnitAndBooksOvertime() throws Exception {
        MainAct main = mainTab(RESIDENT, R.id.tab_home);
        tap(main, R.drawable.icn_06);
        AirControlV2Act air = follow(main);
        View panel = air.findViewById(R.id.control_panel_dv);
        assertEquals("301室空调", text(panel, R.id.title_name_tv));
        if (!panel.findViewById(R.id.open_iv).isSelected()) {
            tap(panel.findViewById(R.id.open_iv));
        }
        assertEquals("1", record("air_conditioners", "1").getString("power"));
        slide((SeekBar) panel.findViewById(R.id.temp_seek_bar), 8);
        slide((SeekBar) panel.findViewById(R.id.fun_seek_bar), 3);
        JSONObject unit = record("air_conditioners", "1");
        assertEquals(24, unit.getInt("set_temp"));
        assertEquals("3", unit.getString("fun"));

        // a new visit shows what the stand-in keeps
        AirControlV2Act again = open(AirControlV2Act.class);
        View shown = again.findViewById(R.id.control_panel_dv);
        assertTrue(shown.findViewById(R.id.open_iv).isSelected());
        assertEquals("24", text(shown, R.id.temp_tv));
        assertEquals("高速", text(shown, R.id.fun_tv));

        // overtime for the other unit of the floor
        tap(air, R.id.reserve_tv);
        AirReserveV2Act reserve = follow(air);
        assertEquals("创客星·漕河泾空间3楼", text(reserve.getWindow().getDecorView(), R.id.tv_location));
        tap(reserve, R.id.air_name_layout);
        ShadowActivity.IntentForResult pick = shadowOf(reserve).peekNextStartedActivityForResult();
        AirChoiceV2Act choice = follow(reserve);
        ListView units = (ListView) choice.findViewById(R.id.lv_air);
        units.performItemClick(row(units, 1), 1, 1);
        tap(choice, R.id.btn_confirm);
        shadowOf(reserve).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("302室空调", text(reserve.getWindow().getDecorView(), R.id.tv_air_name));
        assertEquals("30.00", text(reserve.getWindow().getDecorView(), R.id.tv_total_amount));
        submit(reserve);
        AirPayAct pay = follow(reserve);
        tap(pay, R.id.btn_confirm_pay);
        assertEquals("加时空调", order("title"));
        assertEquals("0", order("status")); // Alipay cannot complete here
        assertEquals("30.00", order("amount"));
        String orderId = order("id");

        // the unit is held by that booking
        submit(reserve);
        assertEquals("302室空调该时段已被预订", toast());
        assertNull(nextScreen(reserve));

        AirOrderDetailAct detail = launch(AirOrderDetailAct.class,
                new Intent(app, AirOrderDetailAct.class).putExtra("order_id", orderId)).get();
        settle();
        assertEquals("302室空调", text(detail.getWindow().getDecorView(), R.id.item_reserve_air_names));
        assertEquals("30.00元", text(detail.getWindow().getDecorView(), R.id.item_total_amount));
        tap(detail, R.id.tv_right_text);
        confirm();
        assertEquals("已取消", text(detail.getWindow().getDecorView(), R.id.item_order_status));
        assertEquals("2", record("orders", orderId).getString("status"));
        submit(reserve);
        assertEquals(".ui.air.AirPayAct", nextScreen(reserve));
    }

    /** Submits the booking, accepting the shortened last hour late in the day. */
    private static void submit(AirReserveV2Act reserve) throws Exception {
        tap(reserve, R.id.btn_submit);
        Dialog d = shownDialog();
        if (d != null && d.findViewById(R.id.dialog_ok_tv) != null) {
            confirm();
        }
    }

    @Test
    public void aStationManagerSwitchesAFloorsUnits() throws Exception {
        MainAct main = mainTab("13800000002", R.id.tab_home); // 李娜 manages 漕河泾
        tap(main, R.drawable.icn_06);
        StationAirControlActivity station = follow(main);
        TabLayout floors = (TabLayout) station.findViewById(R.id.floor_tab_layout);
        assertEquals(2, floors.getTabCount());
        GridView grid = (GridView) station.findViewById(R.id.floor_air_gv);
        assertTrue(rows(grid), rows(grid).contains("301室空调") && rows(grid).contains("302室空调"));
        String before = record("air_conditioners", "1").getString("power");
        tap(station.findViewById(R.id.control_panel_dv).findViewById(R.id.open_iv));
        assertNotEquals(before, record("air_conditioners", "1").getString("power"));

        floors.getTabAt(1).select();
        settle();
        assertTrue(rows(grid), rows(grid).contains("5楼路演厅空调") && !rows(grid).contains("301室空调"));
    }

    @Test
    public void onlyResidentsAndTenantsControlUnits() throws Exception {
        login("13800001902", PWD); // not settled anywhere
        QuickEntryActivity more = open(QuickEntryActivity.class);
        tap(more, R.id.air_conditioner_tv);
        assertEquals("您还不是入驻会员", toast());
        assertNull(nextScreen(more));

        login("13800001901", PWD); // settled at 漕河泾, no office with a unit
        AirControlV2Act air = open(AirControlV2Act.class);
        assertEquals(View.VISIBLE, air.findViewById(R.id.list_empty).getVisibility());
        assertEquals(0, ((GridView) air.findViewById(R.id.house_air_gv)).getAdapter().getCount());
    }
}
