package com.cydaren.makerstar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.service.ServiceHelper;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ToastUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import cn.jpush.im.android.api.JMessageClient;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the backend stand-in started once, a fresh app per test as a new
 * process would have it, and ways to drive the real screens while their requests run on
 * background threads (the test thread turns the main looper until the answer is shown).
 * TLS stays the JDK's: with Robolectric's Conscrypt the handshake with the JDK's HttpsServer
 * (the stand-in) never ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    /**
     * Robolectric's legacy graphics (the default, and the only one on every machine) can't decode
     * a picture file through ImageDecoder, which ImageView.setImageURI uses: the screens that show
     * a picked or cropped photo get it decoded as BitmapFactory does. robolectric.properties names
     * it, so every test class, and the sandbox it sets up, has the same shadows.
     */
    @Implements(ImageView.class)
    public static class PictureUriShadow extends ShadowView {
        @RealObject
        private ImageView view;

        @Implementation
        protected Drawable getDrawableFromUri(Uri uri) throws Exception {
            InputStream in = view.getContext().getContentResolver().openInputStream(uri);
            try {
                return new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        }
    }

    /** A member the stand-in's seed holds. */
    public static final String MOBILE = "13800000001", PWD = "abc12345";

    protected Application app;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void freshProcess() throws Exception {
        // Robolectric keeps the app's static fields from one test to the next; a new process has none
        Field instance = AppPreference.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the guards' times are on SystemClock, which starts over in each test
        for (String f : new String[]{"lastClickTime", "lastLongFastClickTime", "lastLongClickTime"}) {
            setStatic(AppUtil.class, f, Long.MIN_VALUE / 2);
        }
        setStatic(LoginAction.class, "lastTokenErrorTime", Long.MIN_VALUE / 2);
        setStatic(ToastUtil.class, "mToast", null);
        setStatic(ServiceHelper.class, "isBindled", false);
        setStatic(ServiceHelper.class, "hanlderService", null);
        PayHelper.payId = null;
        PayHelper.payStatus = null;
        PayHelper.payBusiness = null;
        PayHelper.payType = PayHelper.PayType.ALIPAY;
        JMessageClient.logout();
        // the screens of earlier tests are never destroyed: their bus subscriptions go with them
        for (EventBus bus : new EventBus[]{App.EVENTBUS, App.EVENTBUS_ACTIVITY, EventBus.getDefault()}) {
            for (String f : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
                Field map = EventBus.class.getDeclaredField(f);
                map.setAccessible(true);
                ((Map<?, ?>) map.get(bus)).clear();
            }
        }
        app = RuntimeEnvironment.getApplication();
        // frames come as the clock passes them, as on a phone, not at once: an animation that
        // never ends (the home tab's ticker on a hidden list) can't keep one idle running
        ShadowChoreographer.setPaused(true);
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper's due tasks and lets ms of its clock pass, a frame (16 ms) at a time. */
    public static void idleFor(long ms) {
        for (long left = ms; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    /** Turns the main looper (and its clock) until done is true; fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            idleFor(50);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the screen's requests come back and their answers be shown. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            idleFor(100);
            Thread.sleep(60);
        }
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        T a = launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
        settle();
        return a;
    }

    /** Opens the screen that from started last, as Android would, with the Intent it was given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        T to = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return to;
    }

    /** The class of the screen from started last, or null. */
    public static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view (after the app's fast-click guard has let time pass). */
    public static void tap(View v) throws Exception {
        idleFor(1100);
        assertTrue("not clickable: " + v, v.performClick());
        settle();
    }

    /**
     * Taps the view as a finger can: it is shown, has room on the laid-out screen and, an image,
     * draws one. A tab is then checked.
     */
    public static void tapShown(View v) throws Exception {
        assertTrue("not on screen: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && !(v instanceof ImageView && ((ImageView) v).getDrawable() == null));
        if (v instanceof Checkable) {
            idleFor(1100);
            v.performClick();
            assertTrue(((Checkable) v).isChecked());
            settle();
        } else {
            tap(v);
        }
    }

    /** A finger pressing at (x1, y1) of the view, moving to (x2, y2) and lifting there. */
    public static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    public static void tap(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        tap(v);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest toast's text, also of the app's own toast view (ToastUtil). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View own = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast_text);
        return own instanceof TextView ? ((TextView) own).getText().toString() : lastToast();
    }

    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Signs in through the real LoginAct as a member would; the stored member then carries the token. */
    public void login(String mobile, String pwd) throws Exception {
        LoginAct login = open(LoginAct.class);
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, pwd);
        ((CheckBox) login.findViewById(R.id.privacy_cb)).setChecked(true);
        tap(login, R.id.btn_login);
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPreference.I().getUser().getToken() != null;
            }
        });
    }

    public void login() throws Exception {
        login(MOBILE, PWD);
    }
}
