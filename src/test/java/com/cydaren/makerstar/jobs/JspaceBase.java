package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.AppUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * What the tests of jobs 9 to 12 share: the app's tap guard starts afresh as in a new process,
 * the text of the app's own toast, and the texts screens and lists show.
 */
public abstract class JspaceBase extends AppTest {

    /** 周航: settled in 漕河泾 (location 1), meeting fund 500.00, wallet 300.00, pay password 135790. */
    static final String RESIDENT = "13800001901";
    /** 吴桐: settled nowhere, wallet 5000.00, pay password 135790. */
    static final String VISITOR = "13800001902";
    static final String PAY_PWD = "135790";

    @Before
    public void freshTapGuard() throws Exception {
        // AppUtil keeps the last tap time in static fields; the clock starts again in each test
        for (String f : new String[]{"lastClickTime", "lastLongFastClickTime", "lastLongClickTime"}) {
            Field t = AppUtil.class.getDeclaredField(f);
            t.setAccessible(true);
            t.setLong(null, Long.MIN_VALUE / 2);
        }
    }

    /** The text of the toast shown last (ToastUtil shows it in a view of its own). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView own = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast_text);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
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
