/*
 * A WebView that reports confirmed single taps to a listener and negotiates with its parent over
 * who handles touch. For each event, dispatchTouchEvent first sets the parent's intercept
 * permission: blocked on down, allowed on move. It then feeds the GestureDetector, whose callbacks
 * block interception again for taps and for drags that are not upward by more than 100 px. Finally
 * the event goes to WebView's normal dispatch.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustWebView extends WebView {

    private onSingleClickListener mListener;

    public CustWebView(Context context) {
        this(context, null);
    }

    public CustWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // gestureListener is a field initializer, which runs before this constructor body, so it
        // is already set when the detector is built.
        mGestureDetector = new GestureDetector(context, gestureListener);
        setFocusable(true);
        setClickable(true);
    }

    public void setOnSingleClickListener(onSingleClickListener listener) {
        mListener = listener;
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed from dispatchTouchEvent; WebView handles the event itself here.
        return super.onTouchEvent(event);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On touch down the parent is told not to intercept, so the gesture starts inside
                // the web view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The detector runs after the switch, so its callbacks, such as onScroll, decide the
        // intercept setting last for each event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Called only once the detector has ruled out a double tap. The listener is optional.
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mListener != null) {
                mListener.onSingleClick();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The value is the upward travel since the down event. For example, down at y=500 and
            // now at y=350 gives 150 > 100, so the parent may take over. Now at y=450 gives 50, so
            // the parent stays blocked.
            if ((e1.getY() - e2.getY()) > 100) {
                //向上滑动
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    };

    public interface onSingleClickListener {
        void onSingleClick();
    }

}
