/*
 * Shows a centred confirm dialog with an optional title, a message and cancel/OK buttons. Either
 * tap closes it first, then tells the OnCurrencyEvent listener which button was used. Every setter
 * writes to views found in onCreate, so they only work after the dialog has been shown.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;

/**
 * 通用带{确定}和{取消}选项的弹出框
 */
public class CurrencyDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * May be null, in which case the buttons just close the dialog.
     */
    private OnCurrencyEvent mListener;

    private TextView tv_currency_title;
    private TextView tv_currency_text;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_ok;

    public CurrencyDialog(Context context, OnCurrencyEvent listener) {
        super(context);
        mContext = context;
        mListener = listener;

    }

    /**
     * Same sizing as the other dialogs but narrower: 80% of the screen width, so 1080 px gives 864
     * px.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_currency);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity= Gravity.CENTER;
        int width = App.getInstance().appData.getWidth();
        // A zero width means the cached screen size is missing, and it is measured by casting the
        // context to Activity. Build the dialog from an Activity context.
        if (width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity)mContext);
            width = App.getInstance().appData.getWidth();
        }
        window.setLayout((int) (width*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        tv_currency_title = (TextView)findViewById(R.id.tv_currency_title);
        tv_currency_text = (TextView)findViewById(R.id.tv_currency_text);
        tv_dialog_cancel = (TextView)findViewById(R.id.tv_dialog_cancel);
        tv_dialog_ok = (TextView)findViewById(R.id.tv_dialog_ok);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_ok.setOnClickListener(this);

    }

    public void setTitleText(String titleText) {
        // A null or empty title is ignored, leaving the title view as it was. This method can only
        // make the title visible, never hide it.
        if(!TextUtils.isEmpty(titleText)){
            tv_currency_title.setText(titleText);
            tv_currency_title.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleVisibility(int visibility){
        // Only the three View visibility constants are applied; any other int is ignored.
        if(visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE){
            tv_currency_title.setVisibility(visibility);
        }
    }

    public void setOkText(String okText) {
        tv_dialog_ok.setText(okText);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the context's
     * resources.
     */
    public void setOkTextColor(int color) {
        tv_dialog_ok.setTextColor(mContext.getResources().getColor(color));
    }

    public void setCancelText(String cancelText) {
        tv_dialog_cancel.setText(cancelText);
    }

    public void setCancelColor(int color){
        tv_dialog_cancel.setTextColor(mContext.getResources().getColor(color));
    }

    public void setContentText(String contentText) {
        tv_currency_text.setText(contentText);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the listener runs after the window is closed.
        dismiss();
        if (mListener != null) {
            // Dispatches on view id, so onCancel and onOK each fire only for their own button.
            switch (v.getId()) {
                case R.id.tv_dialog_cancel:
                    mListener.onCancel();
                    break;
                case R.id.tv_dialog_ok:
                    mListener.onOK();
                    break;
            }
        }
    }

    public interface OnCurrencyEvent {
        void onCancel();

        void onOK();
    }
}
