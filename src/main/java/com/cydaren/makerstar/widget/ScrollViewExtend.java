/*
 * A ScrollView that adds up how far a gesture has moved on each axis and stops intercepting it
 * once the horizontal total is the larger one, so children still get sideways swipes.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mostly horizontal drags to its children, so a pager inside it can be
 * swiped.
 */
public class ScrollViewExtend extends ScrollView {

    /**
     * Totals and last point of the current gesture, reset on each down.
     */
    private float xDistance, yDistance, xLast, yLast;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion counts in full; moves of (5,
                // 2) then (4, 3) give x 9 and y 5.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // With x ahead, the move is left to the child; otherwise the ScrollView decides as
                // usual.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
