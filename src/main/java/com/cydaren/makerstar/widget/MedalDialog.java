/*
 * Shows one medal image from a URL with its description, closed by its OK button. setData loads
 * the image into the medal view with Glide and sets the text. The views exist from the constructor
 * on, so it can be called before or after show.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;

/**
 * One medal, large: its icon (full or grey, as the caller chose) and its description.
 */
public class MedalDialog extends Dialog {

    private Context mContext;
    private ImageView medal_iv;
    private TextView medal_desc_tv;

    public MedalDialog(Context context) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_medal);
        medal_iv = (ImageView) findViewById(R.id.medal_iv);
        medal_desc_tv = (TextView) findViewById(R.id.medal_desc_tv);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * url is the full image URL, prefix included.
     */
    public void setData(String url, String desc) {
        // The default picture shows while loading and stays if the load fails.
        Glide.with(mContext).load(url).placeholder(R.drawable.img_default01).error(R.drawable.img_default01).into(medal_iv);
        medal_desc_tv.setText(desc);
    }
}
