/*
 * A full-screen, translucent ad dialog with an image and a close button. The close button stays
 * hidden until an image arrives. A caller either hands over a ready Bitmap, which is sized to fit
 * 80% of the screen and recorded in the "ad_open" preferences, or gives an image path. A path is
 * loaded over the network, and the dialog shows itself once loading succeeds, but only while
 * App.isDialogShow is set. Both loadImage overloads use the views bound in onCreate, so they need
 * the dialog to have been created first. Tapping the image calls the ClickImage callback, and
 * tapping close dismisses the dialog.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdViewDialog extends Dialog implements android.view.View.OnClickListener {
    private ImageView img, close;
    private Context mContext;
    /**
     * Receives image taps. It is set through setClickImage or by assigning this public field
     * directly.
     */
    public ClickImage clickImage;
    /**
     * This is the "ad_open" preference file, where loadImage(Bitmap) records that the ad was
     * opened and on which date.
     */
    private SharedPreferences mPreferences;

    public AdViewDialog(Context context) {
        super(context);
        mContext = context;
        mPreferences = mContext.getSharedPreferences("ad_open", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adview);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER; // 设置dialog显示位置
        // The window is sized from the screen size cached in App. A width of zero means the cache
        // is not filled yet.
        int screenWidth = App.getInstance().appData.getWidth();
        int screenHeith = App.getInstance().appData.getHeight();
        if (screenWidth == 0) {
            LogUtil.i("app", "app force close...");
            // This fills the cache from the current screen. The cast needs the dialog to have been
            // built with an Activity context.
            AppUtil.getScreenSize((Activity) mContext);
            screenWidth = App.getInstance().appData.getWidth();
            screenHeith = App.getInstance().appData.getHeight();
        }
        window.setLayout(screenWidth, screenHeith);// 设置dialog宽度充满屏幕
        window.setBackgroundDrawableResource(R.color.translucence_3);// 设置dialog背景半透明
        close = (ImageView) findViewById(R.id.close);
        img = (ImageView) findViewById(R.id.img);
        close.setOnClickListener(this);
        img.setOnClickListener(this);
        close.setVisibility(View.GONE);

    }

    public void loadImage(Bitmap bitmap) {
        // Each key is written in its own edit and committed synchronously, so both values are on
        // disk before the image is set.
        mPreferences.edit().putString("is_open", "1").commit();
        mPreferences.edit().putString("is_open_time",
                ViewHelper.getCurrentDate()).commit();
        img.setImageBitmap(bitmap);

        close.setVisibility(View.VISIBLE);

        int screenWidth = App.getInstance().appData.getWidth();
        int screenHeith = App.getInstance().appData.getHeight();
        // The image size is worked out from the aspect ratio (height over width). For a 1080x1920
        // screen and a 600x1200 bitmap, the ratio is 2.0 and the first try is 864x1728. That
        // exceeds 1536 (80% of the height), so the height is capped at 1536 and the width becomes
        // 768. A 1000x500 bitmap gives ratio 0.5 and stays at 864x432.
        double height = (double) bitmap.getHeight() / bitmap.getWidth();
        int widh = (int) (screenWidth * 0.8);
        int height2 = (int) (screenWidth * 0.8);
        if (height2 * height > screenHeith * 0.8) {
            height2 = (int) (screenHeith * 0.8);
            widh = (int) (height2 / height);
        } else {
            widh = (int) (screenWidth * 0.8);
            height2 = (int) (widh * height);
        }

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(widh, height2);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(rl);

        // Both sizes are -2, which means WRAP_CONTENT. The button is pinned to the image's
        // top-right corner, and the negative margins push it 30dp right and 20dp up, past the
        // corner.
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(-2, -2);
        rl1.addRule(RelativeLayout.ALIGN_TOP, R.id.img);
        rl1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img);
        rl1.rightMargin = DensityUtil.dip2px(getContext(), -30);
        rl1.topMargin = DensityUtil.dip2px(getContext(), -20);
        LogUtil.e("====", "=======1111===" + StringUtil.getMobileInfo(getContext()));
        // For one device model string reported by getMobileInfo, the top margin is positive
        // instead, placing the button 15dp below the image's top edge.
        if (TextUtils.equals("HUAWEI C8816", StringUtil.getMobileInfo(getContext()))) {
            rl1.topMargin = DensityUtil.dip2px(getContext(), 15);
        }
        int padding = DensityUtil.dip2px(getContext(), 7);
        close.setLayoutParams(rl1);
        close.setPadding(padding, padding, padding, padding);

    }

    // 加载网络图片
    public void loadImage(final String ad_content_img) {
        // An empty path does nothing: no load starts and the dialog's visibility is left
        // unchanged.
        if (!StringUtil.isEmpty(ad_content_img)) {
            // This list is created fresh on each call. So the fade-in below runs on the first
            // completed load of each call.
            final List<String> displayedImages = Collections
                    .synchronizedList(new LinkedList<String>());
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + ad_content_img, img,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            // The dialog is dismissed when loading starts and again on failure or
                            // cancel. It is shown only from onLoadingComplete.
                            dismiss();
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap bitmap) {
                            // The flag is cleared as soon as it is used, so one setting of
                            // App.isDialogShow allows only one show.
                            if (App.isDialogShow) {
                                App.isDialogShow = false;
                                AdViewDialog.this.show();
                            }
                            close.setVisibility(View.VISIBLE);
                            if (bitmap != null) {
                                ImageView imageView = (ImageView) view;
                                boolean firstDisplay = !displayedImages
                                        .contains(Config.IMG_URL_PRE + ad_content_img);
                                if (firstDisplay) {
                                    FadeInBitmapDisplayer.animate(imageView, 500);
                                    displayedImages
                                            .add(Config.IMG_URL_PRE + ad_content_img);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            dismiss();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.img:
                // This forwards the image tap to clickImage.
                clickImage.clickListener();
                break;

            default:
                break;
        }

    }

    public void setClickImage(ClickImage clickImage) {
        this.clickImage = clickImage;
    }

    public interface ClickImage {
        public void clickListener();
    }
}
