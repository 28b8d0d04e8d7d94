/*
 * A ScrollView that snaps between two positions, closed at the top and open further down, and
 * swaps an arrow image to match. On its first measure it fixes the heights of the two sections
 * inside its single LinearLayout child. On finger release it decides whether to snap open or
 * closed based on how far the view has scrolled and which state it is in. Code can also drive it
 * with open, close and toggle.
 */
package com.cydaren.makerstar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cydaren.makerstar.R;

public class AirScrollView extends ScrollView {
    /**
     * This is the drag distance, in pixels, that a release must pass before the view snaps to the
     * other state. The constructor resets it to 40dp.
     */
    private int maxMagin = 50;
    private int height1;
    private int mScreenHeight;
    private int mTopHeight, topBarHeight;

    private boolean once, isOpen;

    private LinearLayout mWapper;
    private ViewGroup mTop, mButtom;
    private int mButtomHeight;
    private ImageView mImage;

    public AirScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        // On a density-3 screen, the top section becomes 1140px, the bar 525px and the threshold
        // 120px.
        mTopHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, context.getResources().getDisplayMetrics());
        topBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, context.getResources().getDisplayMetrics());
        maxMagin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout is set up only once. It expects a LinearLayout child holding two ViewGroups,
        // with an ImageView as the first child of the second ViewGroup.
        if (!once) {
            mWapper = (LinearLayout) getChildAt(0);
            mTop = (ViewGroup) mWapper.getChildAt(0);
            mButtom = (ViewGroup) mWapper.getChildAt(1);
            mImage = (ImageView) mButtom.getChildAt(0);
            mTop.getLayoutParams().height = mTopHeight;
            // The bottom section fills the screen height minus 175dp. Its height is also the
            // scroll offset used for the open state.
            mButtomHeight = mButtom.getLayoutParams().height = mScreenHeight - topBarHeight;
            once = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int currH = getScrollY();
                // While closed, a release at 40dp or more of scroll snaps open, and anything less
                // springs back to the top. At density 3 that threshold is 120px.
                if (!isOpen) {
                    if (currH >= maxMagin) {
                        smoothScrollTo(0, mButtomHeight);
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.air_conditioner_remote_control_slide_downward));
                        isOpen = true;
                    } else {
                        smoothScrollTo(0, 0);
                        mImage.setImageDrawable(getResources().getDrawable(R.drawable.air_conditioner_remote_control_slide));
                        isOpen = false;
                    }
                    break;
                }
                // While open, the view stays open only if the scroll is still within the threshold
                // of the top section's height. At density 3 that means 1140 - 120 = 1020px or
                // more.
                if (currH >= mTopHeight - maxMagin) {
                    smoothScrollTo(0, mButtomHeight);
                    mImage.setImageDrawable(getResources().getDrawable(R.drawable.air_conditioner_remote_control_slide_downward));
                    isOpen = true;
                } else {
                    smoothScrollTo(0, 0);
                    mImage.setImageDrawable(getResources().getDrawable(R.drawable.air_conditioner_remote_control_slide));
                    isOpen = false;
                }
                break;
            default:
                // Only move and down events reach ScrollView's own handling. ACTION_UP is consumed
                // here and returns true, so release is decided only by the snap logic above.
                flag = super.onTouchEvent(ev);
        }
        return flag;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Nothing happens if the view is already open, so repeated calls do not restart the scroll.
     */
    public void open() {
        if (!isOpen) {
            smoothScrollTo(0, mButtomHeight);
            mImage.setImageDrawable(getResources().getDrawable(R.drawable.air_conditioner_remote_control_slide_downward));
            isOpen = true;
        }
    }

    public void close() {
        if (isOpen) {
            smoothScrollTo(0, 0);
            mImage.setImageDrawable(getResources().getDrawable(R.drawable.air_conditioner_remote_control_slide));
            isOpen = false;
        }
    }

    public void toggle() {
        if (isOpen) {
            close();
        } else {
            open();
        }
    }

}
