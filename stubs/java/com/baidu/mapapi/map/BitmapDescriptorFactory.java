/*
 * Plain stand-in of the Baidu map SDK's BitmapDescriptorFactory (part of the plain map renderer,
 * see MapView): makes marker icons.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    /** An icon drawn from the drawable resource resId. */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
