/*
 * Plain stand-in of the Baidu map SDK's PolylineOptions (part of the plain map renderer, see
 * MapView): a line through some points, with its width in pixels and ARGB colour.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private int width = 5;
    private int color = 0xff000000;
    private List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        final List<LatLng> line = points;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        return new Overlay(map, 0) {
            @Override
            void draw(Canvas canvas, MapView view) {
                for (int i = 1; i < line.size(); i++) {
                    PointF a = view.toScreen(line.get(i - 1));
                    PointF b = view.toScreen(line.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        };
    }
}
