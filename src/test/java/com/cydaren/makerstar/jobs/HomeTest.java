/*
 * Drives the home tab, its quick-entry tools, home search with its kept history, the pop-up ad
 * with the health code, and the location list, checking what each screen shows against the
 * server's records read through records and record. Most checks share one order: forgetStarted
 * clears what the screen has started, a tap follows, then started, follow or screen read the
 * activity that tap launched. Several tests also wait on polled conditions and settle before
 * reading views, because lists and dialogs fill in only after the server answers.
 */
package com.cydaren.makerstar.jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.database.DBManager;
import com.cydaren.makerstar.database.HistoryEntity;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.home.MainSearchAct;
import com.cydaren.makerstar.ui.v3.LocationListActivity;
import com.cydaren.makerstar.ui.v3.QuickEntryActivity;
import com.cydaren.makerstar.widget.AdViewDialog;
import com.cydaren.makerstar.widget.HealthCodeDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home workbench, its quick tools, meeting-room card and search, the pop-up ad and the
 * health code.
 */
public class HomeTest extends HomeNewsTestBase {

    @Test
    public void homeTabShowsTheServersWorkbench_andFollowsTheChosenLocation() throws Exception {
        // A member made just for this test; its mobile is used again later to read back the member
        // record the location choice updates.
        String mobile = freshMember();
        login(mobile, PWD);
        // The controller is kept, not just the activity, so the test can pause and resume this
        // same MainAct after the location changes.
        ActivityController<MainAct> ctl = launch(MainAct.class, new Intent(app, MainAct.class));
        final MainAct main = ctl.get();
        // isShown is true only when the view and all its ancestors are visible, so this waits
        // until the home list is actually on screen.
        waitFor("home list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.articles_layout).isShown();
            }
        });
        // Lets any work still running after the list appears finish before sections and the ticker
        // are read.
        settle();
        // the ticker starts with the newest headline
        ListView ticker = (ListView) main.findViewById(R.id.headline_lv);
        // Binds row 0 through the adapter with no recycled view, so the title is read even if the
        // ticker has not laid that row out.
        String first = ((TextView) ticker.getAdapter().getView(0, null, ticker)
                .findViewById(R.id.title_name_tv)).getText().toString();
        JSONArray headlines = records("headlines");
        // The first headline's create_date must compare at least equal to every headline's. Plain
        // string comparison orders dates correctly only when they all share one fixed-width
        // format.
        for (int i = 0; i < headlines.length(); i++) {
            assertTrue(record("headlines", "title", first).getString("create_date")
                    .compareTo(headlines.getJSONObject(i).getString("create_date")) >= 0);
        }
        // each section shows records the server holds
        Object[][] sections = {{R.id.product_root, "products", "product_name"}, {R.id.service_root, "service_categories",
                "name"}, {R.id.feed_listview, "feeds", "content"}, {R.id.location_root, "locations", "location_name"},
                {R.id.event_root, "events", "title"}, {R.id.channel_listview, "channels", "name"},
                {R.id.articles_lv, "articles", "title"}, {R.id.team_root, "enterprises", "name"}};
        // Each row pairs a section's view id with a record kind and the field whose text should
        // appear there.
        for (Object[] section : sections) {
            List<String> shown = texts(main.findViewById((Integer) section[0]));
            JSONArray all = records((String) section[1]);
            int i = 0;
            // Walks the records until one's field is among the shown texts, so one matching record
            // is enough. With three records and none shown, i becomes 1 and 2, then the check 3 <
            // 3 fails with the kind and the shown texts.
            while (!shown.contains(all.getJSONObject(i).getString((String) section[2]))) {
                assertTrue(section[1] + ": " + shown, ++i < all.length());
            }
        }
        String here = ((TextView) main.findViewById(R.id.location_name_tv)).getText().toString();
        // The title must name a location the server holds; the name itself is the failure message.
        assertNotNull(here, record("locations", "location_name", here));

        // the title opens the location list; the chosen location becomes the member's
        tap(main, R.id.location_name_tv);
        // The activity the title tap started, typed by the variable it is assigned to.
        LocationListActivity list = follow(main);
        final JSONObject beijing = record("locations", "location_name", "创客星·中关村空间");
        tap(textView(list.findViewById(R.id.location_lv), beijing.getString("location_name")));
        // Picking a row ends the list screen.
        assertTrue(list.isFinishing());
        // The choice is stored on the server: the member record's current_location_id must now be
        // the picked location's id.
        assertEquals(beijing.getString("id"), record("members", "mobile", mobile).getString("current_location_id"));

        // Pausing and resuming makes MainAct pick up the new location; the title is then polled
        // until it shows the chosen name.
        ctl.pause().resume();
        waitFor("new location", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return beijing.getString("location_name").equals(((TextView) main.findViewById(R.id.location_name_tv)).getText());
            }
        });
        // the events of the chosen city come first
        View firstEvent = ((ViewGroup) main.findViewById(R.id.event_root)).getChildAt(0);
        // The text in the first event card's location_name view is used as the title for looking
        // up that event's record.
        String title = ((TextView) firstEvent.findViewById(R.id.location_name)).getText().toString();
        // The first card must belong to the same city as the chosen location.
        assertEquals(beijing.getString("city_id"), record("events", "title", title).getString("city_id"));
    }

    @Test
    public void eachQuickToolOpensItsScreen() throws Exception {
        login();
        MainAct main = open(MainAct.class);
        View quick = main.findViewById(R.id.quick_entry_ll);
        // Each pair is a label in the quick-entry row and the simple class name of the screen it
        // should open.
        String[][] desk = {{"会议室", "MeetingList2Act"}, {"空调", "AirControlV2Act"}, {"报事报修", "RepairSelectTypeAct"},
                {"访客邀请", "LocationVisitorAct"}, {"更多", "QuickEntryActivity"}};
        for (String[] tool : desk) {
            // Clears earlier starts so started returns only what this tool's tap launched.
            forgetStarted(main);
            tap(textView(quick, tool[0]));
            // The label is the failure message, so a wrong mapping names the tool.
            assertEquals(tool[0], tool[1], screen(started(main)));
        }
        // the member's meeting-room card opens the cards on sale with its own type chosen
        View card = (View) textView(main.findViewById(R.id.vip_card_vp), "大会议室·时卡").getParent().getParent();
        // The card is two levels above its title text; the tap goes to its card_rl area.
        tap(card.findViewById(R.id.card_rl));
        // The screen opened from the card must preselect the same card type as the card that was
        // tapped.
        assertEquals("大会议室·时卡", ((TextView) follow(main).findViewById(R.id.card_type_tv)).getText().toString());
        QuickEntryActivity more = open(QuickEntryActivity.class);
        // Fine location is granted before the tiles are tapped, so every tile is expected to start
        // a screen rather than stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Object[][] tiles = {{R.id.work_place_tv, "MapRoomActivity"}, {R.id.event_place_tv, "VenuesActivity"},
                {R.id.appointment_visit_tv, "LocationAppointmentAct"}, {R.id.meeting_room_tv, "MeetingList2Act"},
                {R.id.report_repairs_tv, "RepairSelectTypeAct"}, {R.id.air_conditioner_tv, "AirControlV2Act"},
                {R.id.address_book_tv, "EnterpriseAddressBookAct"}, {R.id.invite_visitors_tv, "LocationVisitorAct"},
                {R.id.taking_caocao_tv, "CommonWebViewAct"}, {R.id.fj_home_tv, "WebViewAct"},
                {R.id.tcjf_tv, "ParkingActivity"}, {R.id.facilitator_tv, "ResourceListAct"},
                {R.id.crowd_sourcing_tv, "DemandListActivity"}, {R.id.answer_tv, "AnswerListAct"}};
        for (Object[] tile : tiles) {
            forgetStarted(more);
            tap(more, (Integer) tile[0]);
            Intent next = started(more);
            // The failure message is the tile's resource entry name, taken from its view id.
            assertEquals(more.getResources().getResourceEntryName((Integer) tile[0]), tile[1], screen(next));
            // For this one tile the started intent is also launched, and its web view must load
            // the URL held in the configs record under caocao_url.
            if (tile[0].equals(R.id.taking_caocao_tv)) {
                String url = record("configs", "key", "caocao_url").getString("value");
                assertEquals(url, loaded(launch(CommonWebViewAct.class, next).get(), R.id.webview));
            }
        }
    }

    @Test
    public void residentOnlyToolsRefuseOthers() throws Exception {
        // A newly made member is not a resident, so the home row shows a different set of tools
        // from a logged-in resident's.
        login(freshMember(), PWD);
        MainAct main = open(MainAct.class);
        assertEquals(Arrays.asList("找办公室", "找场地", "预约参观", "企业通讯录", "更多"),
                texts(main.findViewById(R.id.quick_entry_ll)));
        QuickEntryActivity more = open(QuickEntryActivity.class);
        // Cleared once before all three taps, so the final null check proves none of them started
        // a screen.
        forgetStarted(more);
        tap(more, R.id.report_repairs_tv);
        assertEquals("您不是入驻用户，暂无此功能权限", toast());
        tap(more, R.id.invite_visitors_tv);
        assertEquals("仅入驻用户可邀请访客，请联系社区经理办理入驻", toast());
        tap(more, R.id.air_conditioner_tv);
        // This refusal text comes from a string resource, not a literal.
        assertEquals(more.getString(R.string.no_settled), toast());
        assertNull(started(more));
    }

    @Test
    public void homeSearchFindsTheServersRecords_keepsQueries_andWantsText() throws Exception {
        // No login: search works for a logged-out user.
        MainSearchAct search = open(MainSearchAct.class);
        // Searching with the field still empty is refused with a toast, before any request.
        tap(search, R.id.search);
        assertEquals("搜索的内容不能为空", toast());
        type(search, R.id.editText, "入驻");
        tap(search, R.id.search);
        ListView results = (ListView) search.findViewById(R.id.listView);
        assertTrue(texts(results).contains("空间入驻流程"));
        type(search, R.id.editText, "没有这样的内容");
        tap(search, R.id.search);
        // A query with no matches shows the no-data view.
        assertTrue(search.findViewById(R.id.tv_no_data).isShown());

        List<String> kept = new ArrayList<String>();
        // Reads the stored history for the key "3" straight from the database.
        for (HistoryEntity h : new DBManager(app).query("3")) {
            kept.add(h.getName());
        }
        // Queries are kept newest first: the later, unmatched query comes before the first one.
        assertEquals(Arrays.asList("没有这样的内容", "入驻"), kept);
        // A newly opened search screen lists the same history the database holds, in the same
        // order.
        assertEquals(kept, texts(open(MainSearchAct.class).findViewById(R.id.hlistView)));

        // a news result opens its CMS page, which the stand-in serves
        type(search, R.id.editText, "入驻");
        tap(search, R.id.search);
        forgetStarted(search);
        tapRow(results, "空间入驻流程");
        String url = loaded(follow(search), R.id.wv_cms_detail);
        // The detail page must come from the server's CMS news path.
        assertTrue(url, url.startsWith(api() + "/mobile/cms/newsDetail/"));
        // Fetches the loaded page and checks it carries the article's title.
        assertTrue(page(url).contains("空间入驻流程"));
    }

    @Test
    public void searchHistoryKeepsEachQueryOnce_andClearsForGood() throws Exception {
        MainSearchAct search = open(MainSearchAct.class);
        // The first query is repeated to test what happens to duplicates.
        for (String words : new String[]{"入驻", "没有这样的内容", "入驻"}) {
            type(search, R.id.editText, words);
            tap(search, R.id.search);
        }
        MainSearchAct again = open(MainSearchAct.class);
        ListView history = (ListView) again.findViewById(R.id.hlistView);
        // The repeated query is stored once and moves back to the top: three searches leave two
        // entries.
        assertEquals(Arrays.asList("入驻", "没有这样的内容"), texts(history));

        tap(again, R.id.tv_clear);
        // Clearing empties the list on the screen that is already open.
        assertEquals(new ArrayList<String>(), texts(history));
        type(again, R.id.editText, "入驻");
        tap(again, R.id.search);
        // After clearing, a fresh screen shows only the query typed since, so the old entries were
        // removed from storage and not just from the list.
        assertEquals(Arrays.asList("入驻"), texts(open(MainSearchAct.class).findViewById(R.id.hlistView)));
    }

    @Test
    public void popUpAdOncePerDay_andTheMembersHealthCode() throws Exception {
        login();
        MainAct main = open(MainAct.class);
        // The ad dialog appears on its own once MainAct has loaded; no tap is needed.
        waitFor("pop-up ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() instanceof AdViewDialog;
            }
        });
        tap(shownDialog().findViewById(R.id.close));
        // Closing it leaves no dialog shown.
        assertNull(shownDialog());

        // the member's code is green (status "0"): the card shows it and opens the server's page
        ImageView card = (ImageView) main.findViewById(R.id.health_code_iv);
        // A green code shows as the drawable created from R.drawable.green_code.
        assertEquals(R.drawable.green_code, shadowOf(card.getDrawable()).getCreatedFromResId());
        forgetStarted(main);
        tap(main, R.id.health_code_ll);
        // Tapping the card starts a screen whose url extra is the configs value under
        // health_code_url.
        assertEquals(record("configs", "key", "health_code_url").getString("value"), started(main).getStringExtra("url"));
        // the dialog draws the park code (is_ovupark) green, without a check-in button
        tap(main, R.id.health_code_enter_iv);
        final Dialog health = shownDialog();
        assertTrue(health instanceof HealthCodeDialog);
        waitFor("green code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The image must be a BitmapDrawable, or the cast throws inside the poll.
                Bitmap qr = ((BitmapDrawable) ((ImageView) health.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
                int[] px = new int[qr.getWidth() * qr.getHeight()];
                qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
                // Returns true at the first pixel exactly matching the green; with none, the poll
                // keeps waiting until the QR image is drawn in that colour.
                for (int p : px) {
                    if (p == Color.parseColor("#00b51d")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A green code hides the check-in button as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, health.findViewById(R.id.confirm_btn).getVisibility());
        // Dismissed so it is not the shown dialog when MainAct opens again.
        health.dismiss();

        // the same day the ad is not shown again
        open(MainAct.class);
        // Having closed the ad once, the member does not see it again when MainAct opens later.
        assertFalse(shownDialog() instanceof AdViewDialog);
    }

    /** Searched after moving with the keys, the screen touched before the answer comes. */
    @Test
    public void aTouchWhileALocationSearchRunsFindsTheListInStep() throws Exception {
        // The list screen opens without login.
        LocationListActivity list = open(LocationListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.location_lv);
        // Three location rows are laid out before any search.
        assertEquals(3, lv.getChildCount());
        // Leaves touch mode, as the list sees after key navigation.
        lv.onTouchModeChanged(false);
        type(list, R.id.search_edit, "中关村");
        ((EditText) list.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Touch mode returns before the search answer arrives, so the answer must refresh a list
        // that has just changed mode.
        lv.onTouchModeChanged(true); // as the window tells it on the first touch
        settle();
        // Only one location matches the query once the answer is in.
        assertEquals(1, lv.getAdapter().getCount());
    }
}
