/*
 * A full-screen, transparent guide overlay with no window animation. It places a guide image at a
 * screen-relative offset and reports taps on its button to an OnKnowBtnClickListener. The screen
 * size comes from the cache in App; if that cache is empty, it is refilled from the Activity
 * before the window is sized.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LogUtil;

public class AirGuidDialog extends Dialog {
    public static final String TAG = "androidxx";
    private OnKnowBtnClickListener onKnowBtnClickListener;
    private ImageView air_btn;
    private Context mContext;
    private ImageView air_yindao;

    /**
     * These hold the pixel size of the screen, read in onCreate. initView uses the width to
     * position the guide image.
     */
    private int screenWidth, screenHeight;

    public AirGuidDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.air_guid_dialog);
        Window window = getWindow();

        screenWidth = App.getInstance().appData.getWidth();
        screenHeight = App.getInstance().appData.getHeight();
        // If either cached dimension is zero, the cache is refilled from the screen. The cast
        // needs the dialog to have been built with an Activity context.
        if (screenWidth == 0 || screenHeight == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            screenWidth = App.getInstance().appData.getWidth();
            screenHeight = App.getInstance().appData.getHeight();
        }

        window.setLayout(screenWidth, screenHeight);
        window.setBackgroundDrawableResource(R.color.transparent);

        // A value of 0 sets no animation style, so the overlay appears and disappears without a
        // transition.
        window.setWindowAnimations(0);
        initView();
    }

    private void initView() {
        air_btn = (ImageView) findViewById(R.id.air_btn);
        air_yindao = (ImageView) findViewById(R.id.air_yindao);

        Log.i(TAG, "screenWidth/screenHeight: " + screenWidth + "/" + screenHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) air_yindao.getLayoutParams();
        // This changes the image's own layout params before the first layout, so no
        // setLayoutParams call is needed. Example: on a 1080-pixel-wide screen at density 3, left
        // = 270 + 54 = 324 and top = 960.
        int top = DensityUtil.dip2px(mContext, 320);
        int left = screenWidth / 4 + DensityUtil.dip2px(mContext, 18);
        Log.i(TAG, "left/top: " + left + "/" + top);
        params.setMargins(left, top, 0, 0);

        air_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button calls onKnowBtnClickListener directly, so setOnKnowBtnClickListener
                // must be called before the button is tapped.
                onKnowBtnClickListener.onClick(view);
            }
        });
    }

    public void setOnKnowBtnClickListener(OnKnowBtnClickListener onKnowBtnClickListener) {
        this.onKnowBtnClickListener = onKnowBtnClickListener;
    }

    public interface OnKnowBtnClickListener {
        void onClick(View v);
    }
}
