/*
 * Works as a small in-app browser for the "url" intent extra, with back, forward and refresh/stop
 * buttons, a clipped-image progress bar and a share button. The WebViewClient keeps navigation
 * inside the WebView and updates the back and forward buttons when a page finishes. It also
 * records the first .png or .jpg resource as the share image. The WebChromeClient shows the page
 * title in the top bar and drives the progress bar and the refresh/stop icon. pageLoadFinish and
 * image_url are the state these callbacks share with the click and share handlers.
 */
package com.cydaren.makerstar.ui.app;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 用途：显示网址链接并可分享
 */
public class CommonUrlAct extends BaseA implements View.OnClickListener{
    @ViewInject(id=R.id.iv_url_back)
    private ImageView iv_url_back;
    @ViewInject(id=R.id.iv_url_forward)
    private ImageView iv_url_forward;
    @ViewInject(id=R.id.iv_url_refresh)
    private ImageView iv_url_refresh;
    /**
     * Its background is cast to ClipDrawable when progress changes, so the layout must give it one
     * or the cast fails.
     */
    @ViewInject(id= R.id.pb_common_url)
    private ImageView pb_common_url;
    @ViewInject(id=R.id.wv_common)
    private WebView wv_common;
    @ViewInject(id=R.id.tv_top_title)
    private TextView tv_top_title;
    private ShareUtils shareUtils;
    /**
     * This is true only while the last reported progress is 100. The refresh button reloads when
     * it is true and stops loading when it is false.
     */
    private boolean pageLoadFinish;
    /**
     * This holds the first image address seen on any page. onLoadResource writes it only while it
     * is null, so it keeps that first value for the life of the screen.
     */
    private String image_url;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_url);
    }

    @Override
    protected void initData() {
        // Both buttons start disabled and are enabled by onPageFinished once history allows it.
        iv_url_back.setEnabled(false);
        iv_url_forward.setEnabled(false);
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()){
                    finish();
                }
            }
        });
        tv_top_title.setVisibility(View.VISIBLE);
        wv_common.setBackgroundColor(getResources().getColor(R.color.transparent));

        // The variable is final so the share listener can capture it. Sharing therefore always
        // uses this starting address, not the page currently shown.
        final String url = getIntent().getStringExtra("url");
        wv_common.loadUrl(url);
        initRightOne(R.drawable.ico_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CommonUrlAct.this, "umeng_share");
                shareUtils = new ShareUtils(CommonUrlAct.this, url);
                shareUtils.setShareTitle("分享一个链接");
                shareUtils.setShareText("网址");

                /** new share data*/
                JSONObject jo = new JSONObject();
                JSONUtil.putJsonString(jo,"type","0");
                JSONUtil.putJsonString(jo,"link",url);
                // desc is the title currently shown in the top bar, as set by onReceivedTitle.
                JSONUtil.putJsonString(jo,"desc",ViewHelper.getTextViewContent(tv_top_title));
                // imgUrl is added only when an image has been seen, so the payload can lack that
                // key.
                if(!TextUtils.isEmpty(image_url)) JSONUtil.putJsonString(jo,"imgUrl",image_url);
                shareUtils.setShareData(String.valueOf(jo));
                shareUtils.showDialog(true);
            }
        });
    }

    @Override
    protected void initEvent() {
        WebSettings setting = wv_common.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setBuiltInZoomControls(false);
        setting.setBlockNetworkImage(false);
        setting.setAppCacheEnabled(true);
        setting.setAllowFileAccess(false);
        //允许使用Dom存储
        setting.setDomStorageEnabled(true);
        //缓存大小
        setting.setAppCacheMaxSize(1024*1024*8);
        setting.setDomStorageEnabled(true);
        //缓存文件存储地址
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        setting.setAppCachePath(appCachePath);

        wv_common.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // These are refreshed after every finished page, so the buttons follow the history
                // as the user navigates.
                iv_url_back.setEnabled(view.canGoBack());
                iv_url_forward.setEnabled(view.canGoForward());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.e(TAG,"onLoadResource============="+image_url);
                // The address matches if ".png" or ".jpg" appears anywhere in it, so "a.jpg?x=1"
                // counts. Once image_url is set, later images are ignored.
                if(image_url == null && !TextUtils.isEmpty(url) && (url.contains(".png") || url.contains(".jpg"))){
                    image_url = url;
                    LogUtil.e(TAG,"image_url============="+image_url);
                }
            }
        });
        wv_common.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_top_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only an exact 100 counts as finished; 99 still shows the stop icon and the bar.
                pageLoadFinish = newProgress == 100;
                ClipDrawable clipDrawable = (ClipDrawable) pb_common_url.getBackground();
                // ClipDrawable levels run from 0 to 10000, so progress times 100 spans the full
                // width. For example, 50 gives level 5000 and half the image is shown.
                clipDrawable.setLevel(newProgress*100);
                if(pageLoadFinish){
                    iv_url_refresh.setImageResource(R.drawable.webview_ico_refresh02);
                    pb_common_url.setVisibility(View.GONE);
                }else{
                    iv_url_refresh.setImageResource(R.drawable.webview_ico_stop);
                    pb_common_url.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.iv_url_back).setOnClickListener(this);
        findViewById(R.id.iv_url_forward).setOnClickListener(this);
        findViewById(R.id.iv_url_refresh).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(shareUtils != null){
            shareUtils.onNewIntent(intent);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(shareUtils != null){
            shareUtils.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        if(shareUtils != null){
            shareUtils.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each button is wrapped in the fast-click guard, so rapid taps act once.
        switch (v.getId()){
            case R.id.iv_url_back:
                if(!AppUtil.isFastClick()){
                    if(wv_common.canGoBack()) wv_common.goBack();
                }
                break;
            case R.id.iv_url_forward:
                if(!AppUtil.isFastClick()){
                    if(wv_common.canGoForward()) wv_common.goForward();
                }
                break;
            case R.id.iv_url_refresh:
                if(!AppUtil.isFastClick()){
                    // One button serves both roles: it reloads when the page has finished and
                    // stops loading otherwise. The matching icon is set in onProgressChanged.
                    if(pageLoadFinish){
                        wv_common.reload();
                    }else{
                        wv_common.stopLoading();
                    }
                }
                break;
        }
    }
}
