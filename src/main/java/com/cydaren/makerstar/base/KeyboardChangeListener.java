/*
 * Tracks the soft keyboard from the content view's tree: it is registered once in the constructor,
 * and each global layout compares the visible window bottom with the root height. The listener is
 * told only when the shown state flips, not on every height change.
 */
package com.cydaren.makerstar.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示/隐藏：比较内容区可见高度和根布局高度的差值
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** 可见区域被遮住超过根布局高度的这一比例时，认为软键盘已弹出 */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private View mContentView;
    private int mLastHeight = -1;
    private boolean mShowing;
    private KeyBoardListener mKeyBoardListener;

    public interface KeyBoardListener {
        /**
         * @param isShow         软键盘是否显示
         * @param keyboardHeight 软键盘高度（隐藏时为0）
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.mKeyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View root = mContentView.getRootView();
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom;
        // Skips layouts that happen before the window has a size, and bottoms equal to the last
        // one measured.
        if (visibleHeight <= 0 || root.getHeight() <= 0 || visibleHeight == mLastHeight) {
            return;
        }
        mLastHeight = visibleHeight;
        int rootHeight = root.getHeight();
        // Example: a root of 1920 and a visible bottom of 1200 give 720, which exceeds 1920 × 0.15
        // = 288, so the keyboard counts as shown with height 720.
        int keyboardHeight = rootHeight - visibleHeight;
        boolean show = keyboardHeight > rootHeight * KEYBOARD_MIN_RATIO;
        if (show != mShowing && mKeyBoardListener != null) {
            mKeyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
        // Updated even without a listener, so one set later hears only the next flip.
        mShowing = show;
    }
}
