/*
 * A two-button dialog whose body text the caller sets with setContentText. Either button closes it
 * and then calls the matching listener method: onRegister for OK, onCancel for cancel.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * Tells what the member card (deposit) gives before paying for it. Register hands over to the
 * deposit screen through the listener; cancel only closes.
 */
public class PayNoticeDialog extends Dialog implements View.OnClickListener {

    private OnClickEvent mListener;
    private TextView dialog_content_tv;

    public PayNoticeDialog(Context context, OnClickEvent onClickEvent) {
        super(context, R.style.MakerDialog);
        this.mListener = onClickEvent;
        setContentView(R.layout.dialog_pay_notice);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);
    }

    public void setContentText(String text) {
        dialog_content_tv.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener runs with this dialog already gone;
        // with a null listener the buttons only close it.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_ok_tv) {
            mListener.onRegister();
        } else {
            // Any click other than OK can only come from the cancel button, the one other view
            // wired to this listener.
            mListener.onCancel();
        }
    }

    public interface OnClickEvent {
        void onRegister();

        void onCancel();
    }
}
