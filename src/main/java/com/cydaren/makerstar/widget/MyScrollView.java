package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView with a bottom bar: while the content scrolls the bar slides down out of sight, and
 * once scrolling has rested it slides back.
 */
public class MyScrollView extends ScrollView {

    /**
     * How long scrolling must rest before the bottom bar comes back, in ms.
     */
    private static final int SHOW_DELAY = 300;
    private static final int ANIM_DURATION = 200;

    private View mBottomView;
    private boolean mBottomHidden;

    private final Runnable mShowBottom = new Runnable() {
        @Override
        public void run() {
            setBottomShown(true);
        }
    };

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomView(View bottomView) {
        mBottomView = bottomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mBottomView != null) {
            setBottomShown(false);
            // Every scroll step pushes the return back, so the bar stays away until scrolling stops.
            removeCallbacks(mShowBottom);
            postDelayed(mShowBottom, SHOW_DELAY);
        }
    }

    private void setBottomShown(boolean shown) {
        if (mBottomView == null || mBottomHidden != shown) {
            return;
        }
        mBottomHidden = !shown;
        mBottomView.animate().translationY(shown ? 0 : mBottomView.getHeight())
                .setDuration(ANIM_DURATION).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mShowBottom);
        super.onDetachedFromWindow();
    }
}
