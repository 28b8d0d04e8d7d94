package com.cydaren.makerstar.jobs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.service.HandlerImageService;
import com.cydaren.makerstar.service.ServiceHelper;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order, visitor, repair, air-conditioning and parking tests (jobs 13-17) share: their
 * resident member 孙悦 (settled at 漕河泾, location 1), the main screen's tabs, rows of lists and
 * what the stand-in now holds.
 */
public abstract class JordersTest extends AppTest {

    /** 孙悦: the stand-in's resident whose orders, plates and work orders these tests change. */
    public static final String RESIDENT = "13800001301", RESIDENT_ID = "1301";

    /**
     * A new process starts without the last tap's time and the last toast; Robolectric keeps the
     * app's static fields from the test before (and sets its clock back).
     */
    @Before
    public void freshStatics() throws Exception {
        for (String f : new String[]{"lastClickTime", "lastLongFastClickTime", "lastLongClickTime"}) {
            Field field = AppUtil.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, Long.MIN_VALUE / 2);
        }
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        for (String f : new String[]{"isBindled", "hanlderService"}) {
            Field field = ServiceHelper.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, "isBindled".equals(f) ? (Object) false : null);
        }
        // the app binds its image service by its action; Robolectric needs to be told which
        HandlerImageService images = Robolectric.setupService(HandlerImageService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.cydaren.makerstar.handle_image").setPackage(app.getPackageName()),
                new ComponentName(app, HandlerImageService.class), images.onBind(null));
    }

    /** Signs the resident in and opens the main screen on the tab. */
    protected MainAct mainTab(String mobile, int tabId) throws Exception {
        login(mobile, PWD);
        MainAct main = open(MainAct.class);
        tap(main, tabId);
        return main;
    }

    /** The view of the list's row as the list shows it (bound by the list's own adapter). */
    protected static View row(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        return a.getView(position, null, list);
    }

    /** The row texts of a list, joined by " | ". */
    protected static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (v != null) {
                b.append(text(v)).append(" | ");
            }
        }
        return b.toString();
    }

    /** All texts under the view. */
    protected static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(text(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The first TextView under the view showing exactly the text. */
    protected static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast, also of the app's own toast view (ToastUtil). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String plain = ShadowToast.getTextOfLatestToast();
        View v = t.getView();
        TextView own = v == null ? null : (TextView) v.findViewById(R.id.tv_toast_text);
        return own != null ? own.getText().toString() : plain;
    }

    /** Confirms the ConfirmDialog on screen. */
    protected static void confirm() throws Exception {
        Dialog d = shownDialog();
        assertNotNull("no dialog", d);
        tap(d.findViewById(R.id.dialog_ok_tv));
    }

    /** The stand-in's record of the kind with the id, as it holds it now (null when none). */
    protected static JSONObject record(String kind, String id) throws Exception {
        JSONArray all = new JSONArray(Backend.records(kind));
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString("id"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The newest record of the kind whose field has the value (null when none). */
    protected static JSONObject last(String kind, String field, String value) throws Exception {
        JSONArray all = new JSONArray(Backend.records(kind));
        for (int i = all.length() - 1; i >= 0; i--) {
            if (value.equals(all.getJSONObject(i).optString(field))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
