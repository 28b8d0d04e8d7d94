/*
 * Drives the entrepreneurship screens under Robolectric, then checks both what the screens show
 * and the JSON records that Backend.records returns afterwards. Each test signs in with loginAs,
 * launches or follows activities, taps views, and asserts on toasts, view texts and stored fields.
 * A screen that is opened for a result is wired by hand: the test reads the started intent from
 * the shadow activity, launches the target with it, and feeds its result back with receiveResult.
 * The voting test keeps a second copy of the list open from the same intent, to show that the
 * server still counts a member's vote only once.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.entrepreneurship.EducationTypeAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntryTeamInfoAct;
import com.cydaren.makerstar.ui.entrepreneurship.SignUpSecondAct;
import com.cydaren.makerstar.ui.entrepreneurship.VoteAct;
import com.cydaren.makerstar.ui.entrepreneurship.VoteDetailAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The entrepreneurship programme: applying in two steps, and voting for projects once. */
public class EntrepreneurTest extends EventsTestBase {

    private EntrepreneurshipMainAct programme() throws Exception {
        // Launches the programme's main screen with the id extra it reads, and settles so that its
        // loaded content is in place before the caller asserts.
        EntrepreneurshipMainAct home = launch(EntrepreneurshipMainAct.class,
                new Intent(app, EntrepreneurshipMainAct.class).putExtra("id", "1804")).get();
        settle();
        return home;
    }

    /** Picks a photo from the gallery for the grid, as the chooser's gallery button asks. */
    private void pickPhoto(EntryTeamInfoAct form, int grid, int color) throws Exception {
        GridView g = (GridView) form.findViewById(grid);
        // Advances the clock 1100 ms before the item click, the same wait that tapRow and choose
        // use before each tap.
        idleFor(1100);
        // Clicking the grid's first cell opens the chooser dialog, whose gallery button is tapped
        // next.
        g.performItemClick(row(g, 0), 0, 0);
        tap(shownDialog().findViewById(R.id.tv_from_gallery));
        // The grid id is part of the file name, so the licence photo and the identity card photo
        // land in separate cache files and the second cannot overwrite the first.
        File f = new File(app.getCacheDir(), "photo-" + grid + ".jpg");
        // Writes a solid-colour 64×48 JPEG at quality 90, so the form receives a real image file
        // to upload.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The gallery tap only records an activity-for-result request. It is answered here with
        // RESULT_OK and a file: Uri, as a gallery app would answer.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Lets the form handle the result before the caller picks the next photo or taps next.
        settle();
    }

