/*
 * Shows a centered dialog with a WebView, loaded from the constructor's URL through
 * CMSUtils.setWebViewProp, plus ok and cancel buttons. Each button dismisses the dialog and then
 * calls onAgree or onCancel.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.LogUtil;

public class WebDialog extends Dialog implements View.OnClickListener {
    private OnAgreeListener mListener;
    private Button cancel, Ok;
    private Context mContext;
    private String url;
    private WebView webView;

    public WebDialog(Context context, String url, OnAgreeListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        // A cached width of 0 triggers AppUtil.getScreenSize, which needs the context to be an
        // Activity for the cast to succeed.
        int screen_width = App.getInstance().appData.getWidth();
        if (screen_width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            screen_width = App.getInstance().appData.getWidth();
        }
        // Width is 95% of the screen: 1080 px gives 1026.
        window.setLayout((int) (screen_width * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);

        cancel = (Button) findViewById(R.id.btn_cancel);
        Ok = (Button) findViewById(R.id.btn_ok);
        Ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        // The URL is read only here in onCreate, so it is fixed when the dialog is built.
        CMSUtils.setWebViewProp(webView, url);
    }

    @Override
    public void onClick(View v) {
        // Without a listener neither button does anything, not even dismiss, so the buttons can
        // close the dialog only when a listener was given.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    mListener.onAgree();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    mListener.onCancel();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnAgreeListener {
        void onAgree();

        void onCancel();
    }

}
