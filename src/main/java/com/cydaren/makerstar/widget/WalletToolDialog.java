/*
 * Shows a bottom menu with bill, password, agreement and help items. Each item calls the matching
 * ToolListener method if a listener is set, then closes the dialog. Cancel and a tap on the root
 * view only close it.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;

public class WalletToolDialog extends Dialog implements View.OnClickListener {
    private ToolListener mListener;

    public WalletToolDialog(Context context, ToolListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wallet_tool);
        Window window = getWindow();
        // The window fills the screen with a translucent background colour while the system dim is
        // turned off, so that colour alone shades what is behind.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.translucence_b);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        findViewById(R.id.tv_bill).setOnClickListener(this);
        findViewById(R.id.tv_password).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // The root view takes the same path as cancel in onClick and only dismisses.
        findViewById(R.id.dialog_root).setOnClickListener(this);
    }

    public interface ToolListener {
        void billClick();

        void passwordClick();

        void agreementClick();

        void helpClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bill:
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing; a null listener still lets the item close the dialog.
                if (mListener != null) {
                    mListener.billClick();
                }
                dismiss();
                break;
            case R.id.tv_password:
                if (mListener != null) {
                    mListener.passwordClick();
                }
                dismiss();
                break;
            case R.id.tv_agreement:
                if (mListener != null) {
                    mListener.agreementClick();
                }
                dismiss();
                break;
            case R.id.tv_help:
                if (mListener != null) {
                    mListener.helpClick();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
            case R.id.dialog_root:
                dismiss();
                break;
        }
    }
}
