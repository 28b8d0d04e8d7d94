/*
 * Drives the notice screens through the UI and checks what they show, what they start and what the
 * backend records afterwards. Every test signs in first because the screens load the signed-in
 * member's messages. The helpers below read rows straight from the adapter, skipping the list
 * footer. The paging check counts the member's notices from the backend records instead of using a
 * fixed total, so it follows the seeded data.
 */
package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.mainv4.MeetingOrderConfirmDetailActivity;
import com.cydaren.makerstar.ui.user.NoticeDetailAct;
import com.cydaren.makerstar.ui.user.SystemMsgAct;

import org.json.JSONArray;
import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices and system messages: the message tab's header opens the notices the server
 * holds for the member; a notice linked to an event or a space booking opens it; the notices page
 * by 20; system messages list by business type.
 */
public class NoticeTest extends MeScreens {

    @Test
    public void theMessageTabOpensTheNotices_aLinkedNoticeOpensItsEventOrBooking() throws Exception {
        login("13800001401", PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_message);
        tapShown(main.findViewById(R.id.circle_msg_ll));
        assertEquals(".ui.circle.CircleMsgActivity", nextScreen(main));
        // Takes the circle screen's start off the queue, so the next screen followed from main is
        // the notices one opened on the next tap.
        shadowOf(main).getNextStartedActivity();
        tapShown(main.findViewById(R.id.system_msg_ll));
        NoticeDetailAct notices = follow(main);
        ListView list = (ListView) notices.findViewById(R.id.listView);

        // Rows are found by their message text, so this check does not depend on the order of the
        // notices.
        View event = row(list, "您已成功报名「冬季项目路演日」，请提前十分钟签到。");
        assertEquals("2026-12-14 09:00:00", text(event, R.id.date));
        assertEquals("查看详情", text(event, R.id.detail_tv));
        tap(event.findViewById(R.id.detail_tv));
        // The event screen is only read from the queue of started screens and is never launched.
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(".ui.event.EventDetailAct", opened.getComponent().getShortClassName());
        assertEquals("2", opened.getStringExtra("id"));

        // Unlike the event link, the booking screen is actually launched by follow. The assertions
        // below therefore see the fields it loaded.
        tap(row(list, "您预订的会议室（12月19日 10:00-11:00）已确认。").findViewById(R.id.detail_tv));
        MeetingOrderConfirmDetailActivity booking = follow(notices);
        assertEquals("1401", booking.getIntent().getStringExtra("id"));
        assertEquals("银河路演厅", text(booking, R.id.meeting_name_tv));
        assertTrue(text(booking, R.id.use_time_tv).contains("10:00-11:00"));

        // a notice without a link offers none
        assertEquals(View.GONE, row(list, "元旦假期（1月1日至3日）空间前台暂停服务，门禁正常使用。")
                .findViewById(R.id.detail_tv).getVisibility());
        // what was listed is read now
        assertTrue(record("notices", "1401").getJSONArray("read_member_ids").toString().contains("\"1401\""));
    }

    @Test
    public void noticesComeTwentyAPage_theNextWhenTheListEnds() throws Exception {
        login("13800001404", PWD);
        NoticeDetailAct notices = open(NoticeDetailAct.class);
        ListView list = (ListView) notices.findViewById(R.id.listView);
        // rows() removes the footer, so the first page of 20 notices is counted exactly.
        assertEquals(20, rows(list).getCount());

        // Selects the last row and then fires the idle scroll state by hand, which is what asks
        // the list for the next page. The cast only works because the list itself implements
        // OnScrollListener.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // Example: if 23 records are for everyone or for member 1404, the count goes from 20 to
        // 23.
        assertEquals(noticesOf("1404"), rows(list).getCount());
    }

    @Test
    public void systemMessagesListOneBusinessType() throws Exception {
        login("13800001401", PWD);
        // The "id" extra chooses the business type, and only one message of that type is expected.
        SystemMsgAct msgs = launch(SystemMsgAct.class,
                new Intent(app, SystemMsgAct.class).putExtra("id", "2")).get();
        settle();
        ListView list = (ListView) msgs.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单提醒", text(row, R.id.title));
        assertEquals("您的会议室订单已支付成功。", text(row, R.id.content));
        assertEquals("2026-12-13 09:05:00", text(row, R.id.date));
    }

    /** The notice rows without the list's footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with a footer wraps its adapter in HeaderViewListAdapter. Unwrapping it keeps the
        // footer out of counts and lookups.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The row that shows this notice. */
    private static View row(ListView list, String msg) {
        ListAdapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Passing a null convertView binds a new row each time, so rows already returned are
            // never rebound.
            View row = rows.getView(i, null, list);
            if (msg.equals(text(row, R.id.msg))) {
                return row;
            }
        }
        // Fails with the missing text, so the report shows which notice was expected.
        throw new AssertionError("no notice " + msg);
    }

    /** How many notices the server holds for the member (its own and everyone's). */
    private static int noticesOf(String memberId) throws Exception {
        JSONArray all = new JSONArray(Backend.records("notices"));
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            // optString gives "" when member_id is absent, so such a notice counts as one for
            // everyone.
            String to = all.getJSONObject(i).optString("member_id");
            if (to.isEmpty() || to.equals(memberId)) {
                n++;
            }
        }
        return n;
    }
}
