package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * Two-button prompt: an optional title, the content, cancel and OK. The views are built in the
 * constructor, so the setters work before or after show(). A tap on either button closes the
 * dialog first and then calls the listener, which may be null. Back and outside taps only close it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private OnConfirmEvent mListener;
    private TextView dialog_title_tv;
    private TextView dialog_content_tv;
    private TextView dialog_cancel_tv;
    private TextView dialog_ok_tv;
    private View dialog_btn_line;

    public ConfirmDialog(Context context, OnConfirmEvent onConfirmEvent) {
        super(context, R.style.MakerDialog);
        this.mListener = onConfirmEvent;
        setContentView(R.layout.dialog_confirm);
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        dialog_cancel_tv = (TextView) findViewById(R.id.dialog_cancel_tv);
        dialog_ok_tv = (TextView) findViewById(R.id.dialog_ok_tv);
        dialog_btn_line = findViewById(R.id.dialog_btn_line);
        dialog_cancel_tv.setOnClickListener(this);
        dialog_ok_tv.setOnClickListener(this);
    }

    /**
     * The title stays hidden until a text is given.
     */
    public void setTitleText(String text) {
        dialog_title_tv.setText(text);
        dialog_title_tv.setVisibility(View.VISIBLE);
    }

    public void setContentText(String text) {
        dialog_content_tv.setText(text);
    }

    public void setCancelText(String text) {
        dialog_cancel_tv.setText(text);
    }

    public void setOkText(String text) {
        dialog_ok_tv.setText(text);
    }

    /**
     * Takes a colour resource id, e.g. R.color.text_555.
     */
    public void setCancelColor(int colorRes) {
        dialog_cancel_tv.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * View.GONE leaves OK alone across the whole width; the line between the buttons follows.
     */
    public void setCancelVisible(int visibility) {
        dialog_cancel_tv.setVisibility(visibility);
        dialog_btn_line.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_tv:
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.dialog_ok_tv:
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
                break;
        }
    }

    public interface OnConfirmEvent {
        void onConfirm();

        void onCancel();
    }
}
