/*
 * Each test makes or signs in a member, drives the settings screens and checks both the views and
 * the backend's answers. Bound logins are created through requests sent outside the app before it
 * signs in. Cache clearing is checked on a file written into the app's cache directory. A password
 * change or write-off is confirmed by a direct sign-in request that now fails. Logout is checked
 * on the stored user and the Me tab. The update test relies on the static update flag being set
 * before the main screen opens and follows the offer through to the installer intent.
 */
package com.cydaren.makerstar.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.AboutAct;
import com.cydaren.makerstar.ui.app.CancellationActivity;
import com.cydaren.makerstar.ui.app.FeedBackAct;
import com.cydaren.makerstar.ui.app.SettingAct;
import com.cydaren.makerstar.ui.user.BindOpenUserAct;
import com.cydaren.makerstar.ui.user.ModifyPwdAct;
import com.cydaren.makerstar.ui.v3.FeedBackOrderAct;
import com.cydaren.makerstar.util.AppPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

import static com.cydaren.makerstar.jobs.AccountSteps.ask;
import static com.cydaren.makerstar.jobs.AccountSteps.freshMobile;
import static com.cydaren.makerstar.jobs.AccountSteps.registerElsewhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: from the Me tab, the bound logins, clearing the cache, about, feedback and its
 * record, a new password (the old one then fails), logout; the account write-off; the update the
 * stand-in offers when the app starts, downloaded up to the installer.
 */
public class SettingsTest extends AppTest {

