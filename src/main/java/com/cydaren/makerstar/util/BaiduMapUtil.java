/*
 * Static helpers build Baidu map options: markers from a fixed pair of pin icons, a red polyline,
 * and a camera update that fits a set of points into the map view.
 */
package com.cydaren.makerstar.util;

import android.util.Log;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cydaren.makerstar.R;

import java.util.List;

public class BaiduMapUtil {
	
	public static final String TAG="BaiduMapUtil";
	
	/**
	 * 设置覆盖物
	 */
	
	public static MarkerOptions setMarkerOptions(LatLng mLatLng){
		// Defaults to the selected pin icon.
		return setMarkerOptions(mLatLng, R.drawable.dingwei_selected);
	}
	
	/**
	 * isClick picks the selected pin; otherwise the normal pin is used.
	 */
	public static MarkerOptions setMarkerOptions(LatLng mLatLng,boolean isClick){
		if (isClick) {
			return setMarkerOptions(mLatLng, R.drawable.dingwei_selected);
		}else {
			return setMarkerOptions(mLatLng, R.drawable.dingwei_normal);
		}
	}
	
	/**
	 * Every marker overload ends here with a z-index of 9, no drop animation and dragging turned
	 * off.
	 */
	public static MarkerOptions setMarkerOptions(LatLng mLatLng,int resId){
		 MarkerOptions options = new MarkerOptions();
		options.position(mLatLng) 
        .icon(BitmapDescriptorFactory.fromResource(resId))
        .animateType(MarkerOptions.MarkerAnimateType.none)
        .zIndex(9) 
        .draggable(false);
		
		return options; 
	}
	/**
	 * 画线 
	 * @param list 坐标点集合
	 */
	public PolylineOptions Polyline(List<LatLng> list){
		
		// This one needs an instance, unlike the static helpers. The width is 10 and the color is
		// ARGB, so 0xaa gives a semi-transparent red.
		PolylineOptions polylineOptions=new PolylineOptions();
		polylineOptions.width(10);
		polylineOptions.color(0Xaaff0000);
		polylineOptions.points(list);
		return polylineOptions;

	}
	
	
	/**
	 * Builds a map status update that fits all given points into the map view.
	 */
	public static MapStatusUpdate setLatLngBounds (List<LatLng> make_list,MapView mMapView){
        
		// Grows the bounds until they include every point in make_list.
		LatLngBounds.Builder builder=new LatLngBounds.Builder();
        for(LatLng lating:make_list){
        	builder=builder.include(lating);
        }
        LatLngBounds latlngBounds=builder.build();
          	
        
    	Log.i(TAG, "setLatLngBounds: "+latlngBounds.toString());
        	// Uses the view's current size, which Android reports as 0 before the view is laid
        	// out.
        	MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());  
        return u;
	}

}
