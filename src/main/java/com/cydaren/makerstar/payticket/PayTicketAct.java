/*
 * Shows the ticket-buying web page in a WebView and runs payment through a JavaScript bridge.
 * initData sends the user to LoginAct first when no token is stored; otherwise it builds the page
 * URL from the token and loads it. onActivityResult rebuilds and reloads that URL whenever request
 * code 100 returns. The page calls showInfoFromJs with a JSON order, which records payId and
 * starts payment through PayHelper. On each resume with a non-empty payId, the order status is
 * posted to the server, and on success PictureAct opens and payId is cleared.
 */
package com.cydaren.makerstar.payticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTicketAct extends BaseA {

    @ViewInject(id = R.id.img_progress_bar)
    ProgressBar img_progress_bar;
    @ViewInject(id = R.id.webview)
    WebView webview;
    /**
     * Page URL, including the user's token; its host is also the one shouldOverrideUrlLoading lets
     * through.
     */
    String mUrl;
    /**
     * Set by the JavaScript bridge from the page's order JSON. A non-empty value makes onResume
     * check the order status, and it is cleared only when that check succeeds.
     */
    String payId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_ticket);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("购票系统");
        // The page URL needs a token, so login comes first; the page is then loaded from
        // onActivityResult with request code 100.
        if (StringUtil.isEmpty(AppPreference.I().getUser().getToken())) {
            Intent in = new Intent(PayTicketAct.this, LoginAct.class);
            startActivityForResult(in, 100);
        } else {
            // Config.RUN_MODE picks one of two hosts, and the token is appended as the last query
            // parameter.
            if (Config.RUN_MODE==Config.RunMode.LAN){
                mUrl ="http://test.ticketing.example/match/h5ticket/index?is_app=1&no=ovu&token=" + AppPreference.I().getUser().getToken();
            }else {
                mUrl ="http://manage.ticketing.example/match/h5ticket/index?is_app=1&no=ovu&token=" + AppPreference.I().getUser().getToken();
            }
            setWebViewProp(webview, mUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // payId stays empty until the page starts a payment, so an ordinary resume makes no
        // network call.
        if (!StringUtil.isEmpty(payId)) {
            String url;
            if (Config.RUN_MODE == Config.RunMode.LAN) {
                url = "http://test.ticketing.example/match/portal/ticket/order/validateOrderStatus";
            } else {
                url = "http://manage.ticketing.example/match/portal/ticket/order/validateOrderStatus";
            }
            Map<String, Object> map = new HashMap<>();
            map.put("pay_id", payId);
            AjaxParams params = new AjaxParams();
            // The pay_id map is wrapped by RequestParamsUtil.getHttpParamsV2 and sent as a single
            // form field named params.
            params.put("params", RequestParamsUtil.getHttpParamsV2(map));
            new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                    LogUtil.e(TAG,"resp========="+resp);
                    // Only errorCode "0000" counts as paid. Any other code, or a missing one
                    // (optString gives ""), shows a retry toast and keeps payId, so the next
                    // resume checks again.
                    if (resp.optString("errorCode").equals("0000")) {
                        LogUtil.e(TAG, "支付成功");
                        Intent intent = new Intent(PayTicketAct.this, PictureAct.class);
                        intent.putExtra("id", payId);
                        // This request code is also 100, so coming back from PictureAct lands in
                        // onActivityResult and reloads the ticket page with the current token.
                        startActivityForResult(intent, 100);
                        // Clearing payId stops the next onResume from checking the same order
                        // again.
                        payId = "";
                    } else {
                        LogUtil.e(TAG, "支付成功失败");
                        ToastUtil.show(PayTicketAct.this,"支付失败，请重试");
                    }
                }
            }).configMethod(CommonHttp.Method.POST)
                    .showToast(false).showDialog(false).sendRequest(url, params);
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Configures the WebView for the ticket page, registers the bridge as AndroidWebView, and
     * loads httpUrl. It runs again after every login or result return, so the settings, clients
     * and bridge are re-applied to the same view each time.
     */
    void setWebViewProp(WebView webView, String httpUrl) {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Page scripts reach showInfoFromJs through window.AndroidWebView.
        webView.addJavascriptInterface(new JsonObject(), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                img_progress_bar.setVisibility(View.GONE); //加载完网页进度条消失
                super.onPageFinished(view, url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // The page signals a bad token by navigating to a URL with this marker. Login
                    // starts here, but whether the navigation loads is still decided by the host
                    // check below.
                    if (url.contains("ticketPay&token_error")) {
                        Intent in = new Intent(PayTicketAct.this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                    // Only URLs whose host equals mUrl's host, ignoring case, load in the WebView.
                    // Any other host, or a null mUrl, returns true and the navigation is dropped.
                    String trustedHost = mUrl == null ? null : Uri.parse(mUrl).getHost();
                    if (trustedHost == null || !trustedHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // 日志中隐藏 token
        LogUtil.e(TAG, "ooooooo=======" + httpUrl.replaceAll("token=[^&]*", "token=***"));
        // Loading starts only after the client and bridge are set, so the first page's navigations
        // and script calls already go through them.
        webView.loadUrl(httpUrl);
    }

    @Override
    public void onStart() {
        // The token value is masked up to the next & or the end, so token=abc&x=1 logs as
        // token=***&x=1. mUrl is still null here if login was required before any load.
        LogUtil.e(TAG, "mUrl======onStart=====" + (mUrl == null ? null : mUrl.replaceAll("token=[^&]*", "token=***")));
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 serves both LoginAct and PictureAct. resultCode is not checked, so
        // every return rebuilds the URL from the currently stored token and reloads the page.
        if (requestCode == 100) {
            if (Config.RUN_MODE==Config.RunMode.LAN){
                mUrl ="http://test.ticketing.example/match/h5ticket/index?is_app=1&no=ovu&token=" + AppPreference.I().getUser().getToken();
            }else {
                mUrl ="http://manage.ticketing.example/match/h5ticket/index?is_app=1&no=ovu&token=" + AppPreference.I().getUser().getToken();
            }
            setWebViewProp(webview, mUrl);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showInfoFromJava() {
        // Runs the page's showInfoFromJava function with a fixed string argument.
        webview.loadUrl("javascript:showInfoFromJava('hdishdsidhsi')");
    }

    /**
     * Bridge object exposed to the page; as with any JavascriptInterface method, showInfoFromJs
     * runs on a WebView background thread, not the UI thread.
     */
    public class JsonObject {
        @JavascriptInterface
        public void showInfoFromJs(String name) {
            // name must be a JSON object string. Its payId is stored and the whole object goes to
            // PayHelper.ticket. Malformed JSON is only printed, so no payment starts and payId
            // keeps its previous value.
            if (!StringUtil.isEmpty(name)) {
                try {
                    JSONObject js = new JSONObject(name);
                    payId = js.optString("payId");
                    PayHelper.ticket(PayTicketAct.this, js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
