package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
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

/** What the home (job 5) and news (job 6) tests share. */
abstract class HomeNewsTestBase extends AppTest {
    static { org.robolectric.shadows.ShadowLog.stream = System.out; } // DEBUG

    /**
     * The app's fast-click guards keep their last tap time in static fields, which outlive the
     * test (and its clock) in Robolectric; a new process starts without one.
     */
    @Before
    public void noEarlierTaps() throws Exception {
        for (String f : new String[]{"lastClickTime", "lastLongFastClickTime", "lastLongClickTime"}) {
            Field t = AppUtil.class.getDeclaredField(f);
            t.setAccessible(true);
            t.setLong(null, Long.MIN_VALUE / 2);
        }
    }

    /** A member of the seed who is a community manager and administrator (may publish headlines). */
    static final String ADMIN = "13800000002";

    /** Registers a new member with the stand-in (as RegisterAct would) and returns the mobile. */
    static String freshMember() throws Exception {
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        JSONObject key = post("/member/memberAccount/getCaptcha_V102",
                new JSONObject().put("mobile", mobile).put("type", "1"));
        Matcher code = Pattern.compile("(\\d{6})").matcher(Backend.lastSms(mobile));
        code.find();
        JSONObject reg = post("/member/memberAccount/regist", new JSONObject().put("regist_type", "1")
                .put("mobile", mobile).put("pwd", PWD).put("captcha", code.group(1))
                .put("captchaKey", key.getJSONObject("data").getString("captchaKey")));
        if (!"0000".equals(reg.getString("errorCode"))) {
            throw new AssertionError(reg.toString());
        }
        return mobile;
    }

    /** The stand-in's answer to a POST of the params envelope with these data. */
    static JSONObject post(String path, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        try {
            out.write(("params=" + URLEncoder.encode(new JSONObject().put("data", data).toString(), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return new JSONObject(read(c));
    }

    /** The page the stand-in serves at this address (fails on a non-200 answer). */
    static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            throw new AssertionError(url + " answered " + c.getResponseCode());
        }
        return read(c);
    }

    static String api() {
        return "https://" + Backend.start()[0] + "/makerstar_appserver";
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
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

    /** The texts of the TextViews shown under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView under root with exactly this text. */
    static TextView textView(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Forgets the screens started so far, so started() reports the next tap's. */
    static void forgetStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The Intent of the one screen started since forgetStarted (null if none). */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i) {
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The text of the last toast, also of the app's own toast view (ToastUtil). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null && t.getView().findViewById(R.id.tv_toast_text) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString();
        }
        return lastToast();
    }

    /** What the WebView with this id was last asked to load. */
    static String loaded(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }
}