    /** Opens the option list the tap asked for, picks the option and hands it back. */
    private void choose(Activity from, int id, String option) throws Exception {
        tap(from, id);
        // Robolectric does not start the requested option list. The list is launched from the
        // recorded intent, so the extras of that intent decide which options it shows.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        EducationTypeAct list = launch(EducationTypeAct.class, asked.intent).get();
        settle();
        tapRow((ListView) list.findViewById(R.id.education_list), option);
        // The list's result code and intent, set by the row tap, go back to the asking screen
        // under the original request intent, and that screen then fills its field.
        shadowOf(from).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Depth-first search for the first EditText under v, or null when there is none. The
     * team-member dialog's input is found by its type through the decor view.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the first team_applies record whose member_id matches. If there is none, it throws
     * AssertionError naming the member, so the test fails with a clear message instead of a null
     * dereference.
     */
    private static JSONObject applyOf(String member) throws Exception {
        JSONArray all = new JSONArray(Backend.records("team_applies"));
        for (int i = 0; i < all.length(); i++) {
            if (member.equals(all.getJSONObject(i).optString("member_id"))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no application of " + member);
    }

    @Test
    public void aTeamAppliesInTwoStepsFromTheProgrammePage() throws Exception {
        loginAs(1831);
        EventDetailAct event = launch(EventDetailAct.class, new Intent(app, EventDetailAct.class).putExtra("id", "1801")).get();
        settle();
        // The event list row opens the programme screen, which follow then picks up.
        tapRow((ListView) event.findViewById(R.id.listview_event), "2030创客星入驻创活节");
        EntrepreneurshipMainAct home = follow(event);
        assertEquals("2030创客星入驻创活节", text(home, R.id.tv_title));
        String news = rows((ListView) home.findViewById(R.id.news_list));
        // The 初审安排 news item must appear before the 报名开启 item in the bound rows.
        assertTrue(news, news.indexOf("初审安排") > 0 && news.indexOf("初审安排") < news.indexOf("报名开启"));

        tap(home, R.id.btn_apply);
        EntryTeamInfoAct first = follow(home);
        type(first, R.id.et_company_name, "云帆机器人");
        type(first, R.id.et_team_name, "贺一鸣");
        type(first, R.id.et_team_phone, "13800001831");
        type(first, R.id.et_team_email, "heyiming@example.com");
        // The licence grid and the identity card grid each get their own photo; the first step
        // later refuses to proceed while the licence is missing.
        pickPhoto(first, R.id.cefcate_image_root, Color.BLUE);
        pickPhoto(first, R.id.pccard_image_root, Color.RED);
        tap(first, R.id.btn_next);
        assertEquals("保存成功", toast());
        // The first step stores the application with apply_status "0" before the second screen
        // opens.
        assertEquals("0", applyOf("1831").getString("apply_status"));

        SignUpSecondAct second = follow(first);
        type(second, R.id.et_project_name, "仓储协作机器人");
        type(second, R.id.et_project_descript, "替人搬运货箱的协作机器人");
        choose(second, R.id.tv_phases, "天使轮");
        choose(second, R.id.tv_domain, "智能硬件");
        GridView team = (GridView) second.findViewById(R.id.team_root);
        idleFor(1100);
        // The first team cell opens an AlertDialog, and its positive button adds the typed member
        // to the team list.
        team.performItemClick(row(team, 0), 0, 0);
        AlertDialog add = (AlertDialog) shownDialog();
        editIn(add.getWindow().getDecorView()).setText("江雨");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CheckBox) second.findViewById(R.id.cb_agree)).setChecked(true);
        tap(second, R.id.btn_submit);
        assertEquals("报名已提交", toast());

        JSONObject sent = applyOf("1831");
        // Compares five fields in one string. apply_status moves from "0" to "1" on submit, the
        // picked phase and domain are stored as codes, and teams holds the added member.
        assertEquals("1 仓储协作机器人 ph3 dm1 [{\"real_name\":\"江雨\"}]", sent.getString("apply_status") + " "
                + sent.getString("project_name") + " " + sent.getString("project_phases") + " "
                + sent.getString("project_domain_id") + " " + sent.getJSONArray("teams"));
        // The uploaded photos are stored as server paths under /userfiles/teamentered/ and not as
        // the local file: Uris.
        assertTrue(sent.getString("business_license_img").startsWith("/userfiles/teamentered/"));
        assertTrue(sent.getString("identity_card_img").startsWith("/userfiles/teamentered/"));
        // The first step finishes, and the still-open home screen updates its status and button
        // text without being relaunched.
        assertTrue(first.isFinishing());
        assertEquals("已提交报名", text(home, R.id.tv_apply_status));
        assertEquals("查看我的报名", text(home, R.id.btn_apply));
    }

    @Test
    public void theFirstStepPromptsForWhatIsMissing() throws Exception {
        loginAs(1832);
        EntrepreneurshipMainAct home = programme();
        assertEquals("立即报名", text(home, R.id.btn_apply));
        tap(home, R.id.btn_apply);
        EntryTeamInfoAct first = follow(home);
        tap(first, R.id.btn_next);
        // Validation runs in order. An empty company name is refused first, then a one-character
        // name (the limit is 2–30 characters), then the missing licence.
        assertEquals("请填写公司名称", toast());
        type(first, R.id.et_company_name, "云");
        tap(first, R.id.btn_next);
        assertEquals("公司名称字数为2-30字", toast());
        type(first, R.id.et_company_name, "晓墨设计");
        tap(first, R.id.btn_next);
        assertEquals("请上传营业执照", toast());
        // No screen is started while any check fails.
        assertNull(nextScreen(first));
    }

    @Test
    public void aMemberVotesForAProjectOnce() throws Exception {
        loginAs(1833);
        EntrepreneurshipMainAct home = programme();
        tap(home, R.id.btn_vote);
        Intent opened = shadowOf(home).getNextStartedActivity();
        VoteAct votes = launch(VoteAct.class, opened).get();
        // A second VoteAct built from a copy of the same intent loads before the vote, so its row
        // still offers the vote button.
        VoteAct stale = launch(VoteAct.class, new Intent(opened)).get();
        settle();
        ListView list = (ListView) votes.findViewById(R.id.vote_list);
        assertTrue(rows(list), rows(list).indexOf("智能药盒") < rows(list).indexOf("社区旧衣回收"));

        tapRow(list, "社区旧衣回收");
        ShadowActivity.IntentForResult asked = shadowOf(votes).getNextStartedActivityForResult();
        VoteDetailAct detail = launch(VoteDetailAct.class, asked.intent).get();
        settle();
        assertEquals("1票 投TA一票", text(detail, R.id.vote_count) + " " + text(detail, R.id.btn_vote));
        tap(detail, R.id.btn_vote);
        assertEquals("投票成功", toast());
        assertEquals("2票 已投票", text(detail, R.id.vote_count) + " " + text(detail, R.id.btn_vote));
        assertFalse(detail.findViewById(R.id.btn_vote).isEnabled());
        // Handing the detail screen's result code back to the list makes it refresh; no data
        // intent is needed.
        shadowOf(votes).receiveResult(asked.intent, shadowOf(detail).getResultCode(), null);
        settle();
        // The row is rebuilt through the adapter, so it reflects the refreshed count and the
        // disabled vote button.
        View row = row(list, rowWith(list, "社区旧衣回收"));
        assertEquals("2", text(row.findViewById(R.id.vote_count)).trim());
        assertFalse(row.findViewById(R.id.vote).isEnabled());

        // the list opened before still offers the vote: the server counts it once
        ListView old = (ListView) stale.findViewById(R.id.vote_list);
        // getChildAt indexes only the visible children, so the adapter position is shifted by
        // getFirstVisiblePosition.
        tapShown(old.getChildAt(rowWith(old, "社区旧衣回收") - old.getFirstVisiblePosition()).findViewById(R.id.vote));
        assertEquals("您已为该项目投过票", toast());
        // Two voter ids remain after both taps, so the stale screen's vote added nothing.
        assertEquals(2, record("vote_teams", "2").getJSONArray("voter_member_ids").length());
    }

    @Test
    public void theLoadingImageStaysHiddenOnceTheListHasLoaded() throws Exception {
        EducationTypeAct list = open(EducationTypeAct.class);
        // The progress view is already gone at launch. After 1000 ms the loading image must still
        // not be visible.
        assertEquals(View.GONE, list.findViewById(R.id.progressing).getVisibility());
        idleFor(1000);
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.loading_image).getVisibility());
    }

    @Test
    public void aScreenRecreatedOnARotationComesBack() throws Exception {
        // recreate waits for the new screen's window at once, without the clock passing a frame
        ShadowChoreographer.setPaused(false);
        ActivityController<EducationTypeAct> shown = launch(EducationTypeAct.class, new Intent(app, EducationTypeAct.class));
        settle();
        // Recreating the activity, as a rotation does, must rebuild the screen with its title
        // text.
        shown.recreate();
        settle();
        assertEquals("学历", ((TextView) shown.get().findViewById(R.id.tv_top_title)).getText().toString());
    }
}
