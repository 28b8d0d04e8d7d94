package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A paging list container: wraps the list declared inside it. Scrolling to the last row asks the
 * listener for the next page (shown by a "加载中..." footer) until setNoMore(true); setNoData gives
 * the list an empty view with an icon and a text.
 */
public class PagingView extends FrameLayout implements AbsListView.OnScrollListener {

    private AbsListView mTargetView;
    private TextView mFooterView;
    private LinearLayout mEmptyView;
    private LoadingListener mListener;
    private boolean mLoading;
    private boolean mNoMore;

    public PagingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the list inside this view, hooks up paging and returns it. A ListView gets the loading
     * footer, added before its adapter is set.
     */
    public View initTargetView() {
        if (mTargetView != null) {
            return mTargetView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mTargetView = (AbsListView) getChildAt(i);
                break;
            }
        }
        if (mTargetView == null) {
            // No list in the layout: a plain one is added.
            mTargetView = new ListView(getContext());
            addView(mTargetView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTargetView.setOnScrollListener(this);
        if (mTargetView instanceof ListView) {
            mFooterView = new TextView(getContext());
            mFooterView.setText("加载中...");
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setTextColor(Color.GRAY);
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            mFooterView.setVisibility(View.GONE);
            ((ListView) mTargetView).addFooterView(mFooterView, null, false);
        }
        return mTargetView;
    }

    public void setOnLoadListener(LoadingListener listener) {
        mListener = listener;
    }

    /**
     * The page asked for has arrived (or failed): the footer goes and the next page may be asked.
     */
    public void onLoadComplete() {
        mLoading = false;
        showFooter(false);
    }

    /**
     * true: the last page is in, scrolling to the end asks for nothing more.
     */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        if (noMore) {
            mLoading = false;
            showFooter(false);
        }
    }

    /**
     * Icon and text shown in place of the list while it has no rows. An empty text shows the icon
     * alone.
     */
    public void setNoData(String text, int drawableRes) {
        if (mEmptyView == null) {
            mEmptyView = new LinearLayout(getContext());
            mEmptyView.setOrientation(LinearLayout.VERTICAL);
            mEmptyView.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            mEmptyView.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.GRAY);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(0, dp(10), 0, 0);
            mEmptyView.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ((ImageView) mEmptyView.getChildAt(0)).setImageResource(drawableRes);
        TextView tv = (TextView) mEmptyView.getChildAt(1);
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (mTargetView != null) {
            // The list shows the empty view by itself whenever its adapter has no rows.
            mTargetView.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount;
        if (view instanceof ListView) {
            rows -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
        }
        if (mListener == null || mLoading || mNoMore || rows <= 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            showFooter(true);
            mListener.onLoadData();
        }
    }

    private void showFooter(boolean show) {
        if (mFooterView != null) {
            // A hidden footer also gets no height, so it leaves no gap under the last row.
            ViewGroup.LayoutParams params = mFooterView.getLayoutParams();
            params.height = show ? dp(44) : 0;
            mFooterView.setLayoutParams(params);
            mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface LoadingListener {
        void onLoadData();
    }
}
