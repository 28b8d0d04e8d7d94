/*
 * Walks the resident through the event venues, signed in as RESIDENT. The path goes from the home
 * tab's more screen to the venues list, one venue's detail, its reservation screen, the order
 * confirmation and the booked order's detail. The test then checks the stored meeting_reserves
 * record and the air control screen, which lists the room's unit with the booking's start time.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmActivity;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmDetailActivity;
import com.cydaren.makerstar.ui.mainv4.VenuesActivity;
import com.cydaren.makerstar.ui.mainv4.VenuesDetailActivity;
import com.cydaren.makerstar.ui.mainv4.VenuesReserveActivity;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Event venues: the venues, one venue's detail, and reserving hours of it, which the
 * stand-in stores: 周航 is settled (in 漕河泾), so any venue is free for him as the list shows,
 * also 中关村活动区 in Beijing; the room's air unit is then his.
 */
public class VenueTest extends SpaceTestBase {

    @Test
    public void venuesListed_oneShown_itsHoursReserved() throws Exception {
        login(RESIDENT, PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.drawable.index_icn_gengduo);
        Activity more = follow(main);
        tap(more, R.id.event_place_tv);
        VenuesActivity venues = follow(more);
        ListView list = (ListView) venues.findViewById(R.id.venues_lv);
        String shown = rows(list);
        // The list must show both venues and the free price the resident gets.
        assertTrue(shown, shown.contains("银河路演厅") && shown.contains("中关村活动区") && shown.contains("免费"));

        // row 0 is the list's header
        tap(list.getChildAt(2).findViewById(R.id.venues_item_ll));
        // Row 2, after the header, is 中关村活动区.
        VenuesDetailActivity venue = follow(venues);
        assertEquals("中关村活动区", text(venue, R.id.venues_name_tv));
        assertEquals("#300㎡   #120人   #沙龙   #展览   #招聘会", text(venue, R.id.venues_use_tv));
        String facilities = texts(venue.findViewById(R.id.venues_facility_ll));
        assertEquals("桌椅 白板 音响", facilities);
        assertEquals("赵敏", text(venue, R.id.manager_name_tv));

        tap(venue, R.id.reserve_tv);
        VenuesReserveActivity reserve = follow(venue);
        tapShown(reserve.findViewById(R.id.rb_2));
        tap(reserve, R.id.reserve_tv);
        // Reserving with a day chosen but no hours picked shows the use-time prompt.
        assertEquals(reserve.getString(R.string.makerstar_meeting_use_time), toast());

        View row = ((ListView) reserve.findViewById(R.id.venues_reserve_lv)).getChildAt(0);
        // Slot 4 is four half-hours after the opening hour; the tap lands mid-slot at x = 4w +
        // w/2.
        tapSlot(row, 4);
        tapShown(row.findViewById(R.id.item_time_add));
        // Each add or plus moves the end by half an hour: 12:00, then 11:30, then back to 12:00.
        assertEquals("11:00-12:00", ((TextView) row.findViewById(R.id.item_time2)).getText().toString());
        tapShown(row.findViewById(R.id.item_time_plus));
        assertEquals("11:00-11:30", ((TextView) row.findViewById(R.id.item_time2)).getText().toString());
        tapShown(row.findViewById(R.id.item_time_add));
        assertEquals("11:00-12:00", ((TextView) row.findViewById(R.id.item_time2)).getText().toString());
        assertEquals("免费", text(reserve, R.id.total_amount_tv));
        tap(reserve, R.id.reserve_tv);
        MeetingOrderConfirmActivity confirm = follow(reserve);
        // A free booking totals 0.00元, and the button reads 立即预定.
        assertEquals("0.00元", text(confirm, R.id.pay_amount_tv));
        assertEquals("立即预定", text(confirm, R.id.to_pay_tv));
        tap(confirm, R.id.to_pay_tv);
        MeetingOrderConfirmDetailActivity detail = follow(confirm);
        assertEquals("中关村活动区", text(detail, R.id.meeting_name_tv));
        assertTrue(text(detail, R.id.use_time_tv).contains("11:00-12:00"));
        String stored = Backend.records("meeting_reserves");
        // Relies on member_id and meet_id being adjacent, in that order, in the stored JSON.
        assertTrue(stored, stored.contains("\"member_id\":\"1901\",\"meet_id\":\"4\""));

        // the room's air unit joins the member's air control, to be switched on from the booking's start
        AirControlV2Act air = open(AirControlV2Act.class);
        // rows ends every row with " | ", so this is exactly one unit.
        assertEquals("1楼大厅空调 | ", rows((AdapterView<?>) air.findViewById(R.id.meeting_air_gv)));
        // The time shown is the booking's start, 11:00.
        assertEquals("1楼大厅空调 11:00", text(air, R.id.title_name_tv) + " " + text(air, R.id.time_tv));
    }
}
