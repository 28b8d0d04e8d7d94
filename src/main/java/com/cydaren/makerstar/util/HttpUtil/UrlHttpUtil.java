/*
 * Sends GET and POST requests with HttpURLConnection on a shared cached thread pool and reports
 * results on the main thread. The public methods only shape the request as a query string, a form
 * body or a JSON body, then pass it to request. request sets headers, writes the body and checks
 * the status. For a 2xx status it reads the body and parses it on the worker thread through the
 * callback. It then posts onResponse or onFailure to the main looper. A null callback still sends
 * the request but drops the result.
 */
package com.cydaren.makerstar.util.HttpUtil;

import android.os.Handler;
import android.os.Looper;

import com.cydaren.makerstar.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于 HttpURLConnection 的请求：在后台线程发送，结果回到主线程
 */
public class UrlHttpUtil {

    private static final String TAG = "UrlHttpUtil";

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded;charset=utf-8";
    private static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";

    /**
     * The two limits apply separately, one to opening the connection and one to each blocking
     * read, so a slow response can take longer than 15 seconds in total.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so there is no cap on
     * concurrent requests.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * GET：参数拼在地址后面
     */
    public static void get(String url, Map<String, String> paramsMap, Map<String, String> headerMap,
                           CallBackUtil callBack) {
        String query = buildQuery(paramsMap);
        String fullUrl = url;
        if (query.length() > 0) {
            // A url that already has a query gets '&': a?x=1 with {y: "2 3"} becomes a?x=1&y=2+3.
            // An empty or null map leaves the url unchanged.
            fullUrl = url + (url.contains("?") ? "&" : "?") + query;
        }
        request(METHOD_GET, fullUrl, null, null, headerMap, callBack);
    }

    /**
     * POST：参数以表单（x-www-form-urlencoded）发送
     */
    public static void post(String url, Map<String, String> paramsMap, Map<String, String> headerMap,
                            CallBackUtil callBack) {
        // A null map still yields an empty, non-null body, so a form POST always sends a
        // Content-Type and a zero-length body.
        request(METHOD_POST, url, buildQuery(paramsMap), CONTENT_TYPE_FORM, headerMap, callBack);
    }

    /**
     * POST：正文为 JSON 字符串
     */
    public static void postJson(String url, String jsonStr, CallBackUtil callBack) {
        // A null jsonStr means no body and no Content-Type are written.
        request(METHOD_POST, url, jsonStr, CONTENT_TYPE_JSON, null, callBack);
    }

    private static String buildQuery(Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder();
        if (paramsMap == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value is sent as key= with nothing after it. Pairs follow the map's
                // iteration order.
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void request(final String method, final String url, final String body,
                                final String contentType, final Map<String, String> headerMap,
                                final CallBackUtil callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setUseCaches(false);
                    if (headerMap != null) {
                        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                            if (entry.getValue() != null) {
                                conn.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    if (body != null) {
                        byte[] bytes = body.getBytes("UTF-8");
                        conn.setDoOutput(true);
                        // This is set after the caller's headers, so it replaces any Content-Type
                        // given in headerMap.
                        conn.setRequestProperty("Content-Type", contentType);
                        // Fixed-length mode sends Content-Length and streams the bytes instead of
                        // buffering them in the connection.
                        conn.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        String text = readAll(conn.getInputStream());
                        Object parsed;
                        try {
                            parsed = callBack == null ? null : callBack.onParseResponse(text);
                        } catch (RuntimeException e) {
                            LogUtil.w(TAG, method + " " + url + " parse failed: " + e);
                            deliverFailure(callBack, -1, e.toString());
                            return;
                        }
                        deliverResponse(callBack, parsed);
                    } else {
                        // getResponseMessage can be null, which shows up as "404 null". The error
                        // body is not read.
                        String message = conn.getResponseMessage();
                        LogUtil.w(TAG, method + " " + url + " -> " + code + " " + message);
                        deliverFailure(callBack, code, code + " " + message);
                    }
                } catch (IOException e) {
                    LogUtil.w(TAG, method + " " + url + " failed: " + e);
                    deliverFailure(callBack, -1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads is not broken.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The result is typed Object on the worker side and handed back to the same callback that
     * produced it, which is why the unchecked call is accepted.
     */
    @SuppressWarnings("unchecked")
    private static void deliverResponse(final CallBackUtil callBack, final Object response) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResponse(response);
            }
        });
    }

    private static void deliverFailure(final CallBackUtil callBack, final int code, final String message) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, message);
            }
        });
    }
}
