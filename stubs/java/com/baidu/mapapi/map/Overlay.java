/*
 * Plain stand-in of the Baidu map SDK's Overlay (part of the plain map renderer, see MapView):
 * something drawn over the map, above others of lower zIndex.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    final BaiduMap map;
    final int zIndex;

    Overlay(BaiduMap map, int zIndex) {
        this.map = map;
        this.zIndex = zIndex;
    }

    abstract void draw(Canvas canvas, MapView view);
}
