package com.cydaren.makerstar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.ui.GuideAct;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.v3.Tab1FragmentV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import backend.Backend;
import cn.com.reformer.rfBleService.BleService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; run by the "start" profile): starts the backend stand-in, lets
 * Robolectric create base.App from the manifest, launches StartAct and follows the launch flow as
 * a first-time user does (privacy dialog, storage permission, guide pages, main screen and each of
 * its tabs, then signed out the login, register and reset-password screens, and signed in the Me
 * tab and the settings), writing a PNG of every screen it reaches to target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the JDK's own TLS serves the stand-in; Conscrypt as first provider breaks its handshakes
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {

    private static final File DIR = new File("target/screens");

    private int shots;
    private final Set<Dialog> shotDialogs = new HashSet<Dialog>();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        DIR.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        bindBleServiceAsAndroidDoes(app);

        // launcher: StartAct shows the privacy dialog on a first start
        ActivityController<StartAct> startAct = Robolectric.buildActivity(StartAct.class).setup();
        settle(startAct.get());
        shot("StartAct", startAct.get().getWindow().getDecorView());
        shotDialog("StartAct");

        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.dialog_ok_tv).performClick();
        answerPermissions(app, startAct.get());
        // StartAct goes on after 800 ms
        idleFor(900);

        ActivityController<? extends Activity> guide = follow(startAct);
        assertEquals(GuideAct.class, guide.get().getClass());
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.guide_view);
        int pages = pager.getAdapter().getCount();
        for (int i = 0; i < pages; i++) {
            // a swipe ends on the next page
            pager.setCurrentItem(i, false);
            settle(guide.get());
            shot("GuideAct-" + (i + 1), guide.get().getWindow().getDecorView());
        }
        tapJoin(guide.get(), pager);

        ActivityController<? extends Activity> mainCtl = follow(guide);
        MainAct main = (MainAct) mainCtl.get();
        settle(main);
        shotMain(main);

        // the home tab's own tabs: desk, sites, events, teams
        Tab1FragmentV3 home = (Tab1FragmentV3) shownFragment(main);
        int[] homeTabs = {R.id.site_layout, R.id.event_layout, R.id.team_layout};
        for (int id : homeTabs) {
            home.getView().findViewById(id).performClick();
            settle(main);
            shotMain(main);
        }
        home.getView().findViewById(R.id.desk_layout).performClick();

        // the other four bottom tabs
        int[] tabs = {R.id.tab_service, R.id.tab_circle, R.id.tab_message, R.id.tab_me};
        for (int id : tabs) {
            main.findViewById(id).performClick();
            settle(main);
            shotMain(main);
        }

        // signed out, the Me tab leads to LoginAct, and from it to registering and resetting the
        // password; then a member the stand-in holds signs in, and the Me tab and settings show
        Activity login = opened(main);
        for (int id : new int[]{R.id.tv_to_register, R.id.tv_to_find_pwd}) {
            idleFor(1100);
            login.findViewById(id).performClick();
            opened(login).finish();
        }
        ((TextView) login.findViewById(R.id.et_username)).setText(AppTest.MOBILE);
        ((TextView) login.findViewById(R.id.et_password)).setText(AppTest.PWD);
        ((CheckBox) login.findViewById(R.id.privacy_cb)).setChecked(true);
        idleFor(1100);
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            idleFor(100);
            Thread.sleep(100);
        }
        assertTrue("the seeded member did not sign in", login.isFinishing());
        settle(main);
        shotMain(main);
        idleFor(1100);
        main.findViewById(R.id.setting_tv).performClick();
        opened(main);
        System.out.println("AppStart: " + shots + " screens in " + DIR.getAbsolutePath());
    }

    /** Opens the screen from started last, as Android would, over from, and takes its picture. */
    private Activity opened(Activity from) throws Exception {
        Activity to = started(from).get();
        settle(to);
        shot(to.getClass().getSimpleName(), to.getWindow().getDecorView());
        return to;
    }

    /**
     * Android creates BleService when LockHelper binds it and hands back its binder; Robolectric
     * runs no service on bind, so the binder of a created BleService is given to it here.
     */
    static void bindBleServiceAsAndroidDoes(Application app) {
        BleService ble = Robolectric.setupService(BleService.class);
        Intent bind = new Intent(app, BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), ble.onBind(bind));
    }

    /** The user allows what the screen asked for in the system's permission dialog. */
    static void answerPermissions(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        if (req == null) {
            return;
        }
        shadowOf(app).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    /** Taps the join button of the guide's last page (again after a second if the tap came too soon). */
    static void tapJoin(Activity guide, ViewPager pager) {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idleFor(1500);
        for (int i = 0; i < 5 && !guide.isFinishing(); i++) {
            visibleJoin(pager).performClick();
            idleFor(1100);
        }
    }

    private static View visibleJoin(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View join = pager.getChildAt(i).findViewById(R.id.iv_join_down);
            if (join != null && join.isShown() && ((ImageView) join).getDrawable() != null) {
                return join;
            }
        }
        throw new AssertionError("the guide's last page shows no join button");
    }

    /**
     * Launches the Activity the given one started last, as Android would, and stops (and
     * destroys, when it finished itself) the one it came from.
     */
    static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from) throws ClassNotFoundException {
        ActivityController<? extends Activity> to = started(from.get());
        from.pause().stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return to;
    }

    /** Builds the Activity from started last, as Android would, with the Intent it was given. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> started(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets the screen fill: runs the main looper (100 ms of app time a round) while the requests'
     * threads get the stand-in's answers, until nothing on screen changed for a second, or 15 s.
     */
    static void settle(Activity activity) throws InterruptedException {
        String last = null;
        int same = 0;
        for (int round = 0; round < 150 && same < 10; round++) {
            idleFor(100);
            Thread.sleep(100);
            StringBuilder sig = new StringBuilder();
            signature(activity.getWindow().getDecorView(), sig);
            String now = sig.toString();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    private static void signature(View v, StringBuilder sig) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sig.append(v.getClass().getSimpleName()).append(v.getWidth()).append('x').append(v.getHeight());
        if (v instanceof TextView) {
            sig.append('"').append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            sig.append('[').append(((ImageView) v).getDrawable().getClass().getSimpleName()).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            sig.append('(');
            for (int i = 0; i < g.getChildCount(); i++) {
                signature(g.getChildAt(i), sig);
            }
            sig.append(')');
        }
    }

    private void shotMain(MainAct main) throws IOException {
        Fragment tab = shownFragment(main);
        String name = "MainAct-" + tab.getClass().getSimpleName();
        Fragment child = shownChild(tab);
        if (child != null) {
            name += "-" + child.getClass().getSimpleName();
        }
        shot(name, main.getWindow().getDecorView());
        shotDialog(name);
    }

    static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " shows no tab");
    }

    private static Fragment shownChild(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // pages of a pager are named by their parent alone
            if (f.isVisible() && !(f.getView() != null && f.getView().getParent() instanceof ViewPager)) {
                return f;
            }
        }
        return null;
    }

    /** A dialog the screen shows over itself gets its own picture. */
    private void shotDialog(String screen) throws IOException {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && shotDialogs.add(d)) {
            shot(screen + "-" + d.getClass().getSimpleName(), d.getWindow().getDecorView());
        }
    }

    private void shot(String name, View view) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(DIR, String.format(Locale.ROOT, "%02d-%s.png", ++shots, name));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("AppStart: " + file.getName());
    }
}
