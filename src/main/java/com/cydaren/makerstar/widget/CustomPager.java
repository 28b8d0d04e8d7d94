/*
 * Records where the finger went down. On each move it compares the distance travelled so far with
 * the system touch slop to decide whether to claim the gesture from its parent. Every event still
 * goes on to the normal ViewPager handling. When the height is not exact, measuring takes two
 * passes: each attached page is measured at the inner width with no height limit, then the pager
 * is measured again at the tallest page's height.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager for the home page cards: once a drag turns out horizontal, the surrounding scroll
 * view and refresh layout may not take it over, and when its height is not fixed it takes the
 * height of its tallest page.
 */
public class CustomPager extends ViewPager {

    private float mDownX, mDownY;
    private final int mTouchSlop;

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // With a slop of 16 px, a move of dx 20 and dy 10 claims the gesture. A move of dx
                // 20 and dy 25 leaves it to the parent.
                if (dx > mTouchSlop && dx > dy && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                    - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only pages currently attached as children are counted. ViewPager keeps just the
                // pages near the current one attached, so the height can change as the user pages.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Pages of 300 and 420 px with 10 px top and bottom padding give an exact height of
            // 440.
            height += getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
