/*
 * A centered dialog without a title, showing an info text and two buttons. btn1 dismisses and
 * calls onCancel, btn2 dismisses and calls onConfirm, in each case only if a listener was given.
 * setData fills the text from a string resource formatted with the given value and colors two
 * ranges of it.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.StringUtil;

public class SesameCreditDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    private OnConfirmEvent mListener;
    TextView info;
    TextView btn1, btn2;

    public SesameCreditDialog(Context context, OnConfirmEvent onConfirmEvent) {
        super(context);
        this.mListener = onConfirmEvent;
        this.mContext = context;
    }

    /**
     * Views are looked up here, and Dialog runs onCreate only when it is first shown or created,
     * so setData must come after that or info is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sesame_credit);
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes().gravity = Gravity.CENTER;

        btn1 = (TextView) findViewById(R.id.btn1);
        btn2 = (TextView) findViewById(R.id.btn2);
        info = (TextView) findViewById(R.id.info);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

    public void setData(String data) {
        String str = mContext.getResources().getString(R.string.makerstar_short_rent_dialog_data);
        String str2 = String.format(str, data);
        // StringUtil.setSpan gets the range 3 to 6 and the color. A second span then colors the
        // three characters that end two before the text's end, e.g. indexes 15 to 17 in a
        // 20-character text, so the text needs at least five characters.
        SpannableStringBuilder sp2 = StringUtil.setSpan(mContext, str2, 3, 6, R.color.color_4edff0);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_4edff0));
        // Exclusive-inclusive means text inserted at the span's end also takes the color.
        sp2.setSpan(colorSpan2, str2.length() - 5, str2.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        info.setText(sp2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // The dialog is dismissed before the listener runs, in both branches.
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.btn2:
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
                break;
        }
    }

    public interface OnConfirmEvent {
        public void onConfirm();

        public void onCancel();
    }
}
