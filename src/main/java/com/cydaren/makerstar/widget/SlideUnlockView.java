/*
 * A slide-to-unlock view drawn entirely in onDraw: a rounded track, a label, and a round knob as
 * high as the view that moves along it. A down on the knob starts a drag, moves are clamped to the
 * track, and release either snaps the knob to the end or slides it back through a short animation.
 * An unlock sets a flag that blocks all further touches and calls the listener. Only reset frees
 * the knob again; setEnable switches the colours and whether touches are accepted.
 */
package com.cydaren.makerstar.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydaren.makerstar.R;

/**
 * Slide to unlock: a track with the lock's name and a knob at its left end. Dragging the knob past
 * 80% of the track snaps it to the end and reports onUnlock; letting go earlier slides it back. A
 * disabled slider is grey and does not move.
 */
public class SlideUnlockView extends View {

    private static final float UNLOCK_RATIO = 0.8f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private String mLabelText = "";
    /**
     * Separate from View.isEnabled; only this flag is checked in onTouchEvent.
     */
    private boolean mEnabled = true;
    /**
     * Once set, every touch is refused until reset is called.
     */
    private boolean mUnlocked;
    private boolean mDragging;
    /**
     * Knob offset from the left end, in px.
     */
    private float mOffset;
    /**
     * Distance from the knob's left edge to the finger at the down, so the knob does not jump
     * under the finger.
     */
    private float mDownX;
    private ValueAnimator mAnimator;
    private OnUnlockListener mListener;

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp, scaled by the user's font size.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // Sets the enabled colours at start; the paints have no colour until then.
        setEnable(context, true);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mListener = listener;
    }

    public void setLabelText(String text) {
        mLabelText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Enables or disables sliding; the colours come from the context's resources.
     */
    public void setEnable(Context context, boolean enable) {
        mEnabled = enable;
        mTrackPaint.setColor(context.getResources().getColor(enable ? R.color.vw_unlock_track : R.color.vw_unlock_disabled));
        mThumbPaint.setColor(context.getResources().getColor(enable ? R.color.vw_unlock_thumb : R.color.vw_unlock_thumb_disabled));
        mTextPaint.setColor(context.getResources().getColor(enable ? R.color.vw_unlock_text : R.color.vw_unlock_text_disabled));
        invalidate();
    }

    /**
     * Knob back to the left end, ready to slide again.
     */
    public void reset() {
        // Cancelled first so that a running slide can no longer move the knob after the reset.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mUnlocked = false;
        mDragging = false;
        mOffset = 0;
        invalidate();
    }

    /**
     * The knob is a circle as wide as the view is high, so it can travel width minus height: 300
     * by 48 px gives 252 px, and unlock needs at least 201.6 px.
     */
    private float maxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48 dp by default, rounded to whole pixels; the parent's spec can still override it.
        int defHeight = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also lets the parent handle the touch.
        if (!mEnabled || mUnlocked) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the knob starts a slide.
                if (event.getX() < mOffset || event.getX() > mOffset + getHeight()) {
                    // The knob spans from mOffset to mOffset plus its diameter, the view's height.
                    return false;
                }
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDragging = true;
                mDownX = event.getX() - mOffset;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Clamped to 0..maxOffset, so the knob never leaves the track.
                    mOffset = Math.max(0, Math.min(maxOffset(), event.getX() - mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A cancel always slides back, whatever the distance.
                    boolean unlock = event.getAction() == MotionEvent.ACTION_UP
                            && mOffset >= maxOffset() * UNLOCK_RATIO;
                    animateTo(unlock ? maxOffset() : 0, unlock);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void animateTo(float target, final boolean unlock) {
        // Starts from where the knob is now, so the motion is continuous.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        // The flag and the listener come at the start of the snap, not after it has finished.
        if (unlock) {
            mUnlocked = true;
            if (mListener != null) {
                mListener.onUnlock(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, r, r, mTrackPaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Baseline that centres the text vertically, from the font's ascent and descent.
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        // Centred between the knob's width and the right end, so the label is not placed under the
        // resting knob.
        canvas.drawText(mLabelText, (getWidth() + h) / 2f, baseline, mTextPaint);

        // The knob is drawn 8% of the height smaller than the track's end.
        float pad = h * 0.08f;
        // Centre at offset plus radius, so offset 0 puts the knob at the left end.
        canvas.drawCircle(mOffset + r, r, r - pad, mThumbPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnUnlockListener {
        void onUnlock(View view);
    }
}
