/*
 * Draws a knob-style selector: an arc of numberOfStates markers at the outer radius, a finer ring
 * of numberOfDot ticks at the inner knob radius, and an indicator tick at the selected state.
 * Layout fixes the center and both radii from the view size. onDraw turns state indexes into
 * angles through calcAngle and dotAngle, and touch moves turn the finger's angle back into a state
 * in setValueByAngle. The selection is held in currentState and its wrapped copy actualState.
 * Markers up to actualState get a gradient from mColor1 to mColor2, and the listener receives
 * actualState after every move.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.cydaren.makerstar.R;

public class SeekCircle extends View {

    // 状态数目
    private int numberOfStates = 29;

    // 默认状态
    private int defaultState = 0;

    // 当前状态
    private int currentState = defaultState;

    // 角度
    private double currentAngle;

    // 实际状态
    private int actualState = currentState;

    // 颜色
    private int mColor1, mColor2, mInactiveColor;

    // 状态宽度
    private int stateMarkersWidth = 4;

    // 最小角度
    private float minAngle = -120;

    // 最大角度
    private float maxAngle = 120;

    // 状态标记长度
    private float stateMarkersRelativeLength = .19F;

    // 圆中心y
    private float mCenterY;

    // 圆中心x
    private float mCenterX;

    // 带有步骤的圆内部半径
    private float knobRadius;

    // 带有步骤的圆外半径
    private float externalRadius;

    // 指示颜色
    private int indicatorColor = Color.parseColor("#ff71b54f");

    // 指示宽
    private int indicatorWidth = 6;

    // 指示相对长度
    private float indicatorRelativeLength = .25F;

    // 状态点相对长度
    private float stateDotsRelativeLength = .06F;

    // 旋钮相对半径
    private float knobRelativeRadius = .7F;

    // 点数量
    private int numberOfDot = 57;

    // 点状态宽度
    private int stateDotsWidth = 1;

    /**
     * Called from setValueByAngle with actualState on every touch move; null means no callback.
     */
    private OnSeekCircleChangeListener mOnSeekCircleChangeListener;

    /**
     * One paint shared by all drawing passes; every pass sets its own color and stroke width
     * before drawing, so settings from one pass never carry into the next.
     */
    private Paint mPaint;

    public SeekCircle(Context context) {
        super(context);
        init(context, null);
    }

    public SeekCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The paint is set up before attributes are read; the initial angle comes from defaultState,
     * though paintIndicator recomputes it on every draw.
     */
    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        initAttributes(context, attrs);
        currentState = defaultState;
        currentAngle = calcAngle(currentState);
    }

    /**
     * Reads three colors from the SeekCircle styleable at indexes 3, 4 and 5, falling back to the
     * given defaults; recycle sits in finally so the array is released even if a read throws.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekCircle);
        try {
            mColor1 = a.getColor(3, Color.parseColor("#ff33b5e5"));
            mColor2 = a.getColor(4, Color.parseColor("#ffff5900"));
            mInactiveColor = a.getColor(5, Color.parseColor("#ff404040"));
        } finally {
            a.recycle();
        }
    }

    /**
     * When the parent gives no size or only an upper bound, as with wrap_content, the view is
     * forced to exactly 50dp by 30dp; an EXACTLY spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpec;
        int heightSpec;

        // 未指定尺寸或仅给出上限时使用默认尺寸
        if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
            widthSpec = MeasureSpec.makeMeasureSpec(dp2px(50f), MeasureSpec.EXACTLY);
        } else {
            widthSpec = widthMeasureSpec;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            heightSpec = MeasureSpec.makeMeasureSpec(dp2px(30f), MeasureSpec.EXACTLY);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Radii and center are only set here, so they stay zero until the first layout. Example: a
     * 50dp by 30dp view gets an outer radius of 15dp and a knob radius of 10.5dp, centered at
     * (25dp, 15dp).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        externalRadius = (Math.min(w, h) * .5f);
        knobRadius = (externalRadius * knobRelativeRadius);
        mCenterX = w / 2f;
        mCenterY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks first, then dots, then the indicator, so the indicator is painted over the dot
        // ring where the two overlap.
        paintMarks(canvas);
        paintDots(canvas);
        paintIndicator(canvas);
    }

    /**
     * Draws a radial line from 75% to 100% of the knob radius at currentState's angle. Points use
     * sin for x and cos for y, so angle 0 points straight down and π straight up; with 29 states
     * the middle state 14 gets angle π and the indicator points to the top.
     */
    private void paintIndicator(Canvas canvas) {
        currentAngle = calcAngle(currentState);
        mPaint.setColor(indicatorColor);
        mPaint.setStrokeWidth(indicatorWidth);
        float x1 = mCenterX + (float) (knobRadius * (1 - indicatorRelativeLength) * Math.sin(currentAngle));
        float y1 = mCenterY + (float) (knobRadius * (1 - indicatorRelativeLength) * Math.cos(currentAngle));
        float x2 = mCenterX + (float) (knobRadius * Math.sin(currentAngle));
        float y2 = mCenterY + (float) (knobRadius * Math.cos(currentAngle));
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    /**
     * Ticks run from 94% of the knob radius to its edge, always in the inactive color. With 57
     * dots spaced 240/56 ≈ 4.29 degrees apart, every second dot shares its angle with a state
     * marker.
     */
    private void paintDots(Canvas canvas) {
        for (int i = 0; i < numberOfDot; i++) {
            mPaint.setStrokeWidth(stateDotsWidth);
            double angle = dotAngle(i);
            mPaint.setColor(mInactiveColor);
            float x1 = mCenterX + (float) (knobRadius * (1 - stateDotsRelativeLength) * Math.sin(angle));
            float y1 = mCenterY + (float) (knobRadius * (1 - stateDotsRelativeLength) * Math.cos(angle));
            float x2 = mCenterX + (float) (knobRadius * Math.sin(angle));
            float y2 = mCenterY + (float) (knobRadius * Math.cos(angle));
            canvas.drawLine(x1, y1, x2, y2, mPaint);
        }
    }

    /**
     * Markers span from 81% of the outer radius to its edge. Each marker with an index up to
     * actualState is blended by p = i / (numberOfStates - 1): with 29 states, marker 14 gets p =
     * 0.5, halfway between mColor1 and mColor2. Later markers use mInactiveColor.
     */
    private void paintMarks(Canvas canvas) {
        for (int i = 0; i < numberOfStates; i++) {
            mPaint.setStrokeWidth(stateMarkersWidth);
            double angle = calcAngle(i);
            boolean active = i <= actualState;
            if (active) {
                float p = (float) i / ((float) numberOfStates - 1);
                int color = interpolateColor(mColor1, mColor2, p);
                mPaint.setColor(color);
            } else {
                mPaint.setColor(mInactiveColor);
            }
            float x1 = mCenterX + (float) (externalRadius * (1 - stateMarkersRelativeLength) * Math.sin(angle));
            float y1 = mCenterY + (float) (externalRadius * (1 - stateMarkersRelativeLength) * Math.cos(angle));
            float x2 = mCenterX + (float) (externalRadius * Math.sin(angle));
            float y2 = mCenterY + (float) (externalRadius * Math.cos(angle));

            canvas.drawLine(x1, y1, x2, y2, mPaint);
        }
    }

    /**
     * Every action returns true so the view keeps getting the rest of the gesture. On down it asks
     * the parent not to intercept, so an enclosing scroller does not take over the drag. Only
     * moves change the value, so a tap without movement leaves it as is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int downX = (int) event.getX();
                int downY = (int) event.getY();
                Log.i("SeekCircle", "ACTION_DOWN: x---" + downX + "y--" + downY);
                disallowParentToHandleTouchEvents();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                Log.i("SeekCircle", "ACTION_MOVE: x---" + moveX + "y--" + moveY);
                // atan2 measures from the positive x axis with y growing downward, so a point
                // straight above the center gives -π/2.
                double angle = Math.atan2(moveY - mCenterY, moveX - mCenterX);
                setValueByAngle(angle);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                Log.i("SeekCircle", "ACTION_UP: x---" + upX + "y--" + upY);
                break;
        }
        return true;
    }

    /**
     * Splits the arc into numberOfStates equal bins of width range / numberOfStates, unlike
     * calcAngle, which spaces markers range / (numberOfStates - 1) apart. With one state or fewer
     * nothing happens.
     */
    private void setValueByAngle(double angle) {
        if (numberOfStates > 1) {
            double currentAngle;
            double cicleLength;
            double startAngle = Math.toRadians(minAngle);
            double endAngle = Math.toRadians(maxAngle - 1e-4d);
            double angleRange = endAngle - startAngle;
            double angleStep = angleRange / numberOfStates;
            if (2 * Math.PI - angleRange < angleStep) {
                cicleLength = angleRange / numberOfStates;
            } else {
                cicleLength = angleStep;
            }
            // This local currentAngle holds the arc's start moved into [0, 2π), about 4.189 rad.
            // endAngle is then raised by whole turns until it is not below the start, so the arc
            // runs upward without wrapping.
            currentAngle = (float) normalizeAngle(startAngle);
            while (currentAngle > endAngle) {
                endAngle += 2 * Math.PI;
            }
            // Adding π/2 measures the touch clockwise from straight up, the same frame as the
            // start angle. Example: a touch straight above the center gives 0, raised to 6.283;
            // (6.283 - 4.189) / 0.1444 ≈ 14.5, so state 14.
            double normalizedAngle = normalizeAngle(angle + 0.5 * Math.PI);
            while (normalizedAngle < currentAngle) {
                normalizedAngle += 2 * Math.PI;
            }
            // A touch in the gap below the arc snaps to whichever end is nearer around the circle;
            // an exact tie goes to the end.
            if (normalizedAngle > endAngle) {
                if (normalizedAngle - endAngle > currentAngle - normalizedAngle + 2 * Math.PI) {
                    normalizedAngle = currentAngle;
                } else {
                    normalizedAngle = endAngle;
                }
            }
            // The int cast truncates toward zero, which picks the bin the angle falls into.
            currentState = (int) ((normalizedAngle - currentAngle) / cicleLength);
            calcActualState();
            if (mOnSeekCircleChangeListener != null) {
                mOnSeekCircleChangeListener.onState(actualState);
            }
            // Schedules a redraw; paintIndicator then recomputes the indicator angle from
            // currentState.
            postInvalidate();
        }
    }

    /**
     * Wraps currentState into 0..numberOfStates-1. Java's % keeps the sign of the dividend, hence
     * the fix for negatives: -1 becomes 28 with 29 states.
     */
    private void calcActualState() {
        actualState = currentState % numberOfStates;
        if (actualState < 0)
            actualState += numberOfStates;
    }

    /**
     * State 0 sits at π minus the start angle, each later state steps back by the spacing, and the
     * result is moved into [0, 2π). With -120 to 120 degrees and 29 states the spacing is 240/28
     * degrees, so state 0 lands at 300 degrees and state 28 near 60. If the gap left in the circle
     * is smaller than one spacing, the range is divided by numberOfStates instead, which keeps the
     * last marker off the first. A single state returns 0.
     */
    private double calcAngle(int state) {
        double startAngle = Math.toRadians(minAngle);
        double endAngle = Math.toRadians(maxAngle - 1e-4d);

        double dt = endAngle - startAngle;
        double cicleLength;
        if (numberOfStates > 1) {
            if (2 * Math.PI - dt < dt / (numberOfStates - 1d)) {
                cicleLength = dt / numberOfStates;
            } else {
                cicleLength = dt / (numberOfStates - 1d);
            }
        } else {
            return 0d;
        }
        double angle = Math.PI - startAngle - cicleLength * state;
        return normalizeAngle(angle);
    }

    /**
     * Same mapping as calcAngle, but spaced by numberOfDot.
     */
    private double dotAngle(int state) {
        double startAngle = Math.toRadians(minAngle);
        double endAngle = Math.toRadians(maxAngle - 1e-4d);

        double dt = endAngle - startAngle;
        double cicleLength;
        if (numberOfDot > 1) {
            if (2 * Math.PI - dt < dt / ((double) numberOfDot - 1d)) {
                cicleLength = dt / (double) numberOfDot;
            } else {
                cicleLength = dt / ((double) numberOfDot - 1d);
            }
        } else {
            return 0d;
        }
        double angle = Math.PI - startAngle - cicleLength * state;
        return normalizeAngle(angle);
    }

    private void disallowParentToHandleTouchEvents() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Shifts by whole turns into [0, 2π), one loop pass per turn, e.g. -2.094 becomes 4.189.
     */
    private double normalizeAngle(double angle) {
        while (angle < 0) {
            angle += 2 * Math.PI;
        }
        while (angle >= 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }
        return angle;
    }

    public interface OnSeekCircleChangeListener {
        void onState(int actualState);
    }

    /**
     * Replaces any earlier listener; passing null turns callbacks off.
     */
    public void setmOnSeekCircleChangeListener(OnSeekCircleChangeListener mOnSeekCircleChangeListener) {
        this.mOnSeekCircleChangeListener = mOnSeekCircleChangeListener;
    }

    /**
     * Hue, saturation and value are each blended linearly on their own, with hsv2 reused as the
     * output, so p = 0 gives color1 and p = 1 gives color2. In the layout editor color1 is
     * returned without blending.
     */
    private int interpolateColor(int color1, int color2, float p) {
        float[] hsv1 = new float[3];
        Color.colorToHSV(color1, hsv1);
        float[] hsv2 = new float[3];
        Color.colorToHSV(color2, hsv2);
        hsv2[0] = interpolate(hsv1[0], hsv2[0], p);
        hsv2[1] = interpolate(hsv1[1], hsv2[1], p);
        hsv2[2] = interpolate(hsv1[2], hsv2[2], p);
        return isInEditMode() ? color1 : Color.HSVToColor(hsv2);
    }

    private float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    /**
     * Uses the current display density and truncates toward zero, e.g. 50dp at density 1.5 gives
     * 75px.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Like dp2px, but scaled pixels also follow the user's font size setting.
     */
    private int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
