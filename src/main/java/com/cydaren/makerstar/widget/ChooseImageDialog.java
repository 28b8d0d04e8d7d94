/*
 * A bottom sheet that asks whether to pick an image from the camera or from the gallery and
 * reports the choice through ChooseImageListener. onCreate builds a full-screen window with no
 * title and no dimming over a translucent background, and sends all four clickable views to
 * onClick, which calls the matching listener method and then dismisses.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydaren.makerstar.R;

public class ChooseImageDialog extends Dialog implements View.OnClickListener {

    private ChooseImageListener mListener;
    public interface ChooseImageListener {
        void fromCamera();
        void fromGallery();
    }

    public ChooseImageDialog(Context context, ChooseImageListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_choose);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.translucence_b);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        findViewById(R.id.tv_from_camera).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // A tap that reaches the root view instead of an option row closes the dialog without any
        // callback.
        findViewById(R.id.dialog_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from_gallery:
                // The listener may be null; the dialog still closes.
                if (mListener != null) {
                    mListener.fromGallery();
                }
                dismiss();
                break;
            case R.id.tv_from_camera:
                if (mListener != null) {
                    mListener.fromCamera();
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
