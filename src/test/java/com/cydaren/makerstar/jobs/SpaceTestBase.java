package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * What the space, apartment, meeting-room and venue tests share: the app's tap guard starts afresh as in a new process,
 * the text of the app's own toast, and the texts screens and lists show.
 */
public abstract class SpaceTestBase extends AppTest {

    /** 周航: settled in 漕河泾 (location 1), meeting fund 500.00, wallet 300.00, pay password 135790. */
    static final String RESIDENT = "13800001901";
    /** 吴桐: settled nowhere, wallet 5000.00, pay password 135790. */
    static final String VISITOR = "13800001902";
    static final String PAY_PWD = "135790";

    /** Taps the row's hours grid (item_time_picker) on the half-hour slot (0 = the opening hour). */
    static void tapSlot(View row, int slot) throws Exception {
        View grid = row.findViewById(R.id.item_time_picker);
        int w = grid.getResources().getDimensionPixelSize(R.dimen.half_hour_width);
        float x = slot * w + w / 2f, y = grid.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Signs in and opens the home tab's sites page; answers its list once the sites are there. */
    AdapterView<?> sitesPage(String mobile, MainAct[] main) throws Exception {
        login(mobile, PWD);
        main[0] = open(MainAct.class);
        tap(main[0], R.id.site_layout);
        final AdapterView<?> sites = (AdapterView<?>) main[0].findViewById(R.id.site_list);
        waitFor("sites", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(sites).contains("创客星·静安公寓");
            }
        });
        return sites;
    }

    /** Follows the screen from starts once it has started one (after the server's answers). */
    static <T extends Activity> T followWhenStarted(final Activity from) throws Exception {
        waitFor("a screen from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nextScreen(from) != null;
            }
        });
        return follow(from);
    }

    /** Types the six digits of the pay password into the password dialog's boxes. */
    static void digits(View root, String six) throws Exception {
        int[] ids = {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) root.findViewById(ids[i])).setText(six.substring(i, i + 1));
        }
        settle();
    }

    /** The records of the kind the stand-in holds of the member, oldest first. */
    static List<JSONObject> mine(String kind, String memberId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = new JSONArray(Backend.records(kind));
        for (int i = 0; i < all.length(); i++) {
            if (memberId.equals(all.getJSONObject(i).optString("member_id"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) {
                    b.append(b.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return b.toString();
    }

    /** The texts of the list's rows as its adapter binds them, rows joined by " | ". */
    static String rows(AdapterView<?> list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row != null) {
                b.append(texts(row)).append(" | ");
            }
        }
        return b.toString();
    }
}
