package com.cydaren.makerstar.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend;

/**
 * What the orders, visitor, repair, air and parking tests share: their resident 孙悦 (settled at 漕河泾, tenant of office
 * 301), list rows, toasts and what the stand-in now holds.
 */
public abstract class OrdersTestBase extends AppTest {

    public static final String RESIDENT = "13800001301", RESIDENT_ID = "1301";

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
