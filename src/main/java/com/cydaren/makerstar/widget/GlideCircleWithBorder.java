/*
 * Crops a bitmap to its largest centred circle and, when the ring width is above zero, strokes a
 * ring of the set colour just inside the circle's edge. The constructor converts the width from dp
 * to pixels once and prepares the ring paint. transform reuses that paint for each image Glide
 * passes in. getId keys Glide's cache on the same width and colour.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A Glide transformation: crops the picture to a centred circle and draws a ring of the given width
 * (dp) and colour around it.
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private final float mBorderWidth;
    private final int mBorderColor;
    private final Paint mBorderPaint;

    public GlideCircleWithBorder(Context context, float borderWidthDp, int borderColor) {
        super(context);
        // Example: 2dp at density 3 gives a 6px ring.
        mBorderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(borderColor);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        // The output is a square whose side is the source's shorter side. The pool may hand back a
        // reused bitmap or null; on null a new bitmap is made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // Moves the centre square of a non-square picture under the circle.
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Example: a 300 by 200 picture gives size 200, x 50 and y 0, so source column 50
            // lands on column 0 and the middle 200 columns fill the circle.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A stroke is centred on its path, so a radius of r minus half the width puts the ring's
        // outer edge on the circle's edge; r 100 with a 6px ring gives radius 97.
        if (mBorderWidth > 0) {
            // The ring is drawn inside the edge so it is not clipped.
            canvas.drawCircle(r, r, r - mBorderWidth / 2f, mBorderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The float width and the int colour are appended as text, so transformations that differ
        // in width or colour get different cache ids.
        return getClass().getName() + mBorderWidth + mBorderColor;
    }
}
