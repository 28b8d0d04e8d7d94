package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * Spinner shown while a request or upload runs, with "加载中…" unless setText gives another message.
 */
public class CommonProgressDialog extends Dialog {

    private TextView progress_text_tv;

    public CommonProgressDialog(Context context) {
        super(context, R.style.MakerDialog);
        setContentView(R.layout.dialog_common_progress);
        progress_text_tv = (TextView) findViewById(R.id.progress_text_tv);
    }

    public void setText(String text) {
        progress_text_tv.setText(text);
    }
}
