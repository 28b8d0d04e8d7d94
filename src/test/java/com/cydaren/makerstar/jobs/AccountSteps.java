package com.cydaren.makerstar.jobs;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/**
 * What the account and settings tests share: fresh members (the stand-in's store lives for the
 * whole JVM), the captcha the stand-in texted, the text of the app's own toast, and a request
 * straight to the stand-in for what happens on another device.
 */
final class AccountSteps {

    private static final Random RANDOM = new Random();

    private AccountSteps() {
    }

    /** An 11-digit mobile no member holds. */
    static String freshMobile() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** The 6-digit code of the last text the stand-in sent to this number. */
    static String captchaSentTo(String mobile) {
        Matcher m = Pattern.compile("\\d{6}").matcher(String.valueOf(Backend.lastSms(mobile)));
        if (!m.find()) {
            throw new AssertionError("no captcha was sent to " + mobile);
        }
        return m.group();
    }

    /** Registers a member on the stand-in as another phone would; answers its memberModel. */
    static JSONObject registerElsewhere(String mobile, String pwd) throws Exception {
        ask("/member/memberAccount/getCaptcha_V102", null, "mobile", mobile, "type", "1");
        return ask("/member/memberAccount/regist", null, "regist_type", "1", "mobile", mobile, "pwd", pwd,
                "captcha", captchaSentTo(mobile)).getJSONObject("memberModel");
    }

    /** The text the stand-in serves at this address (its H5 pages). */
    static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The stand-in's answer to a request sent as HttpC sends it (params envelope, token header). */
    static JSONObject ask(String path, String token, String... kv) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        JSONObject envelope = new JSONObject().put("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + Backend.start()[0]
                + "/makerstar_appserver" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        OutputStream out = c.getOutputStream();
        try {
            out.write(("params=" + URLEncoder.encode(envelope.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}
