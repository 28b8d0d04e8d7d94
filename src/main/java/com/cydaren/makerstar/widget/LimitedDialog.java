package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * Title, a plain or coloured text and two buttons. The first button only closes the dialog; the
 * second one calls SecondBtnClickListener and leaves closing to it.
 */
public class LimitedDialog extends Dialog {

    private TextView dialog_title_tv;
    private TextView dialog_content_tv;
    private TextView dialog_ok_tv;
    private SecondBtnClickListener mSecondListener;

    public LimitedDialog(Context context) {
        super(context, R.style.MakerDialog);
        setContentView(R.layout.dialog_limited);
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        dialog_ok_tv = (TextView) findViewById(R.id.dialog_ok_tv);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSecondListener != null) {
                    mSecondListener.clickListener();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * The window has no title bar, so the title goes to the dialog's own title line.
     */
    @Override
    public void setTitle(CharSequence title) {
        dialog_title_tv.setText(title);
    }

    public void setText(String text) {
        dialog_content_tv.setText(text);
    }

    public void setTextSpan(SpannableStringBuilder text) {
        dialog_content_tv.setText(text);
    }

    public void setSecondText(String text) {
        dialog_ok_tv.setText(text);
    }

    public void setSecondClick(SecondBtnClickListener listener) {
        this.mSecondListener = listener;
    }

    public interface SecondBtnClickListener {
        void clickListener();
    }
}
