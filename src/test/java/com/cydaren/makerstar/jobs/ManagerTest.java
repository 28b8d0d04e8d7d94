/*
 * Checks the community-manager dialog that CommunityManagerAct shows, reading its one manager row
 * through onlyManager. Depending on who is logged in, the chat button opens a chat, refuses with a
 * toast, or sends the user to login, while the call button starts a dial intent.
 */
package com.cydaren.makerstar.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.mainv4.CommunityManagerAct;
import com.cydaren.makerstar.widget.CommnunityDialog;
import com.hyphenate.chatuidemo.db.DemoDBManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community manager: CommunityManagerAct (the home shortcut names it, without extras)
 * shows the managers of the member's location with buttons to call and to chat.
 */
public class ManagerTest extends MeScreens {

    @Test
    public void theManagersOfTheMembersLocationAreShown_callAndChatOpenTheirScreens() throws Exception {
        // This member's location has exactly one manager.
        login("13800001401", PWD);
        CommunityManagerAct act = open(CommunityManagerAct.class);
        View manager = onlyManager();
        assertEquals("李娜", text(manager, R.id.manager_name_tv));
        assertEquals("社区经理", text(manager, R.id.manager_post_tv));

        tap(manager.findViewById(R.id.manager_call_tv));
        // getNextStartedActivity takes the intent off the queue, so the chat check below sees only
        // the chat tap's intent.
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the manager's phone as a tel: URI.
        assertEquals("tel:13800000002", call.getDataString());

        tap(manager.findViewById(R.id.manager_chat_tv));
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(".ui.message.ChatActivity", chat.getComponent().getShortClassName());
        assertEquals("ms1002", chat.getStringExtra("targetId"));
        assertEquals("李娜", chat.getStringExtra("conv_title"));
        // Opening the chat also stores the manager's nick in the chat database under the chat user
        // name.
        assertEquals("李娜", DemoDBManager.getInstance().getByChatUserName("ms1002").getNick());

        // closing the dialog closes the screen
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        assertTrue(act.isFinishing());
    }

    @Test
    public void theManagerCannotChatWithHimself() throws Exception {
        // Logged in as the manager, whose number is the one the dial intent used above.
        login("13800000002", PWD);
        CommunityManagerAct act = open(CommunityManagerAct.class);
        tap(onlyManager().findViewById(R.id.manager_chat_tv));
        assertEquals("您不能给自己发私信", toast());
        // Refused with a toast and no screen started.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void loggedOutTheDefaultLocationsManagersAreShown_chatAsksForLogin() throws Exception {
        // Logged out, the default location's manager is shown.
        CommunityManagerAct act = open(CommunityManagerAct.class);
        View manager = onlyManager();
        assertEquals("李娜", text(manager, R.id.manager_name_tv));
        // Clears earlier starts so nextScreen reports only what the chat tap opened.
        shadowOf(act).clearNextStartedActivities();
        tap(manager.findViewById(R.id.manager_chat_tv));
        assertEquals(".ui.user.LoginAct", nextScreen(act));
    }

    /**
     * Requires the shown dialog to be the manager dialog with a visible list holding exactly one
     * item, and returns the laid-out child, so taps reach the row on screen rather than a freshly
     * bound copy.
     */
    private static View onlyManager() {
        Dialog d = shownDialog();
        assertTrue(d instanceof CommnunityDialog);
        ListView list = (ListView) d.findViewById(R.id.manager_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        return list.getChildAt(0);
    }
}
