/*
 * Books meeting rooms through the room list, the confirmation, the checkout and the detail
 * screens, comparing the prices shown with the reservations and orders the server then holds,
 * which mine() reads. pick and tapSlot address half-hour cells by index from 9:00, so cell n
 * starts n half hours after 9:00. Each test uses its own cells (2, 10 and 16 in one room, 3 in
 * another), so one test's bookings do not block another's. Wallet payments always go through the
 * same steps: the wallet row, the pay-mode button and the password dialog, after which
 * followWhenStarted picks up the detail screen.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.mainv4.MeetingAlertAct;
import com.cydaren.makerstar.ui.mainv4.MeetingList2Act;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmActivity;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmDetailActivity;
import com.cydaren.makerstar.ui.mainv4.MeetingPayAct;
import com.cydaren.makerstar.ui.user.MeetingSiteAct;
import com.cydaren.makerstar.ui.v4.MyVipCardActivity;
import com.cydaren.makerstar.ui.v4.VipCardActivity;
import com.cydaren.makerstar.ui.v4.VipCardPayActivity;
import com.cydaren.makerstar.widget.ReserveInfoDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting rooms: a location's rooms for a day with their free hours and rules, a reservation
 * confirmed (off the meeting fund) that then blocks those hours, paying one at the checkout
 * (Alipay stays unpaid, the wallet pays), and buying a meeting-room time card. Each test books
 * its own hours of tomorrow in 漕河泾's 星辰会议室 (open 9:00-21:00, half-hour slots).
 */
public class MeetingTest extends SpaceTestBase {

    /** 周航's meeting-room tool on the home tab: 漕河泾's rooms, tomorrow. */
    private MeetingList2Act residentsRooms(MainAct main) throws Exception {
        // The home tab's meeting-room tool is found by its icon resource rather than a view id.
        tap(main, R.drawable.icn_01);
        return tomorrow((MeetingList2Act) follow(main));
    }

    private static MeetingList2Act tomorrow(MeetingList2Act list) throws Exception {
        tapShown(list.findViewById(R.id.rb_2));
        return list;
    }

