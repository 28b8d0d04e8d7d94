/*
 * Plain stand-in of the Baidu map SDK's Marker (part of the plain map renderer, see MapView): a
 * marker on the map, its icon drawn with the icon's bottom centre on the marker's position.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private BitmapDescriptor icon;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options.zIndex);
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.redraw();
    }

    /** Draws this marker above the others of its zIndex. */
    public void setToTop() {
        map.toTop(this);
    }

    /** Where the icon is drawn on view, or null without an icon. */
    Rect iconBounds(MapView view) {
        if (icon == null) {
            return null;
        }
        Drawable d = icon.getDrawable(view.getContext());
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : view.defaultIconSize();
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : view.defaultIconSize();
        PointF p = view.toScreen(position);
        int left = Math.round(p.x - w / 2f);
        int bottom = Math.round(p.y);
        return new Rect(left, bottom - h, left + w, bottom);
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        Rect bounds = iconBounds(view);
        if (bounds != null) {
            Drawable d = icon.getDrawable(view.getContext());
            d.setBounds(bounds);
            d.draw(canvas);
        }
    }
}
