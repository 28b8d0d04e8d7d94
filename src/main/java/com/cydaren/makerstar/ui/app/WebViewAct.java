/*
 * Hosts a web page in a WebView and bridges it to the native app. The start URL comes from the
 * launching Intent, from xgViewHelper in onStart, or from a config request in apartment mode.
 * setWebViewProp applies the settings, clients and the "android" JavaScript object, then loads the
 * URL. Page scripts call the JsonObject methods, and the native side answers by loading
 * "javascript:" URLs that call page functions such as loginCallback or scanCallback. Payment state
 * is shared across calls: appPay stores payId, queryOrderUrl and callback, and onResume reads them
 * when the user returns. In apartment mode, shouldOverrideUrlLoading sets one of five flags from
 * the target URL, and the back handlers in onKeyDown and apartmentBack choose their route by those
 * flags.
 */
package com.cydaren.makerstar.ui.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.circle.GroupDetailAct;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.mainv4.AgentListAct;
import com.cydaren.makerstar.ui.pay.Base64;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v2.CouponListAct;
import com.cydaren.makerstar.ui.v2.OpenMemberAct;
import com.cydaren.makerstar.ui.v2.ProductAllottAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.QrHelper;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are written from two places: from JsonObject bridge methods, which the WebView
 * invokes off the main thread, and from lifecycle callbacks on the main thread. Any code here that
 * touches a view or the WebView from a bridge method therefore goes through mHandler.
 */
public class WebViewAct extends BaseA {
    @ViewInject(id = R.id.webview)
    WebView webview;
    @ViewInject(id = R.id.my_progress)
    ProgressBar my_progress;
    @ViewInject(id = R.id.refresh)
    private ViewGroup refresh_layout;
    @ViewInject(id = R.id.titleBar)
    View titleBar;
    @ViewInject(id = R.id.back)
    ImageView back;
    @ViewInject(id = R.id.back_layer)
    View back_layer;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    String id;
    String url;
    /**
     * Name of the page function that receives the payment result. appPay fills it from the page's
     * "callBack" key, androidToJs uses it as the function name, and onResume only reports a status
     * when it equals "payCallback".
     */
    String callback;
    String group_id;
    String link;
    /**
     * Payment id from the most recent appPay. onResume sends it as "pay_id" to queryOrderUrl, and
     * clears it only when that query answers with errorCode "0000".
     */
    String payId;
    /**
     * Order-status endpoint supplied by the page through appPay. When it is non-empty and callback
     * is not "payCallback", onResume posts the query to this URL on every resume, because nothing
     * in the shown code clears it.
     */
    String queryOrderUrl;
    /**
     * A single instance, created once in initData and reused by every setWebViewProp call. Its two
     * pending ValueCallback fields carry a file-picker request across to onActivityResult.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient;
    private String path_prefix;

    @ViewInject(id = R.id.apartment_title)
    private ViewGroup apartment_title;
    @ViewInject(id = R.id.apartment_iv_back)
    private ImageView apartment_iv_back;
    @ViewInject(id = R.id.apartment_tv_back)
    private TextView apartment_tv_back;
    @ViewInject(id = R.id.apartment_title_pos)
    private TextView apartment_title_pos;
    /**
     * Set from the "is_apartment" Intent extra. It switches on URL classification in
     * shouldOverrideUrlLoading, sends Back to the page through appBackKeyCallback, and makes the
     * left title icon call finish directly.
     */
    private boolean is_apartment;
    /**
     * The five flags below are set only inside the is_apartment branch of
     * shouldOverrideUrlLoading. Every navigation clears them first, and so does initTitleBar.
     * is_fadada_back and is_fadada are never true together, because a "gotoSign.action" URL moves
     * the flag from is_fadada to is_fadada_back.
     */
    private boolean is_fadada;
    private boolean is_fadada_back;
    private boolean is_zfb;
    private boolean is_zhima;
    private boolean is_UnionPay;

