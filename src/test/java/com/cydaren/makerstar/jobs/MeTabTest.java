/*
 * Drives the Me tab and the screens it opens, acting as a user would and then checking both the
 * views and the server's records, which record() and refs() read back through Backend.records.
 * Each test logs in as a seeded member, or stays logged out, opens MainAct, switches to the Me tab
 * and follows the activities each tap starts. Edits made on a child screen are expected to reach
 * the server and then show on the same MainAct instance, so later assertions depend on the taps
 * made earlier in the same test. The private helpers simulate the gallery and crop round trip,
 * find the favourites list inside its paging view, and count rows without the footer.
 */
package com.cydaren.makerstar.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.user.FragmentMedal;
import com.cydaren.makerstar.ui.user.MemberAct;
import com.cydaren.makerstar.ui.user.MyCollectAct;
import com.cydaren.makerstar.ui.user.PersonalInfoAct;
import com.cydaren.makerstar.ui.user.UserTagAct;
import com.cydaren.makerstar.ui.user.WorkplaceAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre: the Me tab shows the member the server holds; the profile's edits
 * (tags, name, city, an avatar uploaded through Qiniu) are saved and shown; favourites are listed
 * and removed; the workplace and the enterprise's post prompt; member cards and medals; the Me
 * tab's entries. Members 1401-1403 of the seed are used by these tests alone.
 */
public class MeTabTest extends MeScreens {

