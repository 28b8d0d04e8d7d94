/*
 * Shows a web page inside the app, with a title bar, a progress bar and in-page back navigation.
 * initData reads "title" and "url" from the launching Intent. initWebView configures the WebView,
 * attaches the navigation, progress and download handlers, and then loads mUrl. In onStart, a JSON
 * object from XGViewHelper can replace mUrl and trigger initWebView again. The helper's onStart
 * and onStop calls are paired with the activity's lifecycle.
 */
package com.cydaren.makerstar.ui.headline;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.XGViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 头条里面的文章详情
 */

public class WebDetailActivity extends BaseA{

    @ViewInject(id = R.id.title_tv)
    TextView title_tv;
    @ViewInject(id = R.id.web_view)
    WebView mWebView;
    @ViewInject(id = R.id.my_progress)
    ProgressBar my_progress;
    /**
     * Target address; set from the Intent extra in initData and possibly replaced in onStart
     * before the page is reloaded.
     */
    private String mUrl;
    /**
     * Created in onCreate and used only through its onStart and onStop calls, which follow the
     * activity's own onStart and onStop.
     */
    private XGViewHelper xgViewHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xgViewHelper = new XGViewHelper(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the helper returns a non-null object, its "url" value overrides the Intent URL.
        // initWebView then runs again, reapplying all settings and handlers before reloading.
        JSONObject jo = xgViewHelper.onStart();
        if (jo!=null){
            Log.i(TAG,"jo: "+jo.toString());
            // optString does not throw when the "url" key is missing, so a payload without it
            // still reaches initWebView.
            mUrl = jo.optString("url");
            Log.i(TAG,"mUrl: "+mUrl);
            initWebView();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置沉浸式标题栏的属性
        mImmersionBar.titleBar(R.id.title_bar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        Log.i("webdetail","url: "+mUrl);
        if(!TextUtils.isEmpty(title)){
            title_tv.setText(title);
        }
        // The WebView is set up and loaded only when a URL was passed; otherwise it stays blank
        // unless onStart supplies one.
        if(!TextUtils.isEmpty(mUrl)){
            initWebView();
        }
    }

    //初始化WebView
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they have expired, and fetches
        // from the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webSettings.setAppCacheEnabled(true); //开启应用缓存
        // setAcceptThirdPartyCookies and setMixedContentMode exist only from API 21, hence the
        // version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        //  设置https支持,解决非安全和安全资源的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false); //不允许访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //设置自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        webSettings.setDomStorageEnabled(true);

        // Schemes other than http and https are handed to other apps, while web links stay in this
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hit = view.getHitTestResult();
                boolean b = true;
                // This only logs details of redirects or unknown hits; it does not change which
                // branch is taken below.
                if(TextUtils.isEmpty(hit.getExtra()) || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE){
                    Log.e("重定向", "重定向: " + hit.getType() + " && EXTRA（）" + hit.getExtra() + "------");
                    Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                    Log.d("重定向", "URL: " + url);
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        // 非http链接交给外部应用处理
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For web links the client calls loadUrl itself. Returning true for the other
                    // schemes stops the WebView from trying to load them.
                    b = false;
                    view.loadUrl(url);
                }
                return b;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // makes the bar reappear.
                if (newProgress == 100) {
                    my_progress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    my_progress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    my_progress.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app; the file URL is opened through an
                // ACTION_VIEW intent with the BROWSABLE category.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event is intercepted. Back moves through the WebView history first,
        // and only with no history left does it fall through to the base handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {

                mWebView.goBack();   //后退
                return true;    //已处理
            }
        }
        return super. onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        xgViewHelper.onStop();
    }

    /**
     * The argument is used as a package name. The method returns true when PackageManager finds
     * the package and false when it throws NameNotFoundException.
     */
    private boolean appInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

}
