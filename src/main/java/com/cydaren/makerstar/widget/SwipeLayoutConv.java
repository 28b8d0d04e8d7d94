/*
 * A FrameLayout row whose top child slides left over the first child to uncover it, using
 * ViewDragHelper. Touches are intercepted through the helper. The drag is clamped between closed
 * (left 0) and open (left minus the back layer's width), and release settles to one end.
 * computeScroll drives the settling until the helper is done. The open state changes only when the
 * surface reaches an end, and onLayout uses it to keep an open row open. A touch that stays within
 * the touch slop is handled as a tap: it closes an open row or clicks the list item.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipe row of the conversation list: the last child is the row's surface, the first child the
 * layer behind it (the delete button) at the right edge. Dragging the surface left uncovers the
 * back layer; letting go past half of it opens the row, otherwise it closes. Every step is reported
 * to the listeners.
 */
public class SwipeLayoutConv extends FrameLayout {

    /**
     * Does all tracking and settling; computeScroll must keep calling it while it settles.
     */
    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private boolean mSwipeEnabled = true;
    /**
     * Changes only when the surface exactly reaches an end; onLayout reads it, so an open row
     * stays open after a relayout.
     */
    private boolean mOpen;
    private final int mTouchSlop;
    /**
     * Down point of the current gesture, used to tell a tap from a drag and a sideways drag from a
     * vertical one.
     */
    private float mDownX, mDownY;

    public SwipeLayoutConv(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    private View getSurfaceView() {
        // The last child is drawn on top in a FrameLayout, so it is the surface.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBackView() {
        // With a single child there is no back layer and the row cannot swipe.
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * How far the surface can move equals the back layer's measured width; 0 without a back layer.
     */
    private int getDragDistance() {
        View back = getBackView();
        return back == null ? 0 : back.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View back = getBackView();
        int width = right - left;
        int height = bottom - top;
        if (back != null) {
            // The back layer is pinned to the right edge, under the place the surface leaves.
            back.layout(width - back.getMeasuredWidth(), 0, width, height);
        }
        if (surface != null) {
            // Open rows are laid out already shifted, so a layout pass does not snap them shut.
            int offset = mOpen ? -getDragDistance() : 0;
            surface.layout(offset, 0, offset + width, height);
        }
    }

    public void close() {
        View surface = getSurfaceView();
        // The helper returns true only if it has to move; computeScroll then carries the slide on
        // frame by frame.
        if (surface != null && mDragHelper.smoothSlideViewTo(surface, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without swiping or a back layer, touches reach the children as in a plain FrameLayout.
        if (!mSwipeEnabled || getBackView() == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled || getBackView() == null) {
            return super.onTouchEvent(event);
        }
        // The helper sees every event first, so it can capture and follow the surface.
        mDragHelper.processTouchEvent(event);
        // Distances from the down point; on a down itself they are reset just below.
        float dx = Math.abs(event.getX() - mDownX);
        float dy = Math.abs(event.getY() - mDownY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dx > mTouchSlop && dx > dy && getParent() != null) {
                    // The list may not scroll while the row is being dragged sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Within the slop on both axes the gesture counts as a tap, not a drag.
                if (dx < mTouchSlop && dy < mTouchSlop) {
                    onTap();
                }
                break;
        }
        // The row keeps the whole gesture, which is why taps have to be handed on by hand in
        // onTap.
        return true;
    }

    /**
     * The row takes the touch to follow a drag, so a plain tap is handed on here: an open row
     * closes, a closed one is clicked as a list item.
     */
    private void onTap() {
        if (mOpen) {
            close();
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            // The row is looked up in its list, so recycled rows still report their current
            // position.
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        } else {
            // Outside a list the row's own click listener gets the tap.
            performClick();
        }
    }

    @Override
    public void computeScroll() {
        // Keeps the settle going after release or close until the helper reports it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be dragged; the back layer stays in place.
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            for (SwipeListener l : mListeners) {
                // What starts depends on the state before the drag: an open row starts closing, a
                // closed one starts opening.
                if (mOpen) {
                    l.onStartClose(SwipeLayoutConv.this);
                } else {
                    l.onStartOpen(SwipeLayoutConv.this);
                }
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper capture horizontal drags; 0 without a back layer.
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a back layer 120 px wide, left is held in the range -120 to 0.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The surface never moves vertically.
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            for (SwipeListener l : mListeners) {
                l.onUpdate(SwipeLayoutConv.this, left, top);
            }
            // Only the exact ends change the state, so positions in between leave mOpen as it is.
            boolean open = left == -getDragDistance() && getDragDistance() > 0;
            boolean closed = left == 0;
            if (open && !mOpen) {
                mOpen = true;
                for (SwipeListener l : mListeners) {
                    l.onOpen(SwipeLayoutConv.this);
                }
            } else if (closed && mOpen) {
                mOpen = false;
                for (SwipeListener l : mListeners) {
                    l.onClose(SwipeLayoutConv.this);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : mListeners) {
                l.onHandRelease(SwipeLayoutConv.this, xvel, yvel);
            }
            // A fling decides by its direction; otherwise more than half uncovered opens.
            boolean open;
            if (xvel < 0) {
                open = true;
            } else if (xvel > 0) {
                open = false;
            } else {
                // Without a fling, half the width decides: with 120 px, left -61 opens (61 > 60)
                // and left -60 closes.
                open = -releasedChild.getLeft() > getDragDistance() / 2;
            }
            // Settling is driven from computeScroll, and onViewPositionChanged reports open or
            // closed when an end is reached.
            mDragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayoutConv.this);
        }
    }

    /**
     * Called in order: start, update for each move, hand release, then open or close once an end
     * is reached.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayoutConv layout);

        void onOpen(SwipeLayoutConv layout);

        void onStartClose(SwipeLayoutConv layout);

        void onClose(SwipeLayoutConv layout);

        void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel);
    }
}
