package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend;

/**
 * What the Me tab, notice and community-manager tests share: statics a new process would not have, the toast
 * ToastUtil shows (its own view), texts of views, and the records the stand-in now holds.
 */
public abstract class MeScreens extends AppTest {

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The view under root that shows this text, or null. */
    static View child(View root, String shown) {
        if (root instanceof TextView && shown.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = child(g.getChildAt(i), shown);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A record of a kind as the server now holds it. */
    static JSONObject record(String kind, String id) throws Exception {
        JSONArray all = new JSONArray(Backend.records(kind));
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).getString("id"))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + kind + " " + id);
    }
}
