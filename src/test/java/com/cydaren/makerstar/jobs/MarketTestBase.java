package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.v3.ServiceFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertNotNull;

/**
 * What the service, crowdsourcing and Q&A tests share: a new process's static
 * state, finding what a screen shows, and what the stand-in holds now.
 */
public abstract class MarketTestBase extends AppTest {

    /** Taps the main screen's service tab; answers the tab's page (ServiceFragment's view). */
    static View servicePage(MainAct main) throws Exception {
        tap(main, R.id.tab_service);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no service tab");
    }

    /** The texts of the shown TextViews under v, joined by spaces. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(t);
            }
        }
        return b.toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view under root holding exactly this text, or null. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until a view under root shows the text; answers it. */
    static View waitText(final View root, final String text) throws Exception {
        waitFor("\"" + text + "\" shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(root, text) != null;
            }
        });
        return withText(root, text);
    }

    /** The texts of the list's rows as its adapter binds them (also for a screen behind another), rows joined by " | ". */
    static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = ((android.widget.Adapter) list.getAdapter()).getView(i, null, list);
            if (row != null) {
                b.append(texts(row)).append(" | ");
            }
        }
        return b.toString();
    }

    /** The row the list's adapter binds for the first item showing the text. */
    static View row(AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = ((android.widget.Adapter) list.getAdapter()).getView(i, null, list);
            if (row != null && withText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until a row of the list's adapter shows the text. */
    static void waitRow(final AdapterView<?> list, final String text) throws Exception {
        waitFor("a row with " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).contains(text);
            }
        });
    }

    /** Taps what shows this text under root (the text, or the nearest clickable view holding it). */
    static void tapText(View root, String text) throws Exception {
        View v = waitText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View && v != root) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** Taps the list's row that shows this text, as a finger there does. */
    static void tapRow(final AdapterView<?> list, String text) throws Exception {
        waitText(list, text);
        idleFor(1100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
    }

    /** Follows the screen from starts once the server's answers let it start one. */
    static <T extends Activity> T followWhenStarted(final Activity from) throws Exception {
        waitFor("a screen from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nextScreen(from) != null;
            }
        });
        return follow(from);
    }

    /** The newest dialog of that class still shown (a progress dialog may have come after it). */
    static <T extends Dialog> T dialog(Class<T> cls) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return cls.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    /** Waits for the toast to read text. */
    static void waitToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Types the six digits of the pay password into the password dialog. */
    static void digits(View root, String six) throws Exception {
        int[] ids = {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) root.findViewById(ids[i])).setText(six.substring(i, i + 1));
        }
        settle();
    }

    /** The records of a kind the stand-in holds now whose field has the value, oldest first. */
    static List<JSONObject> records(String kind, String field, String value) throws Exception {
        JSONArray all = new JSONArray(Backend.records(kind));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(field))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    static JSONObject record(String kind, String id) throws Exception {
        List<JSONObject> l = records(kind, "id", id);
        assertNotNull(kind + " " + id, l.isEmpty() ? null : l.get(0));
        return l.get(0);
    }

    static JSONObject last(List<JSONObject> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
