/*
 * Checks the enterprise address book and chat screens, and the message tab's unread state, against
 * a chat client that the tests can feed. Logging in also signs the member into the chat client
 * under a user name that the conversation list later shows. ImPush.text delivers an incoming
 * message as if the peer had sent it, which lets the tests watch the unread dot and the
 * per-conversation count rise and then clear. Screens are paused, resumed or destroyed through
 * their ActivityController so that their lifecycle matches what the checks need.
 */
package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.v4.EnterpriseAddressBookAct;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.ImPush;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chat: the enterprise address book opens a chat with a colleague; what is sent shows in
 * the chat and on the message tab; a message received raises the tab's unread dot and the
 * conversation's count until it is read. 唐宁 (2501, 市场部) and 沈默 (2502, 研发部/固件组) work
 * at 星火智能科技.
 */
public class ChatTest extends CircleSteps {

    @Test
    public void aColleagueFromTheAddressBook_chatAndTheUnreadCountOnTheMessageTab() throws Exception {
        login("13800002501", PWD);
        // The chat account's user name is what conversation rows show for a peer, e.g. ms2502.
        assertEquals("ms2501", JMessageClient.getMyInfo().getUserName());
        ActivityController<MainAct> shown = launch(MainAct.class, new Intent(app, MainAct.class));
        MainAct main = shown.get();
        settle();
        tap(main, R.drawable.index_icn_address_book);
        EnterpriseAddressBookAct book = follow(main);
        ListView depts = (ListView) book.findViewById(R.id.lv_department);
        // Each department row reads as its name and head count, e.g. 研发部(2).
        assertEquals("研发部(2) | 市场部(1) | ", texts(depts));
        assertTrue(texts((ListView) book.findViewById(R.id.lv_employees)).startsWith("张伟 产品经理 13800000001 | "));
        // Clicking a department opens a new address book screen for it, one level down.
        depts.performItemClick(row(depts, 0), 0, 0);
        EnterpriseAddressBookAct rd = follow(book);
        ListView sub = (ListView) rd.findViewById(R.id.lv_department);
        assertEquals("许阳 硬件工程师 13800001401 | ", texts((ListView) rd.findViewById(R.id.lv_employees)));
        sub.performItemClick(row(sub, 0), 0, 0);
        EnterpriseAddressBookAct team = follow(rd);
        ListView people = (ListView) team.findViewById(R.id.lv_employees);
        assertEquals("沈默 固件工程师 | ", texts(people));
        // Clicking a colleague's row opens a chat with that person.
        people.performItemClick(row(people, 0), 0, 0);

        ChatActivity chat = follow(team);
        assertEquals("沈默", ((android.widget.TextView) chat.findViewById(R.id.tv_top_title)).getText().toString());
        type(chat, R.id.et_chat_input, "晚上的固件评审改到8点");
        tap(chat, R.id.btn_send);
        // The message just sent is the last row of the chat.
        assertTrue(texts((ListView) chat.findViewById(R.id.chat_list)).endsWith("晚上的固件评审改到8点 | "));
        // The screens opened on top are finished, so that the main screen's message tab is what
        // gets checked.
        for (android.app.Activity a : new android.app.Activity[]{chat, team, rd, book}) {
            a.finish();
        }
        tap(main, R.id.tab_message);
        ListView convs = (ListView) main.findViewById(R.id.conv_list_view);
        View dot = main.findViewById(R.id.tab_message).findViewById(R.id.notification_iv);
        assertTrue(texts(convs), texts(convs).startsWith("ms2502 晚上的固件评审改到8点 "));
        // A message one sent oneself does not raise the unread dot.
        assertEquals(View.GONE, dot.getVisibility());

        // 沈默 answers
        assertTrue(ImPush.text("ms2502", "沈默", "ms2501", "收到，8点见"));
        settle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The conversation row now ends with its unread count, 1.
        assertTrue(texts(convs), texts(convs).matches("ms2502 收到，8点见 \\S+ 1 \\| "));

        // The main screen is paused while the chat covers it, as it would be on a device.
        shown.pause();
        convs.performItemClick(row(convs, 0), 1, 1);
        chat = follow(main);
        String lines = texts((ListView) chat.findViewById(R.id.chat_list));
        assertTrue(lines, lines.matches(".*晚上的固件评审改到8点 \\| \\S+ \\S+ 收到，8点见 \\| "));
        chat.finish();
        // Resuming the main screen refreshes the tab, so the read conversation loses both the dot
        // and its count.
        shown.resume();
        settle();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(texts(convs), texts(convs).contains(" 1 |"));
    }

    @Test
    public void oneCannotChatWithOneself_andWithoutAnEnterpriseThereIsNoBook() throws Exception {
        login("13800002501", PWD);
        // The dept_name extra opens that department's list directly.
        EnterpriseAddressBookAct market = launch(EnterpriseAddressBookAct.class,
                new Intent(app, EnterpriseAddressBookAct.class).putExtra("dept_name", "市场部")).get();
        settle();
        ListView people = (ListView) market.findViewById(R.id.lv_employees);
        assertEquals("唐宁 市场专员 13800002501 | ", texts(people));
        // Clicking one's own row is refused with a toast, and no chat screen opens.
        people.performItemClick(row(people, 0), 0, 0);
        settle();
        assertEquals("您不能给自己发私信", toast());
        assertEquals(null, nextScreen(market));

        // This member belongs to no enterprise, so the book shows its refresh view and no
        // employees.
        login(CircleTest.SONGYU, PWD);
        EnterpriseAddressBookAct none = open(EnterpriseAddressBookAct.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.refresh).getVisibility());
        assertEquals(0, rows((ListView) none.findViewById(R.id.lv_employees)).getCount());
    }

    @Test
    public void aClosedScreenGetsNoMoreChatMessages() throws Exception {
        login();
        // Unread counts are cleared first, so the dot starts hidden whatever earlier tests left.
        for (Conversation c : JMessageClient.getConversationList()) {
            c.resetUnreadCount();
        }
        ActivityController<MainAct> shown = launch(MainAct.class, new Intent(app, MainAct.class));
        settle();
        View dot = shown.get().findViewById(R.id.tab_message).findViewById(R.id.notification_iv);
        shown.get().finish();
        // The screen is taken through its whole teardown before the message arrives.
        shown.pause().stop().destroy();
        assertTrue(ImPush.text("ms1003", "王强", JMessageClient.getMyInfo().getUserName(), "收到"));
        settle();
        // The dot of the destroyed screen stays hidden, so nothing updated it after the screen was
        // closed.
        assertEquals(View.GONE, dot.getVisibility());
    }
}
