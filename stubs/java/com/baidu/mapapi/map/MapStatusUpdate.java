/*
 * Plain stand-in of the Baidu map SDK's MapStatusUpdate (part of the plain map renderer, see
 * MapView): a change of what the map shows (its centre and zoom level), made by
 * MapStatusUpdateFactory and applied by BaiduMap.setMapStatus/animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    /** New centre, or null to keep it. */
    LatLng center;
    /** New zoom level, or NaN to keep it. */
    float zoom = Float.NaN;
    /** Added to the zoom level. */
    float zoomBy;
    /** Box to fit in fitWidth x fitHeight pixels, or null. */
    LatLngBounds fit;
    int fitWidth;
    int fitHeight;

    MapStatusUpdate() {
    }
}