    /** Taps the first room's hours grid at the slot (0 = 9:00) and adds slots; answers the row. */
    private static View pick(MeetingList2Act list, int slot, int slots) throws Exception {
        ListView rooms = (ListView) list.findViewById(R.id.meeting_list);
        // The first row must be the expected room, so a changed room order fails here instead of
        // booking a different room.
        View row = rooms.getChildAt(0);
        assertEquals("星辰会议室", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        tapSlot(row, slot);
        // Tapping the cell already chooses one half hour, so only slots - 1 more are added. For
        // example, pick(list, 2, 2) starts at 9:00 plus two half hours, 10:00, and ends at 11:00.
        for (int i = 1; i < slots; i++) {
            tapShown(row.findViewById(R.id.item_time_add));
        }
        return row;
    }

    @Test
    public void roomsWithTheirFreeHours_aConfirmedReservationIsShownAndBlocksItsHours() throws Exception {
        login(RESIDENT, PWD);
        MainAct main = open(MainAct.class);
        MeetingList2Act list = residentsRooms(main);
        // rows() gives the list's text, so the room names, equipment and opening rules are checked
        // as substrings of it.
        String rooms = rows((ListView) list.findViewById(R.id.meeting_list));
        assertTrue(rooms, rooms.contains("星辰会议室") && rooms.contains("投影仪   白板   视频会议")
                && rooms.contains("银河路演厅") && rooms.contains("开放时间 9:00-21:00，最长使用4小时"));
        // 使用说明 opens the rules the server keeps
        tap(list, R.id.tv_right_text);
        // The rules page is read from the web view through HomeNewsTestBase's helpers.
        String rules = HomeNewsTestBase.page(HomeNewsTestBase.loaded(follow(list), R.id.web_view));
        assertTrue(rules, rules.contains("请准时入场，离开时关闭投影和空调，带走个人物品。"));

        View row = pick(list, 2, 2);
        assertEquals("10:00-11:00", ((TextView) row.findViewById(R.id.item_time2)).getText().toString());
        // the grid's − takes a half hour off, its + puts it back
        tapShown(row.findViewById(R.id.item_time_plus));
        assertEquals("10:00-10:30", ((TextView) row.findViewById(R.id.item_time2)).getText().toString());
        tapShown(row.findViewById(R.id.item_time_add));
        assertEquals("10:00-11:00", ((TextView) row.findViewById(R.id.item_time2)).getText().toString());
        tap(row.findViewById(R.id.tv_meeting_order));
        MeetingOrderConfirmActivity confirm = follow(list);
        // residents pay 40.00 a half hour, taken off the meeting fund (500.00)
        assertEquals("80.00元", text(confirm, R.id.pay_amount_tv));
        assertEquals("立即预定", text(confirm, R.id.to_pay_tv));
        tap(confirm, R.id.to_pay_tv);

        MeetingOrderConfirmDetailActivity detail = follow(confirm);
        assertEquals("星辰会议室", text(detail, R.id.meeting_name_tv));
        assertEquals("创客星·漕河泾空间", text(detail, R.id.location_name_tv));
        assertTrue(text(detail, R.id.use_time_tv), text(detail, R.id.use_time_tv).contains("10:00-11:00"));
        assertEquals("- 80.00元", text(detail, R.id.meet_fund_discount_tv));
        // The fund covers the whole 80.00, so nothing is left to pay.
        assertEquals("0.00元", text(detail, R.id.pay_amount_tv));

        // the room's 10:00 is now taken: a tap shows who booked it instead of choosing it
        MeetingList2Act again = residentsRooms(main);
        // The same 10:00 cell, one slot long. Because it is now booked, the tap shows the
        // reservation dialog and no detail row opens.
        View taken = pick(again, 2, 1);
        assertTrue(shownDialog() instanceof ReserveInfoDialog);
        assertFalse(taken.findViewById(R.id.item_detail_root).isShown());
    }

    @Test
    public void bookedHoursCannotBeBookedAgain() throws Exception {
        login(RESIDENT, PWD);
        MainAct main = open(MainAct.class);
        MeetingList2Act list = residentsRooms(main);
        tap(pick(list, 10, 2).findViewById(R.id.tv_meeting_order));
        // One started intent builds two confirmation screens at the same time, so both show the
        // same hours before either books them.
        Intent sameHours = shadowOf(list).getNextStartedActivity();
        MeetingOrderConfirmActivity first = Robolectric.buildActivity(MeetingOrderConfirmActivity.class, sameHours).setup().get();
        MeetingOrderConfirmActivity second = Robolectric.buildActivity(MeetingOrderConfirmActivity.class, sameHours).setup().get();
        settle();
        tap(first, R.id.to_pay_tv);
        assertTrue(first.isFinishing());
        assertEquals(".ui.mainv4.MeetingOrderConfirmDetailActivity", shadowOf(first).getNextStartedActivity().getComponent().getShortClassName());
        // The member's reservations are counted after the first booking, so the refused second
        // attempt must leave this count unchanged.
        int booked = mine("meeting_reserves", "1901").size();

        tap(second, R.id.to_pay_tv);
        assertEquals("该时段已被预订，请重新选择", toast());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(booked, mine("meeting_reserves", "1901").size());
    }

    @Test
    public void checkoutByTheWalletMakesTheReservation() throws Exception {
        login(VISITOR, PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.drawable.index_icn_gengduo);
        Activity more = follow(main);
        tap(more, R.id.meeting_room_tv);
        MeetingList2Act list = tomorrow((MeetingList2Act) follow(more));
        // Cell 16 is 9:00 plus eight hours, 17:00, and two cells end at 18:00, matching the
        // detail's time below.
        tap(pick(list, 16, 2).findViewById(R.id.tv_meeting_order));
        MeetingOrderConfirmActivity confirm = follow(list);
        // not settled here: 80.00 a half hour, no fund, no card: to checkout
        assertEquals("去支付", text(confirm, R.id.to_pay_tv));
        tap(confirm, R.id.to_pay_tv);
        MeetingPayAct pay = follow(confirm);
        // Two half hours at 80.00 each give 160.00.
        assertEquals("160.00元", text(pay, R.id.tv_pay_price));

        // the wallet's pay password and balance are checked by the stand-in's checkout (CheckoutTest)
        tap(pay, R.id.ll_pay_bag);
        tapShown(pay.findViewById(R.id.btn_confirm_pay_mode));
        digits(shownDialog().findViewById(R.id.password_view), PAY_PWD);
        MeetingOrderConfirmDetailActivity detail = followWhenStarted(pay);
        assertTrue(text(detail, R.id.use_time_tv).contains("17:00-18:00"));
        assertEquals("160.00元", text(detail, R.id.pay_amount_tv));
        // lastMeetingOrder takes the member's latest order whose business_type is 5; after the
        // wallet payment its status reads 1.
        assertEquals("1", lastMeetingOrder("1902").getString("status"));
        assertEquals(1, mine("meeting_reserves", "1902").size());
    }

    @Test
    public void aRoomElsewherePaidByTheWalletLeavesTheMeetingFundAlone() throws Exception {
        login(RESIDENT, PWD);
        MeetingList2Act list = residentsRooms(open(MainAct.class));
        tap(list, R.id.tv_top_title);
        // The request is peeked, not consumed, and kept so the site screen's result can be
        // delivered back to the list below.
        Intent asked = shadowOf(list).peekNextStartedActivity();
        MeetingSiteAct sites = follow(list);
        ListView places = (ListView) sites.findViewById(R.id.lv_site);
        assertEquals("创客星·中关村空间", texts(places.getChildAt(1)));
        places.performItemClick(places.getChildAt(1), 1, 1);
        // Hands the chosen site's result code and intent to the list as if the site screen had
        // finished, and settle lets it reload that site's rooms.
        shadowOf(list).receiveResult(asked, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        settle();
        View row = ((ListView) list.findViewById(R.id.meeting_list)).getChildAt(0);
        assertEquals("北辰会议室", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // Cell 3 plus one more slot is 10:30-11:30, and two half hours at 100.00 give the 200.00
        // checked at checkout.
        tapSlot(row, 3);
        tapShown(row.findViewById(R.id.item_time_add));
        tap(row.findViewById(R.id.tv_meeting_order));
        MeetingOrderConfirmActivity confirm = follow(list);
        // not settled in 中关村: 100.00 a half hour, the fund is not offered
        assertFalse(confirm.findViewById(R.id.amount_of_deduction_ll).isShown());
        tap(confirm, R.id.to_pay_tv);
        MeetingPayAct pay = follow(confirm);
        assertEquals("200.00元", text(pay, R.id.tv_pay_price));

        tap(pay, R.id.ll_pay_bag);
        tapShown(pay.findViewById(R.id.btn_confirm_pay_mode));
        digits(shownDialog().findViewById(R.id.password_view), PAY_PWD);
        MeetingOrderConfirmDetailActivity detail = followWhenStarted(pay);
        assertEquals("北辰会议室", text(detail, R.id.meeting_name_tv));
        assertEquals("- 0.00元", text(detail, R.id.meet_fund_discount_tv));
        assertEquals("200.00元", text(detail, R.id.total_amount_tv));
        List<JSONObject> booked = mine("meeting_reserves", "1901");
        // The member's latest reservation records 0.00 taken from the meeting fund.
        assertEquals("0.00", booked.get(booked.size() - 1).getString("meet_fund"));
    }

    @Test
    public void aChosenReminderGoesBackAddressedToTheReservationDetail() throws Exception {
        MeetingAlertAct alert = open(MeetingAlertAct.class);
        ListView options = (ListView) alert.findViewById(R.id.listView);
        // performItemClick needs a view for the item, so the adapter builds the third option's
        // view, at position 2.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        Intent choice = shadowOf(alert).getResultIntent();
        assertEquals(10, shadowOf(alert).getResultCode());
        assertEquals(MeetingOrderConfirmDetailActivity.class.getName(), choice.getComponent().getClassName());
        // The chosen option's name and type are returned as string extras on an intent addressed
        // to the reservation detail screen.
        assertEquals("提前10分钟 2", choice.getStringExtra("name") + " " + choice.getStringExtra("type"));
    }

    @Test
    public void timeCardsAreListedAndBought() throws Exception {
        login("13800001903", PWD);
        // the home tab's card pager opens the cards with the card shown
        Intent cards = new Intent(app, VipCardActivity.class).putExtra("id", "2").putExtra("card_type", 1);
        // Launched with the extras the card pager is described as passing, card id "2" and
        // card_type 1.
        VipCardActivity types = launch(VipCardActivity.class, cards).get();
        settle();
        assertEquals("大会议室·时卡", text(types, R.id.card_type_tv));
        assertEquals("2400.00", text(types, R.id.total_tv));
        tap(types, R.id.pay_tv);
        VipCardPayActivity pay = follow(types);
        tap(pay, R.id.ll_pay_bag);
        tap(pay, R.id.btn_confirm_pay_mode);
        digits(shownDialog().findViewById(R.id.password_view), PAY_PWD);
        // After the wallet payment, the bought card shows in the member's card list with its full
        // hours remaining.
        MyVipCardActivity mine = followWhenStarted(pay);
        String shown = texts(mine.findViewById(R.id.card_list_lv));
        assertTrue(shown, shown.contains("大会议室·20小时卡") && shown.contains("剩余20小时"));
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject lastMeetingOrder(String memberId) throws Exception {
        JSONObject last = null;
        for (JSONObject o : mine("orders", memberId)) {
            // The loop keeps the last matching order in mine()'s order, and leaves null when the
            // member has no such order.
            last = "5".equals(o.optString("business_type")) ? o : last;
        }
        return last;
    }
}