    @Test
    public void meTabShowsTheMember_profileEditsAreSavedAndShownAfter() throws Exception {
        // Logging in comes first because the logged-out Me tab hides member_name_tv and shows the
        // login prompt instead, as the entries test checks.
        login("13800001401", PWD);
        final MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        assertEquals("许阳", text(main, R.id.member_name_tv));
        assertEquals("星火智能科技", text(main, R.id.company_tv));
        assertEquals("硬件工程师", text(main, R.id.post_name_tv));

        tap(main, R.id.edit_tv);
        // This PersonalInfoAct stays open while the tag screen is used. The name, city and avatar
        // edits below, and the save, all happen on this same instance.
        final PersonalInfoAct info = follow(main);
        assertEquals("许阳", text(info, R.id.et_user_name));
        assertEquals("13800001401", text(info, R.id.tv_user_tel));

        // a tag more, from the profile's tag screen
        tap(info, R.id.ll_user_tag);
        UserTagAct tags = follow(info);
        tap(child(tags.findViewById(R.id.fl_tag_root), "投融资"));
        tap(tags, R.id.next);
        assertTrue(tags.isFinishing());
        // The server's tag_ids is compared as JSON text, so both the order of the ids and their
        // quoting as strings must match.
        assertEquals("[\"2\",\"6\"]", record("members", "1401").getJSONArray("tag_ids").toString());

        // a new name, city and an avatar picked from the gallery and cropped
        type(info, R.id.et_user_name, "许阳阳");
        type(info, R.id.et_user_city, "杭州");
        // The avatar must be picked and cropped before the save tap, so that the cropped file
        // exists when the profile is saved.
        chooseAvatar(info);
        tap(info, R.id.tv_right_text);
        // The save does not finish within the tap, so waitFor polls until the activity finishes.
        // The toast and the server record are only checked after that.
        waitFor("the profile saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        assertEquals("保存成功", toast());
        JSONObject saved = record("members", "1401");
        assertEquals("许阳阳", saved.getString("name"));
        assertEquals("杭州", saved.getString("city"));
        String photo = saved.getString("photo");
        // Only the prefix and suffix are checked because the stored file name is generated. The
        // path is passed as the assertion message so a failure shows it.
        assertTrue(photo, photo.startsWith("/userfiles/") && photo.endsWith(".jpg"));
        // the Me tab shows what was saved
        assertEquals("许阳阳", text(main, R.id.member_name_tv));
    }

    /** The gallery hands back a picture, the crop screen a square of it. */
    private void chooseAvatar(PersonalInfoAct info) throws Exception {
        // The permission is granted before the tap, because the following steps expect the gallery
        // choice to start an activity for result straight away.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info, R.id.ll_choose_image);
        tap(shownDialog().findViewById(R.id.tv_from_gallery));
        // getNextStartedActivityForResult consumes the started intent, so the next call on the
        // following steps returns the crop request rather than this pick again.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        // Returning the file Uri as the pick's data makes the screen start the crop request that
        // is read next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real JPEG is written at the crop's EXTRA_OUTPUT path before the result is delivered,
        // so the screen finds a readable file where it asked for one.
        writeJpeg(new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    @Test
    public void favouritesAreListedAndRemoved_theLastGoneShowsNoData() throws Exception {
        login("13800001401", PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        tap(main, R.id.collect_ll);
        MyCollectAct collect = follow(main);
        ListView list = list(collect);
        // rows() leaves out the paging footer, so the count is the number of favourites shown.
        assertEquals(2, rows(list));
        assertEquals("冬季项目路演日", text(list.getChildAt(0), R.id.title));
        assertEquals("青禾文化传媒", text(list.getChildAt(1), R.id.title));

        // each row's swipe menu deletes it on the server
        tap(child(list.getChildAt(0), "删除"));
        assertEquals(1, rows(list));
        assertEquals("青禾文化传媒", text(list.getChildAt(0), R.id.title));
        // refs reads the server's favourites, so this checks the delete reached the server and not
        // only the list.
        assertEquals("[\"302\"]", refs("1401"));
        tap(child(list.getChildAt(0), "删除"));
        assertEquals("[]", refs("1401"));
        // Once the last favourite is removed, the nodata view replaces the list.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void meTabEntriesOpenTheirScreens_loggedOutTheyAskForLogin() throws Exception {
        // No login here, so the Me tab opens logged out.
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        // Started activities are cleared so nextScreen reads only what the following tap starts.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_to_register_tv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.member_name_tv).getVisibility());
        tap(main, R.id.my_order_tv);
        // Screens are compared by short class name, relative to the app package.
        assertEquals(".ui.user.LoginAct", nextScreen(main));

        login("13800001401", PWD);
        main = open(MainAct.class);
        tap(main, R.id.tab_me);
        // entries and screens are parallel arrays: entries[i] must start screens[i], so adding an
        // entry means adding to both at the same index.
        int[] entries = {R.id.my_order_tv, R.id.my_money_tv, R.id.all_visit_tv, R.id.report_repair_tv,
                R.id.all_answer_tv, R.id.all_package_tv};
        String[] screens = {".ui.user.SapceOrderAct", ".ui.wallet.MyWalletV3Act", ".ui.v3.MyVisitActivity",
                ".ui.property.RepairHistoryAct", ".ui.answer.MyAnswerAct", ".ui.user.MyCrowdsourcingAct"};
        for (int i = 0; i < entries.length; i++) {
            // Clearing before each tap keeps an earlier entry's activity from being read as this
            // one's.
            shadowOf(main).clearNextStartedActivities();
            tapShown(main.findViewById(entries[i]));
            assertEquals(screens[i], nextScreen(main));
        }
    }

    @Test
    public void anEnterprisesListingIsOfferedOnce_andBecomesThePost() throws Exception {
        login("13800001402", PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        // no post yet: no company line
        assertEquals(View.GONE, main.findViewById(R.id.company_tv).getVisibility());
        // Member 1402 has no post, and the tab switch alone raises the enterprise prompt, so a
        // dialog is already showing.
        Dialog prompt = shownDialog();
        assertNotNull(prompt);
        assertEquals("律正企业服务将您列入到企业成员中，您的职场信息将被初始化到个人中心",
                text(prompt.findViewById(R.id.dialog_content_tv)));
        // Confirming the prompt writes the post to the server and fills the company and post lines
        // on the tab.
        tap(prompt.findViewById(R.id.dialog_ok_tv));
        JSONObject post = record("members", "1402").getJSONObject("post");
        assertEquals("304", post.getString("enterprise_id"));
        assertEquals("法务助理", post.getString("post_name"));
        assertEquals("律正企业服务", text(main, R.id.company_tv));
        assertEquals("法务助理", text(main, R.id.post_name_tv));

        // coming back to the tab asks nothing again
        tap(main, R.id.tab_home);
        tap(main, R.id.tab_me);
        // On the second visit to the tab no dialog is shown, so the prompt is offered once.
        assertNull(shownDialog());
    }

    @Test
    public void workplaceIsFilledFromTheEnterprise_namesUnderTwoCharactersAreRefused() throws Exception {
        login("13800001403", PWD);
        // as ImproveInfoAct opens it
        WorkplaceAct work = launch(WorkplaceAct.class, new Intent(app, WorkplaceAct.class)).get();
        settle();
        assertEquals("青禾文化传媒", text(work, R.id.enterprise_name));
        assertEquals("视觉设计", text(work, R.id.position_name));
        assertEquals("2026-12-08青禾文化传媒将你标记为企业员工", text(work, R.id.info));

        type(work, R.id.position_name, "美");
        tap(work, R.id.next);
        assertEquals("职位名称最少不少于两个字", toast());
        // With both fields now one character long, the enterprise message is the one shown, so the
        // enterprise name is checked before the position name.
        type(work, R.id.enterprise_name, "青");
        tap(work, R.id.next);
        assertEquals("企业名称最少不少于两个字", toast());
        // Both refusals leave the server's post_name empty, so nothing is saved until both names
        // are at least two characters long.
        assertEquals("", record("members", "1403").getJSONObject("post").getString("post_name"));

        type(work, R.id.enterprise_name, "青禾文化传媒");
        type(work, R.id.position_name, "资深视觉设计");
        tap(work, R.id.next);
        JSONObject post = record("members", "1403").getJSONObject("post");
        assertEquals("302", post.getString("enterprise_id"));
        assertEquals("资深视觉设计", post.getString("post_name"));
        // After a successful save the workplace screen goes on to the tag screen.
        assertEquals(".ui.user.UserTagAct", nextScreen(work));
    }

    @Test
    public void memberCardsAndMedalsListWhatTheServerHolds() throws Exception {
        login();
        MemberAct cards = open(MemberAct.class);
        ListView list = (ListView) cards.findViewById(R.id.listview);
        // The row count is tied to the server's records rather than a fixed number, so it follows
        // the seed.
        assertEquals(new JSONArray(Backend.records("member_card_services")).length(), list.getAdapter().getCount());
        assertEquals("创客星会员卡", text(list.getChildAt(0), R.id.name));
        assertEquals("会员编号MS20260001", text(list.getChildAt(0), R.id.desc));
        assertEquals("立即注册成为会员,GO", text(list.getChildAt(1), R.id.desc));
        idleFor(1100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent card = shadowOf(cards).getNextStartedActivity();
        // Clicking the first card starts an activity carrying that card's id and card_id as string
        // extras.
        assertEquals("1", card.getStringExtra("id"));
        assertEquals("MS20260001", card.getStringExtra("card_id"));

        // no screen of the app shows the medals fragment; a plain host does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so after settle its grid can be found from the
        // host activity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMedal()).commitNow();
        settle();
        GridView grid = (GridView) host.findViewById(R.id.gridView);
        assertEquals(new JSONArray(Backend.records("medals")).length(), grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Clicking the first medal shows a dialog with that medal's description.
        assertEquals("注册成为创客星会员", text(shownDialog().findViewById(R.id.medal_desc_tv)));
    }

    /** The favourites' rows, without the paging footer. */
    private static int rows(ListView list) {
        // A ListView with footers counts them in getCount. For example, a count of 3 with one
        // footer gives 2 rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static ListView list(MyCollectAct collect) {
        // The list is the first AbsListView among the paging view's children. If there is none, an
        // AssertionError is thrown rather than returning null.
        ViewGroup paging = (ViewGroup) collect.findViewById(R.id.pagingview);
        for (int i = 0; i < paging.getChildCount(); i++) {
            if (paging.getChildAt(i) instanceof AbsListView) {
                return (ListView) paging.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** What the member has as favourites now (their ref ids). */
    private static String refs(String memberId) throws Exception {
        JSONArray all = new JSONArray(Backend.records("favourites"));
        JSONArray refs = new JSONArray();
        // Records are filtered by member_id and their ref_id values are kept in the server's
        // order. The result's JSON text, such as ["302"] or [], is what the test compares.
        for (int i = 0; i < all.length(); i++) {
            if (memberId.equals(all.getJSONObject(i).getString("member_id"))) {
                refs.put(all.getJSONObject(i).getString("ref_id"));
            }
        }
        return refs.toString();
    }

    /** A small photo, as a camera or the crop screen writes it. */
    private static void writeJpeg(File f) throws Exception {
        // The crop output path may point into a directory that does not exist yet, so parent
        // directories are created first.
        f.getParentFile().mkdirs();
        // The image is RGB without alpha, which ImageIO's JPEG writer accepts. One pixel is set so
        // the image is not a single colour.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        img.setRGB(4, 4, 0x3366cc);
        ImageIO.write(img, "jpg", f);
    }
}
