package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet, checkout, ticket, lucky-draw and share tests share: the
 * member's tab, a fresh member of their own, and asking the stand-in what it now holds.
 */
public abstract class PayTestBase extends AppTest {

    /** Waits until from has started a screen; answers its short class name. */
    protected static String waitForScreen(final Activity from) throws Exception {
        waitFor("a screen from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nextScreen(from) != null;
            }
        });
        return nextScreen(from);
    }

    /** How many toasts have shown so far. */
    protected static int toasts() {
        return ShadowToast.shownToastCount();
    }

    /** Waits until a toast shows after the first shown ones; answers the text of the last. */
    protected static String toastAfter(final int shown) throws Exception {
        waitFor("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasts() > shown;
            }
        });
        return toast();
    }

    /** Signs in and opens the main screen's "me" tab, as the member reaches the wallet. */
    protected MainAct meTab(String mobile) throws Exception {
        login(mobile, PWD);
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        return main;
    }

    /** Types the six digits into the pay password boxes under root. */
    protected static void digits(View root, String six) {
        int[] ids = {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) root.findViewById(ids[i])).setText(six.substring(i, i + 1));
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The records of a kind the stand-in holds now. */
    protected static JSONArray records(String kind) throws Exception {
        return new JSONArray(Backend.records(kind));
    }

    /** The stored member with that mobile. */
    protected static JSONObject member(String mobile) throws Exception {
        JSONArray all = records("members");
        for (int i = 0; i < all.length(); i++) {
            if (mobile.equals(all.getJSONObject(i).optString("mobile"))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no member " + mobile);
    }

    /** The member's orders of the business type, oldest first. */
    protected static List<JSONObject> orders(String memberId, String businessType) throws Exception {
        JSONArray all = records("orders");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (memberId.equals(o.optString("member_id")) && businessType.equals(o.optString("business_type"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Runs the screen from started for a result (an SDK's), and hands its answer back to from. */
    protected static void answerForResult(Activity from) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(from.getClass().getSimpleName() + " asked no screen for a result", asked);
        Class<? extends Activity> cls = Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity to = Robolectric.buildActivity(cls, asked.intent).setup().get();
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /** Registers a new member (password PWD) through the stand-in's own endpoints; returns the mobile. */
    protected static String newMember() throws Exception {
        String api = "https://" + Backend.start()[0] + "/makerstar_appserver/member/memberAccount/";
        for (int i = 0; ; i++) {
            String mobile = "1397" + String.format("%07d", (System.nanoTime() / 1000 + i) % 10000000);
            JSONObject sent = new JSONObject(page(api + "getCaptcha_V102", "mobile=" + mobile + "&type=1"));
            if ("0000".equals(sent.optString("errorCode"))) {
                String code = Backend.lastSms(mobile).replaceAll("\\D*(\\d{6}).*", "$1");
                JSONObject reg = new JSONObject(page(api + "regist", "mobile=" + mobile + "&pwd=" + PWD + "&captcha=" + code
                        + "&captchaKey=" + sent.getJSONObject("data").optString("captchaKey")));
                assertEquals(reg.toString(), "0000", reg.optString("errorCode"));
                return mobile;
            }
        }
    }

    /** The text of a page, fetched as the WebView would (plain http goes through the JVM's proxy setting). */
    protected static String page(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            try {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        }
        InputStream in = c.getInputStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Calls what a page's script calls: method(arg) of the object the screen gave its WebView as name. */
    protected static void script(WebView view, String name, String method, String arg) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface(name);
        assertNotNull("no " + name + " in the page", bridge);
        Method m = bridge.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        settle();
    }
}
