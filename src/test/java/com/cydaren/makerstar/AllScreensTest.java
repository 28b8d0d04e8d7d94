package com.cydaren.makerstar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.cydaren.makerstar.entity.Meeting;

import net.tsz.afinal.annotation.view.ViewInject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Issue 10: every screen of the manifest (the outside SDKs' aside) is built as Android builds it, for
 * a signed-in member: its layout inflates, and each view its code binds is there, of the type it
 * takes it for.
 */
public class AllScreensTest extends AppTest {

    /** The extras that the callers of these screens always give and without which they fail. */
    private static Object[][] extras() {
        Meeting meeting = new Meeting();
        meeting.setMeetId("1");
        meeting.setMeetName("会议室");
        meeting.setStart("9");
        meeting.setEnd("18");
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
        int opened = 0;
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
                org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), in).setup();
                Activity screen = ctl.get();
                settle();
                for (Class<?> c = screen.getClass(); c != Activity.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        f.setAccessible(true);
                        if (f.isAnnotationPresent(ViewInject.class) && f.get(screen) == null) {
                            throw new IllegalStateException("no view for " + c.getSimpleName() + "." + f.getName());
                        }
                    }
                }
                opened++;
                ctl.pause().stop().destroy();
            } catch (Throwable t) {
                faults.add(name + ": " + fault(t));
            }
        }
        assertTrue(opened + " screens open; these fail:\n" + join(faults), faults.isEmpty());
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
