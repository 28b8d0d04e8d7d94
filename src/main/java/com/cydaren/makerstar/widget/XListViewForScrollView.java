/*
 * Stores the pull state as the header's layout height. Moves grow or shrink the header, and on
 * release it either holds at mRefreshHeight and calls onRefresh or collapses to 0; stopRefresh
 * also collapses it. dispatchTouchEvent decides whether an enclosing ScrollView may take the
 * gesture, onTouchEvent turns moves into header height, and onMeasure gives the list the full
 * height of its rows. Load-more starts only from a footer tap and stays locked by mLoading until
 * stopLoadMore or setPullLoadEnable(false). The listener has to call the matching stop method, or
 * no further refresh or load begins.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A pull-to-refresh, load-more list for use inside a ScrollView: it shows all its rows, a pull down
 * at the top reveals a header that refreshes once pulled past its height, and while load-more is on
 * a footer "查看更多" loads the next page when tapped. stopRefresh and stopLoadMore end the states.
 */
public class XListViewForScrollView extends ListView {

    /**
     * A pull moves the header by the finger's distance divided by this.
     */
    private static final float PULL_RATIO = 1.8f;

    private TextView mHeaderView;
    private TextView mFooterView;
    private IXListViewListener mListener;
    /**
     * Release threshold for a refresh, and also the height the header holds while a refresh runs.
     */
    private int mRefreshHeight;
    /**
     * While true, pulls are ignored and a release never calls onRefresh again.
     */
    private boolean mRefreshing;
    /**
     * Blocks repeated footer taps until the pending load is stopped.
     */
    private boolean mLoading;
    private boolean mPullLoadEnable;
    /**
     * -1 means no gesture is being tracked; a move that arrives while it is -1 restarts tracking
     * at that point.
     */
    private float mLastY = -1;
    /**
     * Raw Y where the gesture started; pulling waits until the finger is more than the touch slop
     * below it.
     */
    private float mDownY;
    private int mTouchSlop;

    public XListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = dp(60);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = makeStateView(context);
        mHeaderView.setText("下拉刷新");
        // The header starts collapsed and invisible, so it shows only while being pulled or
        // refreshing.
        setHeaderHeight(0);
        // Header and footer are added as not selectable. The footer's own click listener still
        // handles taps.
        addHeaderView(mHeaderView, null, false);

        mFooterView = makeStateView(context);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        setPullLoadEnable(false);
    }

    private TextView makeStateView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the "查看更多" footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        ViewGroup.LayoutParams params = mFooterView.getLayoutParams();
        // The height is zeroed as well as the view hidden, so a disabled footer takes no space in
        // the measured list.
        params.height = enable ? dp(44) : 0;
        mFooterView.setLayoutParams(params);
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        // Disabling also clears a pending load, so the footer accepts taps again once it is
        // re-enabled.
        if (!enable) {
            mLoading = false;
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        // An upward pull can make the height negative, so it is clamped at 0, and a collapsed
        // header is made invisible.
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
        mHeaderView.setVisibility(params.height > 0 ? VISIBLE : INVISIBLE);
    }

    private int headerHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    /**
     * True when neither this list nor a scroll view around it is scrolled down.
     */
    private boolean atTop() {
        if (getFirstVisiblePosition() > 0) {
            return false;
        }
        ViewParent p = getParent();
        // Checks every ancestor, so a ScrollView several levels up also counts.
        while (p != null) {
            if (p instanceof ScrollView && ((ScrollView) p).getScrollY() > 0) {
                return false;
            }
            p = p.getParent();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // At the top the surrounding scroll view may not take a pull; an upward move
                // gives it back below.
                if (atTop() && getParent() != null) {
                    // Asks each ancestor not to intercept this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the header is collapsed, an upward finger move lets the ancestors intercept
                // again, so the page scrolls instead of the header shrinking.
                if (mLastY != -1 && headerHeight() == 0 && ev.getRawY() < mLastY && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                    mDownY = ev.getRawY();
                }
                // Positive when the finger moves down since the previous event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull starts only past the touch slop, so a tap on a row stays a tap.
                if (!mRefreshing && atTop()
                        && (headerHeight() > 0 || (deltaY > 0 && ev.getRawY() - mDownY > mTouchSlop))) {
                    // On the first step of a pull, a cancel is sent to the list so a row's pressed
                    // or scrolling state ends before this view consumes the moves.
                    if (headerHeight() == 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // A move of 90px grows the header by 50px. At density 3, mRefreshHeight is
                    // 180px, so the header passes it after about 324px of downward travel once
                    // pulling has begun.
                    setHeaderHeight((int) (headerHeight() + deltaY / PULL_RATIO));
                    mHeaderView.setText(headerHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A release or cancel with the header open is consumed, and the header either
                // settles at mRefreshHeight or collapses.
                if (!mRefreshing && headerHeight() > 0) {
                    // A cancel never starts a refresh, even when the header is past the threshold.
                    if (headerHeight() > mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        mHeaderView.setText("正在刷新...");
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All rows are measured so the list can sit inside a ScrollView.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The list reports the height of all its rows plus the header and footer, and scrolling is
        // left to the enclosing ScrollView.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
