/*
 * Tints a drawable through DrawableCompat, mutating it first so the tint stays off other drawables
 * that share its resource state.
 */
package com.cydaren.makerstar.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 图片处理
 */
public class PicUtil {

    /**
     * 给图标着色，返回着色后的新 Drawable（不影响共享同一资源的其它图标）
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
