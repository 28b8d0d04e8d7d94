/*
 * Plain stand-in of the Baidu map SDK's OverlayOptions (part of the plain map renderer, see
 * MapView): what to add to a map (a marker, a line); BaiduMap.addOverlays turns each into its
 * Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay(BaiduMap map);
}
