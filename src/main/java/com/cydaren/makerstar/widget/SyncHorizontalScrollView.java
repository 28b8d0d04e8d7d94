package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that moves its partner to the same x whenever it scrolls, so a header row
 * and its table stay aligned.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollView mView;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(SyncHorizontalScrollView view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The partner calls back here, but scrolling to where this view already is changes
        // nothing, so the two do not loop.
        if (mView != null && mView.getScrollX() != l) {
            mView.scrollTo(l, mView.getScrollY());
        }
    }
}
