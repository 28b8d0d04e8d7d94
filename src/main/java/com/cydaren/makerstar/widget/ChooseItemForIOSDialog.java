/*
 * A bottom action sheet offering share, collect, report and an optional recommend entry, each
 * passed to OnItemClickListener before the dialog closes. onCreate sets up a full-screen window
 * with no padding and no dimming that uses the Animation_Bottom_Dialog window animation, then
 * finds and wires the option views. setCollectText and setRecommendText change those views, so
 * they work only after onCreate has run, which happens when the dialog is first shown.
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
import android.widget.TextView;

import com.cydaren.makerstar.R;

public class ChooseItemForIOSDialog extends Dialog implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;
    private LinearLayout dialog_root;
    private TextView share_tv;
    private TextView report_tv;
    private TextView tv_cancel;
    private TextView collect_tv;
    private TextView recommend_tv;
    private View recommend_bottom_line;

    public ChooseItemForIOSDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_item_choose_ios);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Animation_Bottom_Dialog);
        window.setBackgroundDrawableResource(R.color.translucence_3);
        // Clearing the decor view's padding lets the content reach the edges of the window.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The assignment replaces every flag lp held before with these three; FLAG_NOT_FOCUSABLE
        // means this window does not take key input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        lp.dimAmount = 0.0F;//去掉整个界面的暗色区域
        window.setAttributes(lp);
        recommend_tv = (TextView) findViewById(R.id.recommend_tv);
        recommend_bottom_line = findViewById(R.id.recommend_bottom_line);
        share_tv = (TextView) findViewById(R.id.share_tv);
        collect_tv = (TextView) findViewById(R.id.collect_tv);
        report_tv = (TextView) findViewById(R.id.report_tv);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        dialog_root = (LinearLayout) findViewById(R.id.dialog_root);
        recommend_tv.setOnClickListener(this);
        share_tv.setOnClickListener(this);
        collect_tv.setOnClickListener(this);
        report_tv.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        dialog_root.setOnClickListener(this);

    }
    /**
     * This must be called after the dialog has been shown, because collect_tv is assigned in
     * onCreate.
     */
    public void setCollectText(String collectStr){
        collect_tv.setText(collectStr);
    }
    /**
     * Makes the recommend entry and its divider line visible and sets its label; like
     * setCollectText, it needs onCreate to have run first.
     */
    public void setRecommendText(String recommend){
        recommend_tv.setVisibility(View.VISIBLE);
        recommend_bottom_line.setVisibility(View.VISIBLE);
        recommend_tv.setText(recommend);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.dialog_root:
                dismiss();
                break;
            // Each option calls the listener first and then dismisses; the listener is used
            // without a null check, so one must be set through the constructor or
            // setOnItemClickListener.
            case R.id.recommend_tv:
                onItemClickListener.toRecommend();
                dismiss();
                break;
            case R.id.share_tv:
                onItemClickListener.toShare();
                dismiss();
                break;
            case R.id.collect_tv:
                onItemClickListener.toCollect();
                dismiss();

                break;
            case R.id.report_tv:
                onItemClickListener.toReport();
                dismiss();

                break;
        }
    }
    /**
     * Replaces the listener given to the constructor, and later taps use the new one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
       void toShare();
       void toCollect();
       void toReport();
       void toRecommend();
   }
}
