/*
 * Each scroll change goes to the listener first. If a bottom view is set, the change then hides
 * that view and reschedules one delayed show, so the view only comes back SHOW_DELAY ms after the
 * last change. mBottomHidden tracks the current state so repeated changes don't restart the
 * animation. Detaching drops the pending show.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its listener (the detail screens fade their
 * title bar with it). A bottom bar set with setBottomView slides out while the content scrolls
 * and comes back once scrolling has rested.
 */
public class ObservableScrollView extends ScrollView {

    private static final int SHOW_DELAY = 300;
    private static final int ANIM_DURATION = 200;

    private ScrollViewListener scrollViewListener;
    private View mBottomView;
    /**
     * True while the bottom view is slid out of sight; setBottomShown compares against it so each
     * change of state animates once.
     */
    private boolean mBottomHidden;

    private final Runnable mShowBottom = new Runnable() {
        @Override
        public void run() {
            setBottomShown(true);
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setBottomView(View bottomView) {
        mBottomView = bottomView;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        if (mBottomView != null) {
            setBottomShown(false);
            // Removing before posting keeps a single pending show that each new change pushes
            // back. For example, changes at 0 and 250 ms show the bar at 550 ms, not at 300.
            removeCallbacks(mShowBottom);
            postDelayed(mShowBottom, SHOW_DELAY);
        }
    }

    private void setBottomShown(boolean shown) {
        // Skips when the view is already in the asked state, that is, when showing a shown view or
        // hiding a hidden one.
        if (mBottomView == null || mBottomHidden != shown) {
            return;
        }
        mBottomHidden = !shown;
        // Hiding moves the view down by its own height; showing returns it to zero offset.
        mBottomView.animate().translationY(shown ? 0 : mBottomView.getHeight())
                .setDuration(ANIM_DURATION).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mShowBottom);
        super.onDetachedFromWindow();
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
