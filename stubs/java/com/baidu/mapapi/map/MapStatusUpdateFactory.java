/*
 * Plain stand-in of the Baidu map SDK's MapStatusUpdateFactory (part of the plain map renderer,
 * see MapView): makes changes of the map's centre and zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    /** Centres the map on point. */
    public static MapStatusUpdate newLatLng(LatLng point) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.center = point;
        return u;
    }

    /**
     * Centres the map on bounds, at the largest zoom level that shows all of it (and a marker icon
     * on its edges) in width x height pixels.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.center = bounds.getCenter();
        u.fit = bounds;
        u.fitWidth = width;
        u.fitHeight = height;
        return u;
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoom = zoom;
        return u;
    }

    /** One zoom level further out. */
    public static MapStatusUpdate zoomOut() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = -1;
        return u;
    }
}
