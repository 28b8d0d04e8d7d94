package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend;

/**
 * What the events, teams and entrepreneurship tests share: their own members (138000018xx), list rows as their
 * adapters bind them, the toast's text and what the stand-in now holds.
 */
public abstract class EventsTestBase extends AppTest {

    /** Signs in as one of these tests' members, e.g. 1801. */
    protected void loginAs(int id) throws Exception {
        login("138000" + String.format("%05d", id), PWD);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts under v, "a b c ". */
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

    /** The list's row as its adapter binds it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the first row showing the text. */
    protected static int rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** The rows' texts, "a b | c d | ". */
    protected static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(text(row(list, i))).append("| ");
        }
        return b.toString();
    }

    /** Taps the row showing the text, as a finger would. */
    protected static void tapRow(AdapterView<?> list, String text) throws Exception {
        int i = rowWith(list, text);
        idleFor(1100);
        list.performItemClick(row(list, i), i, i);
        settle();
    }

    /** Taps a radio button (one without a click listener of its own). */
    protected static void choose(Activity a, int id) throws Exception {
        idleFor(1100);
        a.findViewById(id).performClick();
        settle();
    }

    /** The stand-in's record of the kind with that id. */
    protected static JSONObject record(String kind, String id) throws Exception {
        JSONArray all = new JSONArray(Backend.records(kind));
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString("id"))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + kind + " " + id);
    }
}
