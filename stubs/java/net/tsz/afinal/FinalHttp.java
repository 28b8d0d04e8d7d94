/*
 * Replacement of afinal's FinalHttp doing the real work: sends GET/POST/PUT/DELETE requests with
 * the served Apache httpclient 4.0.3 (getHttpClient() is its DefaultHttpClient) on a background
 * thread, and calls the AjaxCallBack on the main thread: onStart, onLoading, then onSuccess with
 * the answer as text, or onFailure (an HTTP status of 300 and up, or no answer at all).
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final String DEFAULT_CHARSET = "UTF-8";
    /** onLoading is reported at most once a second while an answer is read, and once at its end. */
    private static final long LOADING_INTERVAL = 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });

    private final DefaultHttpClient httpClient;
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FinalHttp() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // Unlike afinal's FinalHttp, no retry handler and no gzip request or response interceptors
        // are set here. A request that fails is not retried, and no compressed answer is asked
        // for.
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        // as on a device, the system's proxy settings (http.proxyHost...) choose the route
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
        configTimeout(DEFAULT_TIMEOUT);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** Sent with every request of this FinalHttp. */
    public void addHeader(String header, String value) {
        clientHeaderMap.put(header, value);
    }

    /** Connect, read and connection-pool wait timeout, in milliseconds. */
    public void configTimeout(int timeout) {
        HttpParams params = httpClient.getParams();
        ConnManagerParams.setTimeout(params, timeout);
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String fullUrl = url;
        if (params != null) {
            String query = params.getParamString();
            if (query.length() > 0) {
                fullUrl = url + (url.contains("?") ? "&" : "?") + query;
            }
        }
        send(new HttpGet(fullUrl), callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send(withBody(new HttpPost(url), params), callBack);
    }

    public void put(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send(withBody(new HttpPut(url), params), callBack);
    }

    public void delete(String url, AjaxCallBack<String> callBack) {
        send(new HttpDelete(url), callBack);
    }

    private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, AjaxParams params) {
        if (params != null) {
            request.setEntity(params.getEntity());
        }
        return request;
    }

    private void send(final HttpUriRequest request, final AjaxCallBack<String> callBack) {
        for (Map.Entry<String, String> header : clientHeaderMap.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        // Posted before the request starts, so onStart always comes before the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = httpClient.execute(request);
                    StatusLine status = response.getStatusLine();
                    final String body = readBody(response.getEntity(), callBack);
                    if (status.getStatusCode() >= 300) {
                        fail(callBack, new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
                                status.getStatusCode(), status.getReasonPhrase());
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(body);
                            }
                        });
                    }
                } catch (IOException e) {
                    request.abort();
                    fail(callBack, e, 0, e.getMessage());
                } catch (RuntimeException e) {
                    request.abort();
                    fail(callBack, e, 0, e.getMessage());
                }
            }
        });
    }

    private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String strMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private String readBody(HttpEntity entity, final AjaxCallBack<String> callBack) throws IOException {
        if (entity == null) {
            return "";
        }
        String charset = EntityUtils.getContentCharSet(entity);
        final long count = entity.getContentLength();
        InputStream in = entity.getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            long lastReport = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                long now = System.currentTimeMillis();
                // onLoading is sent once a second whatever the callback's progress setting. afinal
                // reports progress only when the callback has turned it on, and at the rate the
                // callback asked for.
                if (now - lastReport >= LOADING_INTERVAL) {
                    lastReport = now;
                    loading(callBack, count, out.size());
                }
            }
        } finally {
            in.close();
        }
        loading(callBack, count, out.size());
        return new String(out.toByteArray(), charset != null ? charset : DEFAULT_CHARSET);
    }

    private void loading(final AjaxCallBack<String> callBack, final long count, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }
}
