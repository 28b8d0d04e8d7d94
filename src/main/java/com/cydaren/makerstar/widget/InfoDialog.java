/*
 * Shows a text with one OK button; setContentText fills the text. The button dismisses the dialog
 * and then calls onConfirm if a listener was given. Back closes the dialog without calling the
 * listener, since only the button reaches it.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * One-button notice. The button closes it and then tells the listener, which may be null.
 */
public class InfoDialog extends Dialog {

    private OnConfirmEvent mListener;
    private TextView dialog_content_tv;

    public InfoDialog(Context context, OnConfirmEvent onConfirmEvent) {
        super(context, R.style.MakerDialog);
        this.mListener = onConfirmEvent;
        setContentView(R.layout.dialog_info);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means onConfirm runs with the dialog already closed.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    public void setContentText(String text) {
        dialog_content_tv.setText(text);
    }

    public interface OnConfirmEvent {
        void onConfirm();
    }
}