    @Test
    public void settingsFromTheMeTab() throws Exception {
        // A new mobile number so the account and its bindings start empty.
        String mobile = freshMobile();
        JSONObject member = registerElsewhere(mobile, "first123");
        // The member's token binds a third-party login of type 2 under a nickname, so the binding
        // list has one bound row.
        ask("/member/thirdLogin/centerBind", member.getString("token"), "openId", "qq" + mobile,
                "thirdType", "2", "nickName", "QQ小号");
        login(mobile, "first123");
        // A file in the cache directory gives the cache size something to count and clearing
        // something to delete.
        File cached = new File(app.getCacheDir(), "cached.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[64 * 1024]);
        out.close();

        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        tap(main, R.id.setting_tv);
        SettingAct settings = follow(main);
        // The platform row holds one child.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.ll_platform_root)).getChildCount());

        tap(settings, R.id.tr_bind_user);
        BindOpenUserAct bound = follow(settings);
        ListView rows = (ListView) bound.findViewById(R.id.lv_open_user);
        // Adapter rows are built directly: row 1 is the bound third-party login, row 0 is one not
        // bound.
        View qq = rows.getAdapter().getView(1, null, rows);
        assertEquals("QQ小号", text(qq, R.id.tv_platform_nick));
        assertEquals("解除绑定", text(qq, R.id.btn_bind));
        assertEquals("绑定", text(rows.getAdapter().getView(0, null, rows), R.id.btn_bind));

        TextView cache = (TextView) settings.findViewById(R.id.memory_size_tv);
        // The size shown is given in KB before clearing.
        assertTrue(cache.getText().toString().endsWith("KB")); // the 64 KB file and the images seen so far
        tap(cache);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the clearing run before the file and the label are checked.
        settle();
        assertFalse(cached.exists());
        // After clearing, the label reads zero and the written file is gone.
        assertEquals("0K", cache.getText().toString());

        tap(settings, R.id.tr_about);
        AboutAct about = follow(settings);
        // The version label is the app name followed by the version name.
        assertEquals(app.getString(R.string.app_name) + "1.0", text(about.getWindow().getDecorView(), R.id.tv_about_version));
        tap(about, R.id.version_layout);
        CommonWebViewAct versions = follow(about);
        // The versions screen loads a URL into its web view, which is fetched again to check the
        // page holds a version entry.
        String page = shadowOf((WebView) versions.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(AccountSteps.get(page).contains("V1.1"));

        tap(settings, R.id.feedback);
        FeedBackAct feedback = follow(settings);
        String said = "会议室投影仪无法连接 " + mobile;
        type(feedback, R.id.edit_content, said);
        tap(feedback, R.id.btn_sunmit);
        assertEquals("感谢您的反馈", toast());
        assertTrue(feedback.isFinishing());
        // The stored feedback records contain the text, which includes the mobile number so it is
        // this test's entry.
        assertTrue(Backend.records("feedbacks").contains(said));
        tap(settings, R.id.feedback);
        FeedBackAct again = follow(settings);
        tap(again, R.id.tv_right_text);
        FeedBackOrderAct record = follow(again);
        ListView list = (ListView) record.findViewById(R.id.feedback_list);
        // The first row of the feedback record shows the text just sent.
        assertEquals(said, text(list.getAdapter().getView(0, null, list), R.id.item_content));

        tap(settings, R.id.tr_modify_pwd);
        ModifyPwdAct modify = follow(settings);
        type(modify, R.id.et_old_pwd, "first123");
        // A new password equal to the old one is refused with a toast and the screen stays open.
        type(modify, R.id.et_new_pwd, "first123");
        type(modify, R.id.et_new_pwd2, "first123");
        tap(modify, R.id.btn_modify_pwd);
        assertEquals("新密码不能与原密码相同", toast());
        type(modify, R.id.et_new_pwd, "second123");
        type(modify, R.id.et_new_pwd2, "second123");
        tap(modify, R.id.btn_modify_pwd);
        // With a different new password the change succeeds and the screen closes.
        assertEquals("密码修改成功", toast());
        assertTrue(modify.isFinishing());

        tap(settings, R.id.btn_logout);
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        assertTrue(settings.isFinishing());
        // Logging out clears the stored token.
        assertNull(AppPreference.I().getUser().getToken());
        // The Me tab switches back to the sign-in prompt and hides the member name.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_to_register_tv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.member_name_tv).getVisibility());

        // the old password no longer signs in, the new one does
        assertEquals("1002", ask("/member/memberAccount/acct", null, "login_name", mobile, "pwd", "first123")
                .getString("errorCode"));
        // Signing in with the new password succeeds where the old one was refused.
        login(mobile, "second123");
    }

    @Test
    public void cancellationWritesTheAccountOff() throws Exception {
        String mobile = freshMobile();
        registerElsewhere(mobile, "first123");
        login(mobile, "first123");
        SettingAct settings = open(SettingAct.class);
        tap(settings, R.id.cancellation_layout);
        // The write-off screen is started from settings and followed.
        CancellationActivity cancellation = follow(settings);
        tap(cancellation, R.id.submit_btn);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the write-off request return before the toast and next screen are read.
        settle();
        assertEquals("注销成功", toast());
        // After the write-off the sign-in screen is started.
        assertEquals(".ui.user.LoginAct", nextScreen(cancellation));
        assertTrue(settings.isFinishing());
        // The stored user no longer has an id.
        assertNull(AppPreference.I().getUser().getId());
        // Error code 1002 is the same refusal the old password got after a change, so the account
        // no longer signs in.
        assertEquals("1002", ask("/member/memberAccount/acct", null, "login_name", mobile, "pwd", "first123")
                .getString("errorCode"));
    }

    @Test
    public void theAppOffersTheNewerVersionTheStandInHolds() throws Exception {
        // The static flag is set before the main screen opens, since opening it is what makes the
        // update check.
        App.IS_UPDATE = true; // a new process offers it once
        MainAct main = open(MainAct.class);
        // The backend's newest version info, used to check the offer and its text.
        JSONObject newest = ask("/app/appManager/getDownLoadInfo_V101", null);
        // The offered version code is above the installed one, so an offer is expected.
        assertTrue(newest.getInt("versionCode") > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        Dialog offer = null;
        // Dialogs are matched by simple class name; the last one still showing is the offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().equals("UpdateConfirmDialog")) {
                offer = d;
            }
        }
        assertNotNull("no update offered", offer);
        assertEquals(newest.getString("updateRmarks"), text(offer.getWindow().getDecorView(), R.id.dialog_confirm_text));
        // updating downloads the package the version table names and hands it to the installer
        final MainAct shown = main;
        tap(offer.findViewById(R.id.fr_upgrade_ok));
        waitFor("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the started intent in place so the type check below can still
                // take it.
                Intent next = shadowOf(shown).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        // The started intent's type is the Android package archive type, which hands the download
        // to the installer.
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        // The button shows 100% once the download has completed.
        assertEquals("100%", text(offer.getWindow().getDecorView(), R.id.tv_upgrade_ok));
        tapShown(offer.findViewById(R.id.iv_upgrade_close));
        assertFalse(offer.isShowing());
        // Closing the offer leaves the main screen running.
        assertFalse(main.isFinishing()); // not a forced update
    }

    private static String text(View root, int id) {
        // The view with the id is cast to TextView and its text returned as a string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
