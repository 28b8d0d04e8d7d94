/*
 * Draws a filled red circle centred in the view and sized to its shorter side; hasNewMessage makes
 * the view visible and redraws it. onMeasure sizes the view from the layout, or from an 8dp
 * default, and gives any children exactly that size.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The new message dot: hasNewMessage shows the view as a red dot; callers hide it with
 * setVisibility.
 */
public class MsgCountView extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MsgCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the dot is never drawn.
        setWillNotDraw(false);
        mPaint.setColor(Color.rgb(255, 59, 48));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void hasNewMessage() {
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size from the layout the dot is 8dp across.
        int dot = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize keeps an exact layout size as it is, caps the default at an at-most limit
        // and uses the default when there is no limit. At density 2 the default is 16.5, which the
        // int cast cuts to 16px.
        setMeasuredDimension(resolveSize(dot, widthMeasureSpec), resolveSize(dot, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 20 by 16 view gives radius 8, centred at (10, 8).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
    }
}
