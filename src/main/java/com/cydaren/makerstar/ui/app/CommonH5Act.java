/*
 * Shows one web page whose address, title and share details arrive as intent extras, and adds a
 * share button when a share address is given. The share helper is created only when the button is
 * tapped and is then kept in a field. The new-intent, activity-result and destroy callbacks
 * forward to it only after a first share. Links load in the same WebView, except "tel:" links,
 * which open the dialer. A load error swaps the WebView for a failure image that reloads on tap.
 */
package com.cydaren.makerstar.ui.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用途：显示单个H5页面的Activity
 */
public class CommonH5Act extends BaseA {
    @ViewInject(id = R.id.wv_common_h5)
    private WebView wv_common_h5;
    @ViewInject(id = R.id.iv_h5_fail)
    private ImageView iv_h5_fail;
    /**
     * This holds the page address from the intent and is also written to the statistics buffer on
     * each resume. If the extra is absent, the text "null" is appended there.
     */
    private String url;
    private ShareUtils shareUtils;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    private String mTitle;
    private String mShareTitle;
    private String mShareText;
    private String mShareUrl;
    /**
     * Passed to showDialog. It stays false unless the intent sets share_to_circle.
     */
    private boolean isShareToCircle = false;
    private String mImageURL;
    private String mShareData;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_h5);
    }

    @Override
    protected void initData() {
        initLeftIv();
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        initTextTitle(mTitle);
        url = intent.getStringExtra("url");
        mShareUrl = intent.getStringExtra("share_url");
        mShareTitle = intent.getStringExtra("share_title");
        mShareText = intent.getStringExtra("share_text");
        isShareToCircle = getIntent().getBooleanExtra("share_to_circle",false);
        mImageURL = getIntent().getStringExtra("share_image");
        mShareData = getIntent().getStringExtra("share_data");
        wv_common_h5.loadUrl(url);
        // 有分享链接时，h5页面右上角显示分享图标
        if (StringUtil.isNotEmpty(intent.getStringExtra("share_url"))) {
            initRightOne(R.drawable.ico_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick drops repeated taps, so one burst of taps opens a single share
                    // dialog.
                    if (!AppUtil.isFastClick()) {
                        MobclickAgent.onEvent(CommonH5Act.this, "umeng_share");
                        // Each tap builds a new helper that replaces the earlier one, so only the
                        // latest helper receives the forwarded callbacks.
                        shareUtils = new ShareUtils(CommonH5Act.this, mShareUrl);
                        if (StringUtil.isNotEmpty(mShareTitle)) {
                            shareUtils.setShareTitle(mShareTitle);
                        }
                        if (StringUtil.isEmpty(mShareText)) {
                            // When no share text is given, the page title is used as the share
                            // text.
                            shareUtils.setShareText(mTitle);
                        } else {
                            shareUtils.setShareText(mShareText);
                        }

                        String image_url = null;
                        // Without share_image, the signed-in user's photo path is used. Either
                        // path is prefixed with Config.IMG_URL_PRE, so a prefix "P/" and a path
                        // "a.jpg" give "P/a.jpg".
                        if (StringUtil.isEmpty(mImageURL)) {
                            image_url = Config.IMG_URL_PRE + AppPreference.I().getUser().getPhoto();
                        } else {
                            image_url = Config.IMG_URL_PRE + mImageURL;
                        }
                        shareUtils.setShareImage(image_url);
                        shareUtils.setShareData(mShareData);
                        shareUtils.showDialog(isShareToCircle);
                    }
                }
            });
        }
    }

    /** ----------------统计用==开始-------------------------*/
    /**
     * 记录进入该界面的地址和时间
     */
    @Override protected void onResume() {
        // Each entry is the address, "|" and the time, with nothing between entries, e.g.
        // "u1|t1u2|t2".
        App.stringBuffer.append(url + "|"+ViewHelper.getCurrentTime());
        super.onResume();
    }
    /** ----------------统计用==结束-------------------------*/

    @Override
    protected void initEvent() {
        wv_common_h5.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The url parameter here shadows the field. Returning true for a "tel:" link keeps
                // the WebView from loading that address itself, and the dialer opens instead.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                }
                else {
                    // Any other address loads in this WebView rather than in an outside browser.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On error the WebView is hidden and the failure image takes its place until the
                // image is tapped.
                wv_common_h5.setVisibility(View.GONE);
                iv_h5_fail.setVisibility(View.VISIBLE);
            }
        });

        iv_h5_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the WebView and reloads the page that failed.
                if (!AppUtil.isFastClick()){
                    iv_h5_fail.setVisibility(View.GONE);
                    wv_common_h5.setVisibility(View.VISIBLE);
                    wv_common_h5.reload();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // shareUtils is null until the first share tap, so these forwards do nothing before that.
        if (shareUtils != null) {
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
        // The helper is released before super.onDestroy.
        if (shareUtils != null) {
            shareUtils.onDestroy();
        }
        super.onDestroy();
    }
}
