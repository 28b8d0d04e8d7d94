/*
 * Drives the app's launch with Robolectric against the local Backend server. One test declines the
 * privacy dialog and checks that StartAct closes without opening anything. The other accepts it,
 * answers the permission request, passes through GuideAct into MainAct, clicks every tab, and then
 * checks what StartAct stored from the server's answer. It finally launches StartAct again, with
 * the stored consent kept, and checks that no privacy dialog appears and MainAct follows. AppStart
 * helpers advance the looper and build each next activity from the intent the previous one
 * started.
 */
package com.cydaren.makerstar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.cydaren.makerstar.ui.GuideAct;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.circle.CircleHomeFragment;
import com.cydaren.makerstar.ui.v3.JMessageFragment;
import com.cydaren.makerstar.ui.v3.ServiceFragment;
import com.cydaren.makerstar.ui.v3.Tab1FragmentV3;
import com.cydaren.makerstar.ui.v4.Tab4FragmentV4;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.widget.PrivacyDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch and first-run onboarding: privacy consent, the guide on the first start, then the
 * main screen with its five tabs; the red-packet flags come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the JDK's own TLS serves the stand-in; Conscrypt as first provider breaks its handshakes
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

    /**
     * The current test's application, set in freshInstall and used to grant permissions, bind the
     * BLE service and read shared preferences.
     */
    private Application app;

    @BeforeClass
    public static void startBackend() {
        // Runs once for the whole class; ask calls Backend.start() again only to take the host
        // from element 0 of its result.
        Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        // Robolectric keeps the app's static fields from one test to the next; a new process has none
        Field instance = AppPreference.class.getDeclaredField("sInstance");
        // sInstance is private, so it must be made accessible first; the null target works because
        // the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Done before any activity is built, so every screen in the test starts with the binding
        // already in place.
        AppStart.bindBleServiceAsAndroidDoes(app);
    }

    @Test
    public void cancellingThePrivacyDialogFinishesStartAct() {
        // setup() creates, starts, resumes and shows the activity, so the dialog is already up
        // when it returns.
        ActivityController<StartAct> start = Robolectric.buildActivity(StartAct.class).setup();
        Dialog privacy = shownDialog();
        assertTrue(privacy instanceof PrivacyDialog);

        privacy.findViewById(R.id.dialog_cancel_tv).performClick();

        // Cancelling must both finish StartAct and queue no next screen; getNextStartedActivity
        // returns null when nothing was started.
        assertTrue(start.get().isFinishing());
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void firstStartGoesThroughConsentAndGuideToMain_nextStartStraightToMain() throws Exception {
        ActivityController<StartAct> start = Robolectric.buildActivity(StartAct.class).setup();
        Dialog privacy = shownDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        privacy.findViewById(R.id.dialog_ok_tv).performClick();
        AppStart.answerPermissions(app, start.get());
        // The clock must move forward before follow, otherwise no next activity has been queued
        // yet.
        AppStart.idleFor(900);

        // follow builds the activity from the intent StartAct queued; the class check fails if the
        // first start skipped the guide.
        ActivityController<? extends Activity> guide = AppStart.follow(start);
        assertEquals(GuideAct.class, guide.get().getClass());
        AppStart.tapJoin(guide.get(), (ViewPager) guide.get().findViewById(R.id.guide_view));
        assertTrue(guide.get().isFinishing());

        MainAct main = (MainAct) AppStart.follow(guide).get();
        AppStart.idleFor(200);
        assertEquals(Tab1FragmentV3.class, AppStart.shownFragment(main).getClass());
        assertTrue(main.is_main);
        // tabs and shown are paired by index and end on the home tab, so is_main is expected false
        // for i = 0..3 and true only at i = 4.
        int[] tabs = {R.id.tab_service, R.id.tab_circle, R.id.tab_message, R.id.tab_me, R.id.tab_home};
        Class<?>[] shown = {ServiceFragment.class, CircleHomeFragment.class, JMessageFragment.class,
                Tab4FragmentV4.class, Tab1FragmentV3.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppStart.idleFor(200);
            assertEquals(shown[i], AppStart.shownFragment(main).getClass());
            assertEquals(i == tabs.length - 1, main.is_main);
        }

        // StartAct stored what the server answered about the shake red packet
        SharedPreferences flags = app.getSharedPreferences("new_year_data", Context.MODE_PRIVATE);
        // The answer comes over a real socket on another thread, so both looper time and
        // wall-clock sleep are spent: at most 100 rounds of 100 ms each, about 10 s. If the key
        // never appears, the loop simply ends and the assertion below fails.
        for (int i = 0; i < 100 && !flags.contains("new_year_shake"); i++) {
            AppStart.idleFor(100);
            Thread.sleep(100);
        }
        JSONObject answer = ask("/red/envelopes/controlShakeRedBag").getJSONObject("data");
        // The flag is true exactly when is_lucky_draw is not "0": "0" gives false, and any other
        // value such as "1" gives true.
        assertEquals(!"0".equals(answer.getString("is_lucky_draw")), flags.getBoolean("new_year_shake", false));
        // Only the theme flag's presence is checked, since its value is not compared with the
        // server.
        assertTrue(flags.contains("new_year_theme"));

        // the next start asks nothing and opens the main screen
        ActivityController<StartAct> again = Robolectric.buildActivity(StartAct.class).setup();
        // instanceof is false for null too, so this passes whether no dialog or some other dialog
        // is showing.
        assertFalse(shownDialog() instanceof PrivacyDialog);
        AppStart.idleFor(900);
        assertEquals(MainAct.class, AppStart.follow(again).get().getClass());
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is still showing, so a dismissed dialog from an
        // earlier step reads as null.
        return d != null && d.isShowing() ? d : null;
    }

    /** What the stand-in answers the app's POST to this path. */
    private static JSONObject ask(String path) throws Exception {
        URL url = new URL("https://" + Backend.start()[0] + "/makerstar_appserver" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        try {
            // A fixed form body with a single params field, sent as UTF-8.
            out.write("params=%7B%7D".getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        InputStream in = c.getInputStream();
        try {
            // The whole body is read and parsed as one JSON object; a status of 400 or more makes
            // getInputStream throw instead of returning.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}
