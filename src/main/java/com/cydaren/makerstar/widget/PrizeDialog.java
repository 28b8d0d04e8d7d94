/*
 * Two buttons each close the dialog and then report to the listener: OK calls onConfirm, cancel
 * calls onCancel. A null listener means the buttons only close it.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cydaren.makerstar.R;

/**
 * Announces that the raffle is open. Confirm leads to the raffle page through the listener.
 */
public class PrizeDialog extends Dialog implements View.OnClickListener {

    private OnConfirmEvent mListener;

    public PrizeDialog(Context context, OnConfirmEvent onConfirmEvent) {
        super(context, R.style.MakerDialog);
        this.mListener = onConfirmEvent;
        setContentView(R.layout.dialog_prize);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so whatever the listener starts runs with this dialog already closed.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_ok_tv) {
            mListener.onConfirm();
        } else {
            // Any click other than OK comes from the cancel button, the only other view wired
            // here.
            mListener.onCancel();
        }
    }

    public interface OnConfirmEvent {
        void onConfirm();

        void onCancel();
    }
}
