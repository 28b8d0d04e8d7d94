package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydaren.makerstar.R;

/**
 * Bottom menu of a shop page: share and favourite for everyone; recommend and optimization only
 * once their setters are called (administrators). Each row closes the menu and then calls its
 * callback; the labels say what a tap will do.
 */
public class ResourceMoreDialog extends Dialog implements View.OnClickListener {

    private OnClickEvent mListener;
    private TextView more_recommend_tv, more_optimization_tv;

    public ResourceMoreDialog(Context context, OnClickEvent onClickEvent, boolean isCollected) {
        super(context, R.style.MakerDialog);
        this.mListener = onClickEvent;
        setContentView(R.layout.dialog_resource_more);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView more_collect_tv = (TextView) findViewById(R.id.more_collect_tv);
        more_collect_tv.setText(isCollected ? R.string.dlg_more_collect_cancel : R.string.dlg_more_collect);
        more_recommend_tv = (TextView) findViewById(R.id.more_recommend_tv);
        more_optimization_tv = (TextView) findViewById(R.id.more_optimization_tv);
        findViewById(R.id.more_share_tv).setOnClickListener(this);
        more_collect_tv.setOnClickListener(this);
        more_recommend_tv.setOnClickListener(this);
        more_optimization_tv.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
    }

    /**
     * Shows the recommend row; true means the shop is recommended already, so the row cancels it.
     */
    public void setRecommendText(boolean recommended) {
        more_recommend_tv.setVisibility(View.VISIBLE);
        more_recommend_tv.setText(recommended ? R.string.dlg_more_recommend_cancel : R.string.dlg_more_recommend);
    }

    /**
     * Shows the optimization row; true means the shop is an optimized one already.
     */
    public void setOptimizationText(boolean optimized) {
        more_optimization_tv.setVisibility(View.VISIBLE);
        more_optimization_tv.setText(optimized ? R.string.dlg_more_optimization_cancel : R.string.dlg_more_optimization);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.more_share_tv:
                mListener.onShare();
                break;
            case R.id.more_collect_tv:
                mListener.onCollection();
                break;
            case R.id.more_recommend_tv:
                mListener.onRecommend();
                break;
            case R.id.more_optimization_tv:
                mListener.onOptimization();
                break;
        }
    }

    public interface OnClickEvent {
        void onShare();

        void onCollection();

        void onRecommend();

        void onOptimization();
    }
}
