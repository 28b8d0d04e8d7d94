package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.QRCodeEncoder;

/**
 * A circle's join code, large: icon, name and the QR code of its scan URL. Back or a tap outside
 * closes it.
 */
public class CodeDialog extends Dialog {

    private Context mContext;
    private ImageView circle_icon_iv, qr_code_iv;
    private TextView circle_name_tv;

    public CodeDialog(Context context) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_code);
        circle_icon_iv = (ImageView) findViewById(R.id.circle_icon_iv);
        qr_code_iv = (ImageView) findViewById(R.id.qr_code_iv);
        circle_name_tv = (TextView) findViewById(R.id.circle_name_tv);
    }

    /**
     * icon is the image path without Config.IMG_URL_PRE. Without a URL (group info not loaded
     * yet) no code is drawn.
     */
    public void setData(String name, String icon, String url) {
        circle_name_tv.setText(name);
        Glide.with(mContext).load(Config.IMG_URL_PRE + icon).placeholder(R.drawable.img_default01)
                .error(R.drawable.img_default01).into(circle_icon_iv);
        if (!TextUtils.isEmpty(url)) {
            int size = DensityUtil.dip2px(mContext, 200);
            Bitmap bitmap = QRCodeEncoder.encodeAsBitmap(url, size, size);
            qr_code_iv.setImageBitmap(bitmap);
        }
    }
}
