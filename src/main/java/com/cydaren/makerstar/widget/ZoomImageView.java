/*
 * Holds all zoom and pan in one Matrix that is set as the image matrix, and reads the zoom back as
 * the matrix's x scale divided by the fit scale. Touches go to the scale detector, and to the
 * gesture detector for drags, double taps and single taps only while no pinch is in progress.
 * Every change ends in fixBounds, which re-centres the picture or closes edge gaps. fitImage
 * rebuilds the matrix whenever the drawable or the view size changes, so either change resets the
 * zoom to 1x.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable picture: the picture starts fitted in the view; two fingers zoom it (1x to 4x), one
 * finger moves a zoomed picture, a double tap switches between 1x and 2x.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array that currentZoom reuses to read the matrix without allocating.
     */
    private final float[] mValues = new float[9];
    /**
     * Scale of the fitted picture; zoom is measured relative to it.
     */
    private float mBaseScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix set here.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = currentZoom();
                float factor = detector.getScaleFactor();
                // Keeps the zoom between 1x and MAX_SCALE.
                factor = Math.max(1f / zoom, Math.min(MAX_SCALE / zoom, factor));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x, drags are consumed but move nothing.
                if (currentZoom() > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixBounds();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentZoom() > 1f) {
                    fitImage();
                } else {
                    // Scales about the tap point; fixBounds then closes any gaps this leaves at
                    // the edges.
                    mMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    fixBounds();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Forwards the tap as a click, because onTouchEvent consumes every event and would
                // otherwise keep an OnClickListener from firing.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width is 0 and fitImage returns early; onSizeChanged fits the picture
        // later.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private float currentZoom() {
        mMatrix.getValues(mValues);
        // Only scale and translation are applied here, so MSCALE_X alone gives the scale.
        return mValues[Matrix.MSCALE_X] / mBaseScale;
    }

    /**
     * Fits the whole picture in the view, centred.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The smaller ratio fits the whole picture: 1000×500 in a 500×500 view gives min(0.5, 1) =
        // 0.5, so the picture is 500×250 and is shifted down by 125.
        mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.reset();
        mMatrix.postScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2f, (getHeight() - dh * mBaseScale) / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * A picture smaller than the view stays centred; a larger one may not leave a gap at an edge.
     */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's bounds through the matrix to get its rectangle on screen.
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // With a 500px view and an 800px-wide picture whose left edge is at 20, the second branch
        // gives dx = -20, so the picture's left edge meets the view's edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Drags and taps are skipped during a pinch, so a two-finger move does not also pan the
        // picture.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // A zoomed picture keeps its drags from the parent.
            getParent().requestDisallowInterceptTouchEvent(currentZoom() > 1f || event.getPointerCount() > 1);
        }
        // Returns true for every event so the whole gesture keeps arriving after the down.
        return true;
    }
}
