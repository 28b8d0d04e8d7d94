/*
 * A full-size touch-absorbing layout. Every touch is fed to a GestureDetector, and only confirmed
 * single taps are reported to the listener.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截触摸并监听单击事件的背景控件
 */
public class BackgroundView extends LinearLayout {

	private onSingleClickListener mListener;

	/**
	 * onSingleTapConfirmed fires only after the double-tap timeout has passed with no second tap.
	 * A double tap therefore reports nothing.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mListener != null) {
				mListener.onSingleClick();
			}
			return true;
		}
	};
	private GestureDetector mGestureDetector;

	public BackgroundView(Context context) {
		this(context, null);
	}

	public void setOnSingleClickListener(onSingleClickListener listener) {
		mListener = listener;
	}

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, gestureListener);
		setFocusable(true);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored. The method always returns true, so every touch stops
		// here and no view behind receives it.
		if (!mGestureDetector.onTouchEvent(event)) {

		}
		// 拦截触摸事件
		return true;
	}

	/**
	 * 单击事件的监听器
	 */
	public interface onSingleClickListener {
		public void onSingleClick();
	}
}
