/*
 * Plain stand-in of the Baidu map SDK's MapView: a plain renderer. The real view draws Baidu's
 * map tiles, which cannot be had here; this one is a FrameLayout that fills itself with one
 * background colour and draws, in Web Mercator projection around the map's centre and zoom level
 * (kept by its BaiduMap), the markers' icons and lines the app adds, with the info window view
 * over them. Tapping a marker calls the map's OnMarkerClickListener, tapping elsewhere its
 * OnMapClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    /** Width in dp of the whole world at zoom level 0. */
    private static final int WORLD_DP = 256;
    private static final int ICON_DP = 24;
    private static final int BACKGROUND = 0xffeae6df;

    private BaiduMap map;
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This renderer draws no scale bar, so there is none to show or hide. */
    public void showScaleControl(boolean show) {
    }

    /** This renderer draws no zoom buttons, so there are none to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** This renderer draws no base map, so a custom map style changes nothing. */
    public static void setMapCustomEnable(boolean enable) {
    }

    /** This renderer draws no base map, so a custom map style changes nothing. */
    public static void setCustomMapStylePath(String path) {
    }

    /** Nothing runs in the background here (no tiles are loaded), so there is nothing to pause. */
    public void onPause() {
    }

    /** Nothing was paused (see onPause). */
    public void onResume() {
    }

    /** Drops the overlays and the info window. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : map.overlaysInDrawOrder()) {
            overlay.draw(canvas, this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow();
        if (window != null) {
            View v = window.view;
            PointF p = toScreen(window.position);
            int l = Math.round(p.x - v.getMeasuredWidth() / 2f);
            int b = Math.round(p.y) + window.yOffset;
            v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.click(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    int defaultIconSize() {
        return Math.round(ICON_DP * getResources().getDisplayMetrics().density);
    }

    /** Width (and height) in pixels of the whole world at this zoom level. */
    double worldSize(float zoom) {
        return WORLD_DP * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world's width, from its west edge. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the (square) Mercator world's height, from its north edge. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    PointF toScreen(LatLng point) {
        double size = worldSize(map.zoom());
        LatLng c = map.center();
        double x = (mercatorX(point.longitude) - mercatorX(c.longitude)) * size + getWidth() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(c.latitude)) * size + getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize(map.zoom());
        LatLng c = map.center();
        double mx = mercatorX(c.longitude) + (x - getWidth() / 2.0) / size;
        double my = mercatorY(c.latitude) + (y - getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, mx * 360 - 180);
    }
}
