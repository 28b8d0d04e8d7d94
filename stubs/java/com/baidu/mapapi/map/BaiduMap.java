/*
 * Plain stand-in of the Baidu map SDK's BaiduMap (part of the plain map renderer, see MapView):
 * keeps what the map shows (its centre and zoom level), the overlays and the info window the app
 * adds, and the click listeners, which MapView calls when the map or a marker is tapped.
 */
package com.baidu.mapapi.map;

import android.graphics.Rect;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        /** True when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    /** In drawing order: later ones are drawn over earlier ones of the same zIndex. */
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private InfoWindow infoWindow;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.center != null) {
            center = update.center;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        // The box is fitted with one icon size to spare on each side, so markers on its edges show whole.
        int margin = 2 * view.defaultIconSize();
        if (update.fit != null && update.fitWidth > margin && update.fitHeight > margin) {
            // At zoom level z the world is 2^z times as wide as at level 0.
            double dx = (MapView.mercatorX(update.fit.northeast.longitude) - MapView.mercatorX(update.fit.southwest.longitude)) * view.worldSize(0);
            double dy = (MapView.mercatorY(update.fit.southwest.latitude) - MapView.mercatorY(update.fit.northeast.latitude)) * view.worldSize(0);
            double fit = Double.POSITIVE_INFINITY;
            if (dx > 0) {
                fit = Math.min(fit, Math.log((update.fitWidth - margin) / dx) / Math.log(2));
            }
            if (dy > 0) {
                fit = Math.min(fit, Math.log((update.fitHeight - margin) / dy) / Math.log(2));
            }
            if (!Double.isInfinite(fit)) {
                zoom = (float) fit;
            }
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
        redraw();
    }

    /** The plain renderer moves at once, without animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Adds one overlay for each option, in order (a Marker for a MarkerOptions). */
    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<Overlay>();
        for (OverlayOptions option : options) {
            added.add(option.newOverlay(this));
        }
        synchronized (overlays) {
            overlays.addAll(added);
        }
        redraw();
        return added;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        synchronized (overlays) {
            overlays.clear();
        }
        showInfoWindow(null);
    }

    /** Shows window over the map, in place of the one shown before (null: none). */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = window;
        if (window != null) {
            view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        redraw();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    LatLng center() {
        return center;
    }

    float zoom() {
        return zoom;
    }

    InfoWindow infoWindow() {
        return infoWindow;
    }

    /** The overlays in drawing order: by zIndex, then in the order added or raised. */
    List<Overlay> overlaysInDrawOrder() {
        List<Overlay> list;
        synchronized (overlays) {
            list = new ArrayList<Overlay>(overlays);
        }
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return list;
    }

    void toTop(Overlay overlay) {
        synchronized (overlays) {
            if (overlays.remove(overlay)) {
                overlays.add(overlay);
            }
        }
        redraw();
    }

    void redraw() {
        view.requestLayout();
        view.invalidate();
    }

    /** A tap at x, y of the view: on the topmost marker under it, or else on the map. */
    void click(float x, float y) {
        List<Overlay> list = overlaysInDrawOrder();
        for (int i = list.size() - 1; i >= 0; i--) {
            Overlay overlay = list.get(i);
            if (overlay instanceof Marker) {
                Rect bounds = ((Marker) overlay).iconBounds(view);
                if (bounds != null && bounds.contains(Math.round(x), Math.round(y))) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(view.fromScreen(x, y));
        }
    }
}
