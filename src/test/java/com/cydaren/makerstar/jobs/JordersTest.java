package com.cydaren.makerstar.jobs;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of jobs 13-17 share: their resident 孙悦 (settled at 漕河泾, tenant of office
 * 301), list rows, toasts and what the stand-in now holds.
 */
public abstract class JordersTest extends AppTest {

    public static final String RESIDENT = "13800001301", RESIDENT_ID = "1301";

    /** A new process has none of the statics Robolectric keeps from the test before. */
    @Before
    public void freshStatics() throws Exception {
        set(AppUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        set(AppUtil.class, "lastLongFastClickTime", Long.MIN_VALUE / 2);
        set(AppUtil.class, "lastLongClickTime", Long.MIN_VALUE / 2);
        set(ToastUtil.class, "mToast", null);
        set(ServiceHelper.class, "isBindled", false);
        set(ServiceHelper.class, "hanlderService", null);
        // the app binds its image service by action; Robolectric must be told which it is
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.cydaren.makerstar.handle_image").setPackage(app.getPackageName()),
                new ComponentName(app, HandlerImageService.class),
                Robolectric.setupService(HandlerImageService.class).onBind(null));
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected MainAct mainTab(String mobile, int tabId) throws Exception {
        login(mobile, PWD);
        MainAct main = open(MainAct.class);
        tap(main, tabId);
        return main;
    }

    /** The list's row as its adapter binds it. */
    protected static View row(AdapterView<?> list, int position) {
        return ((Adapter) list.getAdapter()).getView(position, null, list);
    }

    /** The rows' texts, "a b | c d | ". */
    protected static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(text(row(list, i))).append("| ");
        }
        return b.toString();
    }

    protected static String text(View v) {
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            return s.length() == 0 ? "" : s + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The first TextView under v showing exactly the text. */
    protected static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The latest toast's text, also of the app's own toast view (ToastUtil). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView own = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast_text);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Taps OK on the ConfirmDialog shown. */
    protected static void confirm() throws Exception {
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
    }

    /** The stand-in's newest record of the kind whose field has the value, or null. */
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
