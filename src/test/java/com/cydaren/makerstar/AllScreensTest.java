package com.cydaren.makerstar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cydaren.makerstar.entity.Meeting;
import com.google.gson.Gson;

import net.tsz.afinal.annotation.view.ViewInject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every screen of the manifest (the outside SDKs' aside) is built as Android builds it, for
 * a signed-in member: its layout inflates, and each view its code binds is there, of the type it
 * takes it for.
 */
public class AllScreensTest extends AppTest {

    /** The extras that the callers of these screens always give and without which they fail. */
    private static Object[][] extras() {
        Meeting meeting = new Gson().fromJson("{\"meetId\":\"1\",\"meetName\":\"会议室\",\"start\":\"9\",\"end\":\"18\"}", Meeting.class);
        return new Object[][]{
                {"imagechooser.ViewImageAct", "imgs", new String[]{"/sdcard/DCIM/a.jpg"}},
                {"ui.mainv4.MeetingOrderConfirmActivity", "useHour", "1.5", "useDate", "2030-01-07",
                        "start", "09:00", "end", "10:30", "reserve_type", "0"},
                {"ui.mainv4.MeetingPayAct", "money", "60.0"},
                {"ui.parking.ParkingPaymentHistoryActivity", "car_pay_type", "0"},
                {"ui.user.MeetingDetailAct", "meeting", meeting},
                {"ui.v4.VipCardPayActivity", "money", "100.00"},
        };
    }

    @Test
    public void everyScreenOpens() throws Exception {
        login();
        Object[][] extras = extras();
        List<String> faults = new ArrayList<String>();
        List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            String name = a.name.replace("com.cydaren.makerstar.", "");
            if (name.equals(a.name)) {
                continue;
            }
            Intent in = new Intent().setClassName(app, a.name);
            for (Object[] e : extras) {
                for (int i = 1; e[0].equals(name) && i < e.length; i += 2) {
                    in.putExtra((String) e[i], (Serializable) e[i + 1]);
                }
            }
            try {
                ActivityController<? extends Activity> built =
                        Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), in).setup();
                Activity screen = built.get();
                checkBound(screen);
                if (screen instanceof FragmentActivity) {
                    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                        checkBound(f);
                    }
                }
                open.add(built);
            } catch (Throwable t) {
                faults.add(name + ": " + fault(t));
            }
        }
        // their first answers come in while they are open; then they are left as a user leaves them,
        // so that they hear no event meant for other tests
        settle();
        for (ActivityController<? extends Activity> built : open) {
            try {
                built.get().finish();
                built.pause().stop().destroy();
            } catch (Throwable t) {
                faults.add(built.get().getLocalClassName() + " (closing): " + fault(t));
            }
        }
        assertTrue(open.size() + " screens open; these fail:\n" + join(faults), faults.isEmpty());
    }

    /** Fails if a view field the code binds found no view of that id in the layout. */
    private static void checkBound(Object o) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != null && c.getName().startsWith("com.cydaren."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.isAnnotationPresent(ViewInject.class) && f.get(o) == null) {
                    throw new IllegalStateException("no view for " + c.getSimpleName() + "." + f.getName());
                }
            }
        }
    }

    /** The deepest cause's class and message, and the first frame of the app's code that led to it. */
    private static String fault(Throwable t) {
        String at = "";
        for (Throwable c = t; c != null; c = c.getCause()) {
            for (StackTraceElement e : c.getStackTrace()) {
                if (at.isEmpty() && e.getClassName().startsWith("com.cydaren.makerstar.")) {
                    at = " at " + e;
                }
            }
            t = c;
        }
        return t.getClass().getSimpleName() + " " + t.getMessage() + at;
    }

    private static String join(List<String> lines) {
        StringBuilder b = new StringBuilder();
        for (String s : lines) {
            b.append(s).append('\n');
        }
        return b.toString();
    }
}
