package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What the home and news tests share. */
abstract class HomeNewsTestBase extends AppTest {

    /** A seed member who is an administrator (may publish headlines). */
    static final String ADMIN = "13800000002";

    /** Registers a new member with the stand-in (as RegisterAct does) and returns the mobile. */
    static String freshMember() throws Exception {
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        JSONObject key = post("/member/memberAccount/getCaptcha_V102", new JSONObject().put("mobile", mobile).put("type", "1"));
        Matcher code = Pattern.compile("(\\d{6})").matcher(Backend.lastSms(mobile));
        code.find();
        JSONObject reg = post("/member/memberAccount/regist", new JSONObject().put("regist_type", "1").put("mobile", mobile)
                .put("pwd", PWD).put("captcha", code.group(1)).put("captchaKey", key.getJSONObject("data").getString("captchaKey")));
        if (!"0000".equals(reg.getString("errorCode"))) {
            throw new AssertionError(reg.toString());
        }
        return mobile;
    }

    private static JSONObject post(String path, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api() + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("params=" + URLEncoder.encode(new JSONObject().put("data", data).toString(), "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        return new JSONObject(read(c));
    }

    /** The page the stand-in serves at this address. */
    static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            throw new AssertionError(url + " answered " + c.getResponseCode());
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    static String api() {
        return "https://" + Backend.start()[0] + "/makerstar_appserver";
    }

    static JSONArray records(String kind) throws Exception {
        return new JSONArray(Backend.records(kind));
    }

    /** The record of this kind whose field has this value, or null. */
    static JSONObject record(String kind, String field, String value) throws Exception {
        JSONArray all = records(kind);
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(field))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The texts of the TextViews shown under v, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.isShown() && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The shown TextView under v with exactly this text, or null. */
    static TextView textView(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        TextView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = textView(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** Taps the list's row that shows this text (the list's item click, as a finger there gives). */
    static void tapRow(ListView lv, String text) throws Exception {
        idleFor(1100);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (textView(lv.getChildAt(i), text) != null) {
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), position, lv.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Forgets the screens started so far, so started() gives the next tap's. */
    static void forgetStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            continue;
        }
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i) {
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** What the WebView with this id was last asked to load. */
    static String loaded(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }
}
