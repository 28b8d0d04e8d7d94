/*
 * Loads an activity's registration web form into a WebView and reacts to the form's result by
 * watching the URLs the page tries to open. initData reads the activity id and calls requestData.
 * That builds the form URL from the id, the stored user's token and the device IMEI, and
 * setWebViewProp configures the WebView and loads it. A URL with the success marker shows a
 * confirmation dialog and posts an update event on the app event bus. Token errors open login, a
 * deleted activity closes the screen with a toast, and anything else shows a retry toast.
 */
package com.cydaren.makerstar.ui.event;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;

import net.tsz.afinal.annotation.view.ViewInject;

public class SignEventAct extends BaseA {

    @ViewInject(id = R.id.webview)
    WebView webview;

    String id;
    String mUrl;

    /**
     * These markers are matched with contains against each URL the page navigates to, checked in
     * the order SUCCESS, TOKEN_ERROR, ACTIVITY_ERROR. Any URL matching none of them, including one
     * containing FAIL, gets the generic failure toast.
     */
    private static final String ACTIVITY_ERROR = "activityApplyForm&activity_error";
    private static final String TOKEN_ERROR = "activityApplyForm&token_error";
    private static final String FAIL = "activityApplyForm&fail";
    private static final String SUCCESS = "activityApplyForm&success";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");

        initLeftIv();
        initTextTitle("活动报名");

        requestData();
    }

    @Override
    protected void initEvent() {

    }

    void requestData() {
        // Requires a stored user, since its token is read directly into the query string.
        mUrl = Constant.TO_APPLY_JSP + "?id=" + id + "&token="
                + AppPreference.I().getUser().getToken() + "&deviceImei=" + RequestParamsUtil.getImei(this);
        setWebViewProp(webview, mUrl);

    }

    /**
     * 设置WebView的属性等
     */
    void setWebViewProp(WebView webView, String httpUrl) {
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled so that the form page's scripts can run.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        // A wide viewport with overview mode fits the page width to the screen, and SINGLE_COLUMN
        // lays the text out in one column.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is stopped before its URL is inspected, so these URLs act as
                // result signals from the form.
                view.stopLoading();
                if (url.contains(SUCCESS)) {
                    showDialog();
                    // Posting UpdateEvent on EVENTBUS_ACTIVITY lets its subscribers refresh after
                    // a successful sign-up.
                    App.EVENTBUS_ACTIVITY.post(new EventNotify.UpdateEvent());
                } else {
                    if (url.contains(TOKEN_ERROR)) {
                        // Opens login but leaves this screen open underneath.
                        startActivity(LoginAct.class);
                    } else if (url.contains(ACTIVITY_ERROR)) {//活动已删除
                        ToastUtil.show(SignEventAct.this, "活动已删除");
                        finish();
                    } else
                        ToastUtil.show(SignEventAct.this, "报名失败，请重新再试");
                    LogUtil.e(TAG, "========11111=============" + url);
                }
                // Returning false hands the URL back to the WebView's own handling.
                return false;
            }
        });

        // Log without the query string so the token and device IMEI are not written to the log
        LogUtil.e("CMSUtils", "httpUrl====" + httpUrl.split("\\?")[0]);
        webView.loadUrl(httpUrl);
    }

    void showDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        // The cancel button is hidden, so OK is the dialog's only button, and it finishes this
        // screen.
        dialog.setCancelVisible(View.GONE);
        dialog.setTitleText("报名成功");
        dialog.setOkText("确定");
    }
}