    /**
     * Created in initData. onStart and onStop call into it, so initData has to run before either
     * of those methods.
     */
    private XGViewHelper xgViewHelper;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_webview);
    }

    @Override
    public void onStart() {
        super.onStart();


        // The helper may hand back a JSON object. When it does, its "h5_url" value replaces url
        // and is loaded through the full setup path. A null result leaves the current page alone.
        JSONObject jo = xgViewHelper.onStart();
        if (jo != null) {
            url = jo.optString("h5_url");
            setWebViewProp(webview, url);
        }
    }

    @Override
    protected void initData() {

        // This helper is built first, because onStart dereferences it.
        xgViewHelper = new XGViewHelper(this);

        // Login broadcasts on this action reach mReceiver, which calls androidTokenRefresh so the
        // open page gets the new token without a reload. onDestroy unregisters the receiver.
        final IntentFilter intentFilter = new IntentFilter("com.cydaren.makerstar.login");
        registerReceiver(mReceiver, intentFilter);
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
        path_prefix = ViewHelper.getFileSavePath(WebViewAct.this);

        // The "title", "type", "id" and "url" extras and this flag are all read from the launching
        // Intent.
        is_apartment = getIntent().getBooleanExtra("is_apartment", false);
        String title = getIntent().getStringExtra("title");
        if (StringUtil.isNotEmpty(title)) {
            initTextTitle(title);
        }
        String type = getIntent().getStringExtra("type");
        // The "maker" type swaps the normal title bar for the floating back_layer. Any other type,
        // and a missing one, keeps the title bar and hides back_layer.
        if (StringUtil.isNotEmpty(type) && TextUtils.equals("maker", type)) {
            titleBar.setVisibility(View.GONE);
            back_layer.setVisibility(View.VISIBLE);
        } else {
            back_layer.setVisibility(View.GONE);
        }

        initLeftIv(R.drawable.btn_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In apartment mode the left icon closes the screen outright, skipping
                // onBackPressed, which in that mode would only forward Back to the page.
                if (is_apartment) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");

        initTitleBar();
        // Load order: an explicit "url" extra wins. Without one, apartment mode fetches the start
        // URL from the config service. Otherwise nothing loads, and the WebView stays blank until
        // onStart gets an "h5_url".
        if (StringUtil.isNotEmpty(url)) {
            setWebViewProp(webview, url);
        } else if (is_apartment) {
            // request url
            getConfigByKey();
        }
    }

    /**
     * Asks the config service for the value stored under the fixed key "ovuLive_owner_web_url". A
     * non-empty "data" string goes through setWebViewProp, so the WebView gets its full setup
     * before the first load. Failures show no toast and no dialog, and the page stays empty.
     */
    private void getConfigByKey() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("key", "ovuLive_owner_web_url");
        params.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(WebViewAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle extras) {
                String url = response.optString("data");
                if (StringUtil.isNotEmpty(url)) {
                    setWebViewProp(webview, url);
                }
            }

            @Override
            public void onBusinessFail(JSONObject response, Bundle extras) {
                super.onBusinessFail(response, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_CONFIG_BY_KEY, params);
    }

    /**
     * Set by onPause and consumed by onResume. Together with to_pay, it limits the
     * appWillShowCallback notice to returns from an external payment app.
     */
    public boolean wasBackground = false;
    private boolean to_pay = false;
    /**
     * Created on the main thread, so any Runnable posted here runs on the UI thread. The bridge
     * methods rely on this, because WebView and view calls must run there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onPause() {
        // The JavaScript call is posted instead of run inline, so it executes after the rest of
        // onPause on the UI thread. The page's appWillHideCallback receives '0'.
        if (isApplicationBroughtToBackground()) {
            wasBackground = true;
            System.out.println("程序进入后台------------");
            // onResume sends the matching appWillShowCallback only if this flag and to_pay are
            // both still true.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:appWillHideCallback('0')");
                }
            });
        }
        super.onPause();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("channel_id", id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle extras) {
                JSONObject js = response.optJSONObject("data");
                if (js != null) {
                    group_id = js.optString("group_id");
                    link = js.optString("link");
                    setWebViewProp(webview, link);
                }
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.SHOW_DETAIL, params);
    }

    /**
     * This is the click handler for the apartment title bar's back controls, and it is chosen by
     * the active flag. When no flag is set, none of its branches match and the click does nothing.
     * onKeyDown has an extra final branch for that case.
     */
    private void apartmentBack() {
        // On the signing page, Back asks for confirmation. The confirm button does nothing, so the
        // user stays on the signing page. Cancel clears the title state and loads the
        // contract-list URL stored under "ovuLive_owner_contractList_url".
        if (is_fadada_back) {
            ConfirmDialog dialog = new ConfirmDialog(WebViewAct.this, new ConfirmDialog.OnConfirmEvent() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    initTitleBar();
                    getConfigByKey("ovuLive_owner_contractList_url");
                }
            });
            dialog.show();
            dialog.setTitleText("退出合同签署");
            dialog.setContentText("您稍后可以继续在个人中心-我的合同中签署当前合同");
            dialog.setCancelText("稍后签署");
            dialog.setOkText("继续签署");
        } else if (is_zfb || is_UnionPay) {
            initTitleBar();
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        } else if (is_zhima) {
            initTitleBar();
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        } else if (is_fadada) {
            initTitleBar();
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Unlike the no-argument version, this calls webview.loadUrl directly, so the settings and
     * clients stay as the earlier setWebViewProp left them. It is used only after a WebView has
     * already been set up.
     */
    private void getConfigByKey(final String key) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        params.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(WebViewAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle extras) {
                String url = response.optString("data");
                if (StringUtil.isNotEmpty(url)) {
                    webview.loadUrl(url);
                }
            }

            @Override
            public void onBusinessFail(JSONObject response, Bundle extras) {
                super.onBusinessFail(response, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_CONFIG_BY_KEY, params);
    }

    @Override
    protected void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both apartment back controls share backClick, which routes through apartmentBack.
        apartment_tv_back.setOnClickListener(backClick);
        apartment_iv_back.setOnClickListener(backClick);

        // Tapping the refresh layer reloads the original url through the full setup path. It does
        // nothing while url is empty.
        refresh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview != null && !TextUtils.isEmpty(url)) {
                    setWebViewProp(webview, url);
                }
            }
        });
    }

    private View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            apartmentBack();
        }
    };

    @Override
    public void onStop() {
        System.out.println("------------ stop-");
        xgViewHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The page is notified only if onPause saw the app leave the foreground and an external
        // payment app was launched in between. Both flags are then reset, so the notice fires once
        // per trip.
        if (wasBackground && to_pay) {
            System.out.println("WebView从后台回到前台");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:appWillShowCallback('0')");
                }
            });

            wasBackground = false;
            to_pay = false;
        }

        // Appends an entry of the form "<url>|<current time>" to the app-wide App.stringBuffer on
        // each resume. When url is null, the entry starts with "null".
        App.stringBuffer.append(url + "|" + ViewHelper.getCurrentTime());

        super.onResume();


        LogUtil.e(TAG, callback + "======111====" + PayHelper.payStatus);
        // need_refresh is static and set by jumpTo type "8" before the login screen opens. The
        // first resume of a screen with a URL reloads the page and clears the flag, so a page that
        // needed login picks up the new session.
        if (StringUtil.isNotEmpty(url) && webview != null && need_refresh) {
            webview.reload();
            need_refresh = false;
        }

        // Maps the status left by PayHelper to the code sent to the page: SUCCESS sends "1", FAIL
        // sends "0" and CANCEL sends "2". A null status sends nothing. For example, a cancelled
        // payment loads "javascript:payCallback('2')".
        if (StringUtil.isNotEmpty(callback) && TextUtils.equals(callback, "payCallback")) {
            if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.SUCCESS) {
                androidToJs("1");
            } else if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.FAIL) {
                androidToJs("0");
            } else if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.CANCEL) {
                androidToJs("2");
            }
        }else if(!StringUtil.isEmpty(queryOrderUrl)){
            Map<String, Object> map = new HashMap<>();
            map.put("pay_id", payId);
            AjaxParams params = new AjaxParams();
            params.put("params", RequestParamsUtil.getHttpParamsV2(map));
            new CommonHttp(WebViewAct.this, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject response, Bundle extras) {
                    // Either way the original url is reloaded. Only errorCode "0000" clears payId,
                    // and only the failure branch shows the server's errorMsg as a toast.
                    if (response.optString("errorCode").equals("0000")) {
                        LogUtil.e(TAG, "支付成功");
                        webview.loadUrl(url);
                        payId = "";
                    } else {
                        LogUtil.e(TAG, "支付成功失败");
                        webview.loadUrl(url);
                        ToastUtil.show(WebViewAct.this, response.optString("errorMsg"));
                    }
                }
            }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(queryOrderUrl, params);
        }
    }

    /**
     * Builds the call from the stored callback name and the code. With callback "payCallback" and
     * code "1", the loaded URL is "javascript:payCallback('1')". It must be called on the UI
     * thread, and onResume calls it from there.
     */
    public void androidToJs(String code) {
        webview.loadUrl("javascript:" + callback + "('" + code + "')");
    }

    /**
     * Posts to the UI thread, because it is reached from onPageFinished, from the login broadcast
     * and from jumpTo. The page's loginCallback receives the stored token only when the user is
     * logged in and isOwnPage accepts the current host. In every other case it receives an empty
     * string.
     */
    public void androidTokenRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String token = AppPreference.I().getUser().getToken();
                LogUtil.e(TAG, "token ======" + token);
                if (LoginAction.isLogin(WebViewAct.this) && isOwnPage()) {
                    webview.loadUrl("javascript:loginCallback('" + token + "')");
                } else {
                    webview.loadUrl("javascript:loginCallback('')");
                }
            }
        });
    }

    /** 当前页面是否在本应用自己的服务器上(只有这些页面能拿到 token) */
    private boolean isOwnPage() {
        // String.valueOf turns a null current URL into the text "null", which parses with no host,
        // so the method then returns false instead of throwing.
        String host = Uri.parse(String.valueOf(webview.getUrl())).getHost();
        for (String own : new String[]{Config.REQ_URL_REQ, Config.IMG_URL_PRE, Config.HOME_URL_PRE, Config.HOME_URL_BASE, Config.HEALTH_URL_REQ}) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every call re-applies all settings and installs a fresh WebViewClient, re-registers the
     * bridge object as "android", and then loads httpUrl. It can be called repeatedly, from
     * initData, onStart, the refresh layer and the config callback.
     */
    void setWebViewProp(WebView webView, String httpUrl) {
        // Hides the error/refresh layer before each new load. onPageStarted hides it again for
        // navigations that start inside the page.
        refresh_layout.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        String ua = webSettings.getUserAgentString();
        // The app marker is appended to the platform user agent with no space before the version.
        // If getVersionName returns "3.2.0", the agent ends with " Client/makerstar3.2.0".
        webSettings.setUserAgentString(ua + " Client/makerstar" + AppUtil.getVersionName(WebViewAct.this));

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The mixed-content mode setting exists from API 21. On older versions it is skipped and
        // the platform default applies.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        // Exposes a new JsonObject to page scripts as window.android. Only methods annotated
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsonObject(), "android");
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebChromeClient(mOpenFileWebChromeClient);
        // A new anonymous client on every setup. It classifies navigations for apartment mode,
        // hands phone, SMS and payment-app schemes to other apps, and pushes the login token after
        // each page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                refresh_layout.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error aborts that load. The page gets no chance to continue
                // past it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: " + url);

                // Runs after each finished page load, so every page, including in-page
                // navigations, receives loginCallback once it is ready.
                androidTokenRefresh();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                LogUtil.e(TAG, "ooooooo=======" + url);

                // Each navigation starts from a clean state. The title bar is hidden and all five
                // flags are cleared before the URL is classified again.
                initTitleBar();
                is_fadada = false;
                is_fadada_back = false;
                is_zfb = false;
                is_zhima = false;
                is_UnionPay = false;

                if (is_apartment) {

                    // The checks below are independent substring tests, not an else-if chain, so a
                    // URL matching several groups sets several flags. The last match decides the
                    // visible title.
                    if (url != null && (url.contains("test.api.fabigbig.com") || url.contains("extapi.fadada.com"))) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了法大大" + url);
                        is_fadada = true;
                        showTitleBar("法大大");
                        // A signing-step URL switches to is_fadada_back, which makes both back
                        // handlers show the leave-signing confirmation instead of going back.
                        if (url.contains("gotoSign.action")) {
                            is_fadada_back = true;
                            is_fadada = false;
                        }

                    }

                    if (url != null && (url.contains("qr.chinaums.com/netpay-portal") ||
                            url.contains("qr.alipay.com") || url.contains("mobilecodec.alipay.com")
                            || url.contains("render.alipay.com") || url.contains("gw.alipayobjects.com")
                            || url.contains("alipays://platformapi/startapp"))) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了支付宝" + url);
                        is_zfb = true;
                        showTitleBar("支付宝");
                    }

                    // This group also requires an "http" prefix, so a URL that merely contains
                    // these host names under another scheme does not set is_zhima.
                    if (url != null && (url.contains("zmopenapi.zmxy.com.cn") || url.contains("zmcustprod.zmxy.com.cn")) &&
                            url.startsWith("http")) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了芝麻信用" + url);
                        is_zhima = true;
                        showTitleBar("芝麻信用");
                    }

                    if (url != null && (url.contains("zcashier.95516.com") || url.contains("mcashier.95516.com"))) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了银联" + url);
                        is_UnionPay = true;
                        showTitleBar("银联");
                    }

                }


                // Matching uses contains, so any URL with "tel:" anywhere, including in a query
                // string, opens the dialer and is never loaded in the WebView. The "tel:" test
                // comes before the "sms:" test, so a URL containing both goes to the dialer.
                if (url != null && url.contains("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else if (url != null && url.contains("sms:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else {
                    // Opens login with request code 100 but does not return. The URL then
                    // continues through the checks below and normally still loads in the WebView.
                    if (url != null && url.contains("ticketPay&token_error")) {
                        Intent in = new Intent(WebViewAct.this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }

                    // Payment-app links always return true, so the WebView never tries to load the
                    // scheme. If the app is missing, the tap simply does nothing. When the app is
                    // present, to_pay is set so onResume notifies the page on return.
                    if (url.contains("alipays://")) {
                        boolean visit = ViewHelper.checkAliPayInstalled(WebViewAct.this);

                        if (visit) {
                            to_pay = true;
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    } else if (url.contains("weixin://")) {
                        boolean visit = ViewHelper.isWeixinAvilible(WebViewAct.this);

                        if (visit) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    }
                    // false lets the WebView load every other URL itself.
                    return false;
                }
            }
        });

        LogUtil.e(TAG, "ooooooo=======" + httpUrl);
        webView.loadUrl(httpUrl);
    }


    /**
     * Writes the decoded image to "vgmap" under external storage, then tells the page through
     * saveBase64Callback: '0' when the write finishes and '1' when it throws. An empty string does
     * nothing at all.
     */
    private void saveBase64Picture2Album(String imgStr) {
        if (!TextUtils.isEmpty(imgStr)) {
            byte[] bytes = Base64.decode(imgStr);

            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {// 调整异常数据
                    bytes[i] += 256;
                }
            }

            File appDir = new File(Environment.getExternalStorageDirectory(), "vgmap");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // The millisecond timestamp is used as the file name, such as "1700000000000.jpg". Two
            // saves in the same millisecond would share one file.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bytes);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Log.e(TAG, "文件保存成功");

                webview.loadUrl("javascript:saveBase64Callback('0')");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "保存失败:FileNotFoundException " + e.toString());
                webview.loadUrl("javascript:saveBase64Callback('1')");
                e.printStackTrace();
            } catch (IOException e) {
                webview.loadUrl("javascript:saveBase64Callback('1')");
                Log.e(TAG, "保存失败:IOException " + e.toString());
                e.printStackTrace();
            }
            // 其次把文件插入到系统图库
            try {
                // The gallery insert and the media-scan broadcast below run even after a failed
                // write. Each only logs its own failure, so the page has already been told the
                // result.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    private String save2Album(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "vgmap");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        Log.i("album", "save2Album: " + file.toString());
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.e(TAG, "文件保存成功");

            webview.loadUrl("javascript:saveBase64Callback('文件保存成功')");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "保存失败:FileNotFoundException " + e.toString());
            webview.loadUrl("javascript:saveBase64Callback('保存失败')");
            e.printStackTrace();
        } catch (IOException e) {
            webview.loadUrl("javascript:saveBase64Callback('保存失败')");
            Log.e(TAG, "保存失败:IOException " + e.toString());
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));
        return file.getPath();
    }

    /** 登录状态刷新监听 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Receives the "com.cydaren.makerstar.login" broadcast registered in initData and pushes
        // the current login state to the page.
        @Override
        public void onReceive(Context context, Intent intent) {
            androidTokenRefresh();
        }
    };

    /**
     * The WebView calls onDownloadStart for responses it cannot display. The URL is handed to
     * another app through ACTION_VIEW, and nothing is stored by this screen.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtil.e(TAG, "======1111====");

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. With no app able to handle
            // the URL, startActivity throws.
            startActivity(intent);
        }

        private void startDownload(String url) {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            // 设置下载的路径.设置存储目录
            request.setDestinationInExternalFilesDir(WebViewAct.this, Environment.DIRECTORY_DOWNLOADS, "fileName");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 获取系统服务开始下载
            dm.enqueue(request);
        }
    }

    /**
     * The object behind window.android. Page scripts pass their arguments as JSON text, and
     * malformed JSON is caught and logged in most methods. appChoicePhotos and appScan open the
     * scanner instead.
     */
    class JsonObject {
        @JavascriptInterface
        public void appShare(String s) {
            // Shares only for logged-in users. Others are sent to LoginAct, and the share is not
            // resumed after login. The JSON is parsed on the bridge thread, and the share dialog
            // is shown on the UI thread.
            try {
                if (LoginAction.isLogin(WebViewAct.this)) {
                    final JSONObject js = new JSONObject(s);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            share(js);
                        }
                    });
                } else {
                    startActivity(LoginAct.class);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads "businessType" and "projectId" and hands them to jumpTo. optString returns "" for
         * a missing key, so jumpTo never gets null.
         */
        @JavascriptInterface
        public void appJump(String param) {
            try {
                LogUtil.e(TAG, "param============" + param);
                JSONObject js = new JSONObject(param);
                String type = js.optString("businessType");
                String id = js.optString("projectId");
                jumpTo(type, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void appDownload(String param) {
            LogUtil.e(TAG, "param==111==" + param);
        }

        @JavascriptInterface
        public void appPay(String param) {
            try {
                JSONObject js = new JSONObject(param);
                // These three fields are kept on the activity, because the result arrives only in
                // onResume, after the payment screen or app returns. The remaining values go
                // straight to PayHelper through pay.
                payId = js.optString("payId");
                String payType = js.optString("payType");
                String noticeUrl = js.optString("noticeUrl");
                queryOrderUrl = js.optString("queryOrderUrl");
                callback = js.optString("callBack");
                String payMoney = js.optString("payMoney");
                String productName = js.optString("productName");
                String productDesc = js.optString("productDesc");
                pay(payId, payType, noticeUrl, payMoney, productName, productDesc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void appChoicePhotos(String param) {
            System.out.println("------------------------param- " + param);
            try {
                JSONObject js = new JSONObject(param);
                String model = js.optString("model");
                if (TextUtils.equals(model, "1")) {
                } else if (TextUtils.equals(model, "2")) {
                } else if (TextUtils.equals(model, "3")) {
                }
            } catch (JSONException e) {
                startActivity(QrCaptureActivity.class);
            }
        }

        @JavascriptInterface
        public void appScan(String param) {
            try {
                JSONObject js = new JSONObject(param);
                String model = js.optString("isAutoJump");
                // With "isAutoJump" equal to "1", the scanner opens and this screen finishes, so
                // no result returns here. Any other value opens the scanner and registers a
                // listener that forwards the scan text.
                if (TextUtils.equals(model, "1")) {
                    startActivity(QrCaptureActivity.class);
                    finish();
                } else {
                    startActivity(QrCaptureActivity.class);
                    QrHelper qrHelper = new QrHelper();
                    qrHelper.setCompleteListener(new QrHelper.OnCompleteListener() {
                        @Override
                        public void onComplete(String response, String url) {
                            // JSONObject.quote wraps the scan text in double quotes and escapes
                            // quotes and backslashes, so text containing a quote still gives valid
                            // script, for example scanCallback("a\"b").
                            webview.loadUrl("javascript:scanCallback(" + JSONObject.quote(response) + ")");
                        }
                    });
                }
            } catch (JSONException e) {
                startActivity(QrCaptureActivity.class);
                QrHelper qrHelper = new QrHelper();
                qrHelper.setCompleteListener(new QrHelper.OnCompleteListener() {
                    @Override
                    public void onComplete(String response, String url) {
                        webview.loadUrl("javascript:scanCallback(" + JSONObject.quote(response) + ")");
                    }
                });
            }
        }

        @JavascriptInterface
        public void appTitle(String appTitle) {
            // Strips every double quote, so a title sent as "\"Home\"" shows as Home. A null
            // argument would throw here on the bridge thread.
            String newStr = appTitle.replaceAll("\"", "");
            mHandler.post(new Runnable() {
                @Override
                public void run() { initTextTitle(newStr); }
            });
        }

        /**
         * Hides both the normal title bar and the apartment title bar. shouldOverrideUrlLoading
         * hides the apartment bar again on the next navigation, but only a showTitleBar call
         * brings it back.
         */
        @JavascriptInterface
        public void appHideNavigationbar() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.GONE);
                    apartment_title.setVisibility(View.GONE);
                    LogUtil.e(TAG, "隐藏标题栏");
                }
            });
        }

        @JavascriptInterface
        public void submit() {
        }

        @JavascriptInterface
        public void appPayCallBack(String status) {
            LogUtil.e(TAG, "status=======" + status);
        }

        /**
         * Works like androidTokenRefresh, with the same login and isOwnPage test, but answers
         * through memberCallback and only when the page asks.
         */
        @JavascriptInterface
        public void appMember() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String token = AppPreference.I().getUser().getToken();
                    LogUtil.e(TAG, "获取app token: ----- token ======" + token);
                    if (LoginAction.isLogin(WebViewAct.this) && isOwnPage()) {
                        webview.loadUrl("javascript:memberCallback('" + token + "')");
                    } else {
                        webview.loadUrl("javascript:memberCallback('')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void appCloseWeb() {
            // Posts EventNotify.Reserve on the app event bus before closing, so listeners hear
            // about it. The overload that takes a string closes without posting.
            App.EVENTBUS_ACTIVITY.post(new EventNotify.Reserve());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void appCloseWeb(String s) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void appSaveBase64(String s) {
            LogUtil.i_long(TAG, "saveBase64: " + s);
            try {
                JSONObject js = new JSONObject(s);
                String content = js.optString("content");
                // Expects a data-URL string and keeps what follows the first comma.
                // "data:image/png;base64,AAAA" yields "AAAA". Content with no comma is ignored,
                // and the page gets no callback.
                String[] strs = content.split("\\,");

                if (strs.length > 1) {
                    final String imgStr = strs[1];
                    Log.e(TAG, "appSaveBase64: " + imgStr );
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveBase64Picture2Album(imgStr);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the payment to PayHelper. Its result is read in onResume through PayHelper.payStatus
     * when callback is "payCallback".
     */
    void pay(String payId, String payType, String url, String payMoney, String productName, String productDesc) {
        PayHelper.webViewPay(this, payId, payType, url, payMoney, productName, productDesc);
    }

    /**
     * Prefixes the page's "image" path with Config.REQ_URL_REQ. The description is cut to 60
     * characters and "......" is added, so a 75-character description becomes its first 60
     * characters plus six dots. The same values are also packed into a JSON string passed to
     * setShareData.
     */
    void share(JSONObject js) {
        String title = js.optString("title");
        String desc = js.optString("desc");
        String img = Config.REQ_URL_REQ + js.optString("image");
        String url = js.optString("url");
        String link = js.optString("link");
        String type = js.optString("type");

        ShareUtils shareUtils = new ShareUtils(this, null);
        shareUtils.setShareTitle(title);
        if (desc != null && desc.length() > 60) {
            desc = desc.substring(0, 60) + "......";
        }
        shareUtils.setShareText(desc);
        shareUtils.setShareUrl(url);
        shareUtils.setShareImage(img);
        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "type", type);
        JSONUtil.putJsonString(jo, "id", title);
        JSONUtil.putJsonString(jo, "title", title);
        JSONUtil.putJsonString(jo, "desc", desc);
        JSONUtil.putJsonString(jo, "imgUrl", img);
        JSONUtil.putJsonString(jo, "link", link);
        String shareData = jo.toString();
        shareUtils.setShareData(shareData);
        shareUtils.showDialog(true);
    }

    /**
     * Maps the page's business type to a native screen and passes the id as the "id" extra. Types
     * "0" to "6", "130" and "141" map directly. The others need login checks or id parsing. An
     * unknown type leaves the Intent without a component, so nothing starts.
     */
    void jumpTo(String type, String id) {
        Intent in = new Intent();
        in.putExtra("id", id);
        if (type.equals("0")) {
            in.setClass(WebViewAct.this, EntrepreneurshipMainAct.class);
        } else if (type.equals("1")) {
            in.setClass(WebViewAct.this, EventDetailAct.class);
        } else if (type.equals("2")) {
            in.putExtra("url", "view_V101?contentId=" + id);
            in.setClass(WebViewAct.this, CMSDetailAct.class);
        } else if (type.equals("3")) {
            in.setClass(WebViewAct.this, SpaceDetailV3Act.class);
        } else if (type.equals("4")) {
            in.setClass(WebViewAct.this, ApartmentAct.class);
        } else if (type.equals("5")) {
            in.setClass(WebViewAct.this, MarkersDetailV4Act.class);
        } else if (type.equals("6")) {
            in.setClass(WebViewAct.this, ResourceDetailV4Act.class);
        } else if (type.equals("7")) {
            // Type "7" hands off to toResource and returns before the component check.
            toResource();
            return;
        } else if (type.equals("8")) {
            // 需登录页面
            need_refresh = true;

            // need_refresh is set first, so the next onResume reloads the page once login is done.
            // A logged-in apartment user gets the token pushed straight to the page instead of a
            // new screen.
            if (is_apartment) {
                if (LoginAction.isLogin(WebViewAct.this)) {
                    androidTokenRefresh();
                    return;
                } else {
                    in.setClass(WebViewAct.this, LoginAct.class);

                }
            } else {
                // 未登录或登录失效的跳转页面
                in.setClass(WebViewAct.this, LoginAct.class);
            }

        } else if (TextUtils.equals(type, "130")) {// 代理商列表
            in.putExtra("id", id);
            in.setClass(WebViewAct.this, AgentListAct.class);
        } else if (TextUtils.equals(type, "131")) {//圈子详情
            if (LoginAction.isLogin(WebViewAct.this)) {
                in.putExtra("id", id);
                in.setClass(WebViewAct.this, GroupDetailAct.class);
            } else {
                startActivity(LoginAct.class);
                return;
            }

        } else if (TextUtils.equals(type, "140")) {// 二级商品详情
            // Type "140" expects "productId,subId". For example, "12,34" sends id "12" and
            // product_id "34". Any other number of commas leaves no component, and nothing opens.
            String[] split = id.split(",");
            if (split != null && split.length == 2) {
                String product_id = split[0];
                String id2 = split[1];
                in.putExtra("id", product_id);
                in.putExtra("product_id", id2);
                in.setClass(WebViewAct.this, ResourceDetailV4Act.class);
            }
        } else if (TextUtils.equals(type, "141")) {// 优惠券
            in.setClass(WebViewAct.this, CouponListAct.class);
        }

        // Reached when no branch picked a target class. Starting an Intent with no component would
        // fail.
        if (in.getComponent() == null) {
            return;
        }
        startActivity(in);
    }

    void toResource() {

    }

    /**
     * Routes by type: "1" goes to the deposit check for logged-in users, "2" opens the scanner,
     * "3" opens the resource detail with data as its id, and "4" opens a generic web screen with
     * data as its URL. An empty type does nothing.
     */
    void fillData(String type, String data) {
        if (StringUtil.isNotEmpty(type)) {
            if (TextUtils.equals("1", type)) {
                if (LoginAction.isLogin(WebViewAct.this)) {
                    checkHasDeposit(data);
                } else {
                    startActivity(LoginAct.class);
                }

            } else if (TextUtils.equals("2", type)) {
                startActivity(QrCaptureActivity.class);
            } else if (TextUtils.equals("3", type)) {
                Intent in = new Intent(this, ResourceDetailV4Act.class);
                in.putExtra("id", data);
                startActivity(in);
            } else if (TextUtils.equals("4", type)) {
                Intent in = new Intent(this, CommonWebViewAct.class);
                in.putExtra("url", data);
                in.putExtra("name", getResources().getString(R.string.move_introduce));
                startActivity(in);
            }
        }
    }

    /** 检测是否需要缴纳会员押金 */
    private void checkHasDeposit(final String s) {
        // The request sends an empty parameter map. RequestParamsUtil.getHttpParams still wraps it
        // in the common envelope.
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();

        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle extras) {
                JSONObject obj = response.optJSONObject("data");
                if (obj != null) {
                    String is_has_deposit = obj.optString("is_has_deposit");
                    String card_desc = obj.optString("card_desc");
                    String member_card_deposit = obj.optString("member_card_deposit");
                    LogUtil.e(TAG, s + "=======is_has_deposit=======" + is_has_deposit);

                    if (StringUtil.isNotEmpty(is_has_deposit)) {
                        if (TextUtils.equals("1", is_has_deposit)) {// 已缴纳押金
                            if (StringUtil.isNotEmpty(s)) {
                                String[] split = s.split("&");
                                if (split != null && split.length >= 4) {
                                    String name = split[1];
                                    String en_id = split[0];
                                    String service_id = split[2];
                                    Intent intent = new Intent(WebViewAct.this, ProductAllottAct.class);
                                    intent.putExtra("reserve_id", service_id);
                                    intent.putExtra("reserve_name", name);
                                    intent.putExtra("enterprise_id", en_id);
                                    intent.putExtra("type", "type");
                                    startActivity(intent);
                                }
                            }
                            return;
                        } else {
                            if (StringUtil.isNotEmpty(s)) {
                                String[] split = s.split("&");
                                if (split != null && split.length >= 4) {
                                    String name = split[1];
                                    String en_id = split[0];
                                    String service_id = split[2];
                                    Intent in = new Intent(WebViewAct.this, OpenMemberAct.class);
                                    in.putExtra("money", member_card_deposit);
                                    in.putExtra("reserve_id", service_id);
                                    in.putExtra("reserve_name", name);
                                    in.putExtra("enterprise_id", en_id);
                                    in.putExtra("url", split[3]);
                                    startActivity(in);
                                }
                            }
                        }
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.CHECK_HAS_DEPOSIT, params);
    }

    /**
     * In apartment mode, Back never closes the screen here. The page's appBackKeyCallback decides
     * what happens, and the page may then call appCloseWeb. Outside that mode, Back walks WebView
     * history first and closes only when no history is left.
     */
    @Override
    public void onBackPressed() {

        if (is_apartment) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:appBackKeyCallback()");
                    LogUtil.e(TAG, "status======call=appBackKeyCallback");
                }
            });
        } else {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Tears down the WebView in an order where cookies are cleared and synced first, then clients
     * are detached and JavaScript is disabled so no callback reaches a finishing activity, then
     * the cache is cleared and the view destroyed. CookieManager is process-wide, so cookies of
     * every WebView in the app are removed.
     */
    @Override
    protected void onDestroy() {
        if (webview != null) {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearCache(true);
            webview.destroy();
            need_refresh = false;
            // The receiver registered in initData is released here, and only when the WebView was
            // bound.
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Static, so one value is shared by all instances of this screen. jumpTo sets it, the first
     * qualifying onResume clears it, and onDestroy resets it.
     */
    public static boolean need_refresh;

    /**
     * Every Back key press is consumed, because true is returned in all back branches. With one of
     * the five flags set, the handling matches apartmentBack. With none set, it falls to
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_fadada_back) {
                ConfirmDialog dialog = new ConfirmDialog(WebViewAct.this, new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        initTitleBar();
                        getConfigByKey("ovuLive_owner_contractList_url");
                    }
                });
                dialog.show();
                dialog.setTitleText("退出合同签署");
                dialog.setContentText("您稍后可以继续在个人中心-我的合同中签署当前合同");
                dialog.setCancelText("稍后签署");
                dialog.setOkText("继续签署");
            } else if (is_zfb || is_UnionPay) {
                initTitleBar();
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            } else if (is_zhima) {
                initTitleBar();
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            } else if (is_fadada) {
                initTitleBar();
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when this package appears in a process the system rates IMPORTANCE_FOREGROUND,
     * or below API 21 when the newest task's top activity belongs to this package. onPause treats
     * a true result as the trigger for appWillHideCallback.
     */
    private boolean isApplicationBroughtToBackground() {
        boolean isForground = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkgName : processInfo.pkgList) {
                        if (pkgName.equals(getPackageName())) {
                            isForground = true;
                        }
                    }
                }
            }
        } else {
            // getRunningTasks(1) returns at most the newest task, and get(0) expects that list to
            // be non-empty.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(getPackageName())) {
                isForground = true;
            }
        }
        return isForground;
    }


    /**
     * Only file-picker results are handled, and they are delivered to whichever callback the
     * chrome client stored. Other request codes, including 100 from the token-error login, pass
     * through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                // A cancelled picker, or one that returns no data, gives null. Passing null still
                // completes the request, which the WebView needs before it will open another
                // chooser.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String path = getPhotoPathByLocalUri(WebViewAct.this, result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }

            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String path = WidgetHelper.getChooseImage(WebViewAct.this, result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared after delivery, so a later result cannot reach a request
            // that has already been answered.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;

        }
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column from the first
     * row of the query. A URI with no such row or column gives no usable path.
     */
    public static String getPhotoPathByLocalUri(Context context, Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    public class OpenFileWebChromeClient extends WebChromeClient {
        /**
         * Request code for every chooser started here. onActivityResult matches on it.
         */
        public static final int REQUEST_FILE_PICKER = 1;
        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;

        Activity mContext;

        public OpenFileWebChromeClient(Activity context) {
            this.mContext = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. The bar is shown with the current value below 100 and
            // hidden at 100.
            if (newProgress == 100)
                my_progress.setVisibility(View.GONE);
            else {
                my_progress.setVisibility(View.VISIBLE);
                my_progress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The three openFileChooser overloads are not overrides. Older WebView versions look them
         * up by signature. Each stores the single-URI callback and ignores the requested accept
         * type and capture hint.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        /**
         * The chooser path used from API 21. Its result is an array, which onActivityResult fills
         * with one image URI.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
            mFilePathCallbacks = filePathCallbacks;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            // Returning true tells the WebView that this client will answer the callback.
            // onActivityResult does that on every outcome.
            return true;
        }
    }

    /**
     * Shows the apartment title bar with the given text. shouldOverrideUrlLoading calls it for
     * each matched URL group.
     */
    private void showTitleBar(String s) {
        apartment_title.setVisibility(View.VISIBLE);
        apartment_title_pos.setText(s);
        LogUtil.e(TAG, "ooooooo=======显示标题");

    }

    /**
     * Hides the apartment bar and clears all five flags, so the back handlers return to their
     * default route. It runs on each navigation and before each flagged back step.
     */
    private void initTitleBar() {
        apartment_title.setVisibility(View.GONE);

        is_fadada = false;
        is_fadada_back = false;
        is_zfb = false;
        is_zhima = false;
        is_UnionPay = false;
    }
}
