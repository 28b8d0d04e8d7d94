package com.cydaren.makerstar.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend;

/**
 * What the circle and chat tests share: what a new process would not have kept
 * from the test before, the rows of lists as their adapters bind them, toasts, and the records
 * the stand-in now holds.
 */
public abstract class CircleSteps extends AppTest {

    /** The list's rows without its headers and footers. */
    static ListAdapter rows(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return (ListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    static View row(AdapterView<?> list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** Every text the view shows, "a b c ". */
    static String text(View v) {
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            return v.getVisibility() != View.VISIBLE || s.length() == 0 ? "" : s + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The texts of all rows, "row 0 | row 1 | ". */
    static String texts(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(list).getCount(); i++) {
            b.append(text(row(list, i))).append("| ");
        }
        return b.toString();
    }

    /** The first row showing the text. */
    static View rowWith(AdapterView<?> list, String shown) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            View v = row(list, i);
            if (text(v).contains(shown)) {
                return v;
            }
        }
        throw new AssertionError("no row with " + shown + " in " + texts(list));
    }

    /** The records of a kind the stand-in holds now. */
    static JSONArray records(String kind) throws Exception {
        return new JSONArray(Backend.records(kind));
    }

    /** The last record of the kind whose field has the value. */
    static JSONObject last(String kind, String field, String value) throws Exception {
        JSONArray all = records(kind);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (value.equals(all.getJSONObject(i).optString(field))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + kind + " with " + field + " " + value);
    }
}
