/*
 * Plain stand-in of the Baidu map SDK's BitmapDescriptor (part of the plain map renderer, see
 * MapView): a marker icon, made from a drawable resource and loaded when first drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    synchronized Drawable getDrawable(Context context) {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId, context.getTheme());
        }
        return drawable;
    }

    /** Drops the loaded image (it is loaded again if the icon is drawn later). */
    public synchronized void recycle() {
        drawable = null;
    }
}
