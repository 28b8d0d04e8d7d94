package com.cydaren.makerstar.ui.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 出行等第三方 H5 页面：加载调用方传入的 url（extra "url"），标题取网页标题。
 * 页面要用定位（调用方打开前已申请定位权限），所以这里允许网页取位置。
 */
public class CommonWebActivity extends BaseA {

    @ViewInject(id = R.id.webview)
    private WebView webview;
    @ViewInject(id = R.id.pb_web)
    private ProgressBar pb_web;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_web);
    }

    @Override
    protected void initData() {
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页链接在本页打开，电话等其他协议交给系统
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_web.setProgress(newProgress);
                pb_web.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                initTextTitle(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (StringUtil.isNotEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        // 先退网页历史，没有历史时关闭页面
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }
}
