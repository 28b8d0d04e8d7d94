/*
 * Builds relative article paths for the CMS news pages and prepares WebViews to show them. Both
 * display paths apply the same settings first. setWebViewData wraps an HTML fragment in a page
 * that scales images to the screen width and resolves relative addresses against
 * Config.IMG_URL_PRE. setWebViewProp loads a URL and installs a client that keeps http and https
 * links in the same view and hands any other scheme to the system.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydaren.makerstar.data.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * CMS 资讯页面和 WebView 的公共设置
 */
public class CMSUtils {

    private static final String TAG = "CMSUtils";

    /** 资讯详情页，相对于 REQ_URL_REQ + "/mobile/cms/" */
    private static final String ARTICLE_ACTION = "newsDetail/";

    /**
     * 资讯详情页地址（不带查询参数，调用方再用 "?" 拼 token）
     */
    public static String getArticleAction(String id) {
        return ARTICLE_ACTION + id;
    }

    /**
     * 带标题的资讯详情页地址（已带查询参数，调用方再用 "&" 拼 token）
     */
    public static String getArticleAction(String title, String id) {
        String encodedTitle = "";
        if (title != null) {
            try {
                // URLEncoder turns spaces into '+', so title "a b" with id "7" gives
                // newsDetail/7?title=a+b. A null title leaves title= empty. UTF-8 is always
                // supported, so the catch does not fire in practice.
                encodedTitle = URLEncoder.encode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return ARTICLE_ACTION + id + "?title=" + encodedTitle;
    }

    /**
     * 显示后台返回的 HTML 片段：图片按屏宽缩放，相对地址按图片服务器解析
     */
    public static void setWebViewData(WebView webView, String html) {
        setSettings(webView);
        String content = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{margin:0;padding:8px;word-wrap:break-word;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        webView.loadDataWithBaseURL(Config.IMG_URL_PRE, content, "text/html", "utf-8", null);
    }

    /**
     * 加载网页，页面内的链接仍在本 WebView 打开
     */
    public static void setWebViewProp(WebView webView, String url) {
        setWebViewProp(webView.getContext(), webView, url);
    }

    public static void setWebViewProp(Activity activity, WebView webView, String url) {
        // The cast picks the private Context overload. Without it, this call would resolve to
        // itself and recurse until the stack overflows.
        setWebViewProp((Context) activity, webView, url);
    }

    private static void setWebViewProp(final Context context, WebView webView, String url) {
        setSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    // tel:、mailto: 等交给系统处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK; without the flag startActivity throws.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.w(TAG, "no app for " + url);
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; all
                // loading is done explicitly above.
                return true;
            }
        });
        LogUtil.i(TAG, "load url: " + url);
        webView.loadUrl(url);
    }

    private static void setSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
