/*
 * Plain stand-in of the Baidu map SDK's InfoWindow (part of the plain map renderer, see MapView):
 * a view shown over the map, its bottom centre yOffset pixels below position (negative: above).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
