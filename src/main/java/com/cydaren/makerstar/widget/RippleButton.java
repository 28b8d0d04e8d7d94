package com.cydaren.makerstar.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * The open-door button: a touch starts a circle of the ripple colour that spreads from the finger
 * over the whole button and fades out.
 */
public class RippleButton extends Button {

    private static final int DURATION = 400;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX, mCenterY;
    private float mRadius;
    private float mFraction;
    private int mRippleColor = Color.argb(0x66, 0xff, 0xff, 0xff);
    private ValueAnimator mAnimator;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until a colour is set the ripple is a translucent white.
     */
    public void setRippleColor(int color) {
        mRippleColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        mCenterX = x;
        mCenterY = y;
        // The farthest corner from the touch point, so the circle ends up covering the button.
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        final float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                mRadius = mFraction < 1f ? maxRadius * mFraction : 0;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius > 0) {
            mRipplePaint.setColor(mRippleColor);
            // Fades while it spreads.
            mRipplePaint.setAlpha((int) (Color.alpha(mRippleColor) * (1f - mFraction)));
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mRipplePaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
