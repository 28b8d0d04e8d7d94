/*
 * Plain stand-in of the Baidu map SDK's LatLng (part of the plain map renderer, see
 * com.baidu.mapapi.map.MapView): a point on the earth, in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
