/*
 * A ViewPager that claims every touch from its children and its parent, reports single taps
 * through OnSingleTouchListener, and sets its own height to that of its tallest child. Touches
 * pass from dispatchTouchEvent, which blocks the parent from intercepting, to onTouchEvent, which
 * feeds a GestureDetector and the normal paging logic. The detector calls onSingleTapConfirmed
 * once a tap is known not to be a double tap.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class HorizonalViewPager extends ViewPager {



    /**
     * downP holds the touch-down position and curP the latest one. Both are updated in place.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();

    OnSingleTouchListener onSingleTouchListener;

    public HorizonalViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, gestureListener);
    }
    public HorizonalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the pager always intercepts, child views never receive touches; callers learn of
        // taps only through the single-tap listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean response = false;

        curP.x = ev.getX();
        curP.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下时候的坐标
            // 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
            downP.x = ev.getX();
            downP.y = ev.getY();
            // 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On ACTION_UP the detector gets the event first. The pager's own paging logic runs
            // only if the detector does not consume it.
            response = mGestureDetector.onTouchEvent(ev);
        }

        if (!response) {
            mGestureDetector.onTouchEvent(ev);
            response = super.onTouchEvent(ev);
        }
        return response;
    }

    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onSingleTouchListener != null) {
                onSingleTouchListener.onSingleTouch();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };

    /**
     * Lets callers fire the single-tap callback directly, as if a tap had been confirmed.
     */
    public void onSingleTouch(){
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    /**
     * 高度取所有子页面中测得的最大高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with an unconstrained height so it reports its natural height,
            // and the pager then takes exactly the largest. For example, pages of 120 and 300 px
            // give a 300 px pager.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getCurrentHeight(int index){
        // Returns 0 for an index past the last child. Otherwise it returns the height from the
        // most recent measure pass.
        if(index>=getChildCount())
            return 0;
        View child = getChildAt(index);
        return child.getMeasuredHeight();
    }
}
