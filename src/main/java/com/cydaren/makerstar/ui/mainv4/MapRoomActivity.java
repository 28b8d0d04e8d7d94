/*
 * Shows office locations for one city at a time on a styled Baidu map, with a swipeable card pager
 * and a pick-a-city grid. initView copies the map style asset and registers it before the layout
 * is set. initData centres the map, builds the city grid and requests the city list. A successful
 * city response selects the first city and requests its stations. Each station response rebuilds
 * the pager, the markers and the map bounds. Page swipes, marker taps and city picks keep the
 * pager, markers and info window in step through one shared index into stationList, latLngs and
 * markerList.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.CityRvAdapter;
import com.cydaren.makerstar.adapter.StationVpAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CityInfo;
import com.cydaren.makerstar.entity.CityStationInfo;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.util.BaiduMapUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.animation.AbsAnimationListener;
import com.cydaren.makerstar.util.animation.ActivityAnimationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MapRoomActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.map_mv)
    private MapView mMapView;
    @ViewInject(id = R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(id = R.id.station_vp)
    private ViewPager station_vp;
    @ViewInject(id = R.id.city_tv)
    private TextView city_tv;
    @ViewInject(id = R.id.city_rv)
    private RecyclerView city_rv;
    @ViewInject(id = R.id.city_ll)
    private LinearLayout city_ll;


    private StationVpAdapter mStationVpAdapter;
    private BaiduMap mBaiduMap;
    /**
     * options, latLngs and markerList are rebuilt together in initOverlay from stationList, so
     * position i in each of them refers to station i.
     */
    private List<OverlayOptions> options = new ArrayList<>();
    private List<LatLng> latLngs = new ArrayList<>();
    private List<Marker> markerList = new ArrayList<>();
    /**
     * bdA is the icon startTransformation gives the highlighted marker; bdB is given to every
     * other marker. Both are recycled in onDestroy.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.dingwei_selected);

    BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.dingwei_normal);
    private CityRvAdapter mCityRvAdapter;
    /**
     * Name of the city whose stations were last requested; it is stored before getStationList runs
     * so the summary text in city_tv can use it.
     */
    private String mCityName;
    /**
     * Filled in place and followed by notifyDataSetChanged on the CityRvAdapter built from it, so
     * the grid reflects each change.
     */
    private List<CityInfo.DataBean> cityList = new ArrayList<>();
    private List<CityStationInfo.DataBeanX.DataBean> stationList = new ArrayList<>();

    @Override
    protected void initView() {
        // Runs before setContentView, so the style file exists and its path is registered before
        // the layout's MapView is created.
        setMapCustomFile(this, "custom_map_config.json");
        setContentView(R.layout.activity_map_room);
    }


    @Override
    protected void initData() {
        mBaiduMap = mMapView.getMap();
        // Fixed starting centre, used only until station data arrives and setBaiduMapStatus fits
        // the view to the markers.
        LatLng mLatLng = new LatLng(30.477936, 114.329234);
        MapStatusUpdate status2 = MapStatusUpdateFactory.newLatLng(mLatLng);//直接给中心点经纬度
        mBaiduMap.setMapStatus(status2);//设置显示中心点
        mMapView.showScaleControl(false);  //缩放比例尺
        mMapView.showZoomControls(false);  //缩放比例尺旁边的加减号
        // Turns on the custom style registered in setMapCustomFile; onDestroy turns it off again.
        MapView.setMapCustomEnable(true);

        // The city picker is a vertical grid with three cities per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        city_rv.setLayoutManager(mGridLayoutManager);
        mCityRvAdapter = new CityRvAdapter(cityList, this);
        city_rv.setAdapter(mCityRvAdapter);

        requestData();
    }

    /**
     * Starts only the city request; the station request is chained from the city success callback.
     */
    private void requestData() {
        getCityList();

    }

    /**
     * Posts an empty parameter map. On a connection error or a business failure, setRequestFailure
     * gets a retry listener that simply calls getCityList again.
     */
    private void getCityList() {
        setRequestInit();
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> mapHttp = new HashMap<>();
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(mapHttp));
        new CommonHttp(MapRoomActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resultJSON, Bundle args) {
                setRequestSuccess();

                CityInfo mCityInfo = new Gson().fromJson(resultJSON.toString(), CityInfo.class);
                List<CityInfo.DataBean> data = mCityInfo.getData();
                if (data != null) {
                    // Clears every city's selection flag and removes cities with an empty city_id,
                    // since that id is what getStationList is sent.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(false);
                        if (data.get(i).getCity_id().equals("")) {
                            // The i-- makes the loop re-check slot i, which now holds the next
                            // city. For ids ["", "", "7"]: i=0 removes the first and drops back to
                            // -1, i=0 again removes the second, then i=0 keeps "7".
                            data.remove(i--);
                        }
                    }
                    cityList.addAll(data);
                }

                // The first remaining city is the default selection, and its stations are fetched
                // at once. With no cities, no station request is made.
                if (cityList.size()>0){
                    cityList.get(0).setSelected(true);
                    mCityName = cityList.get(0).getName();
                    getStationList(cityList.get(0).getCity_id());
                }
                mCityRvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onConnectError(Bundle args) {
                super.onConnectError(args);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getCityList();
                    }
                });
            }

            @Override
            public void onBusinessFail(JSONObject resultJSON, Bundle args) {
                super.onBusinessFail(resultJSON, args);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getCityList();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.SITE_GET_CITYS, ajaxParams);
    }

    /**
     * Asks for page 0 with up to 50 stations of the given city. Only the success case is handled
     * here, so a failed request leaves the previous pager and markers in place.
     */
    private void getStationList(String cityId) {
        setRequestInit();
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> mapHttp = new HashMap<>();
        mapHttp.put("city_id", cityId);
        mapHttp.put("pageNo", "0");
        mapHttp.put("pageSize", "50");
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(mapHttp));
        new CommonHttp(MapRoomActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resultJSON, Bundle args) {
                setRequestSuccess();
                CityStationInfo mCityInfo = new Gson().fromJson(resultJSON.toString(), CityStationInfo.class);
                List<CityStationInfo.DataBeanX.DataBean> data = mCityInfo.getData().getData();
                if (data != null) {
                    // stationList is cleared only when the response carries a list; a null list
                    // leaves the previous stations as they were.
                    stationList.clear();
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(false);
                        // Stations missing either coordinate are dropped, because initOverlay
                        // feeds both strings to Double.parseDouble, which throws
                        // NumberFormatException on an empty string.
                        if (data.get(i).getLatitude().equals("") || data.get(i).getLongitude().equals("")) {
                            data.remove(i--);
                        }
                    }
                    stationList.addAll(data);
                }

                // A fresh adapter is built over stationList for every response, and setAdapter
                // resets the pager to its first page.
                if (mStationVpAdapter != null) {
                    mStationVpAdapter = null;
                }
                mStationVpAdapter = new StationVpAdapter(MapRoomActivity.this, stationList);
                station_vp.setAdapter(mStationVpAdapter);
                // With several stations, a 132 px right padding lets the next card show at the
                // edge and two pages are kept offscreen; a single station gets 30 px. With zero
                // stations, the padding and offscreen limit stay as they were.
                if (stationList.size() > 1) {
                    station_vp.setOffscreenPageLimit(2);
                    station_vp.setPadding(0, 0, 132, 0);
                } else if (stationList.size() == 1) {
                    station_vp.setOffscreenPageLimit(1);
                    station_vp.setPadding(0, 0, 30, 0);
                }
                mStationVpAdapter.notifyDataSetChanged();
                mStationVpAdapter.setOnItemClickListener(onItemClickListener);
                // A card's navigation button passes that station's address and coordinates, plus
                // App.address, to StringUtil.openAimap.
                mStationVpAdapter.setOnNavigationClickListener(new StationVpAdapter.OnNavigationClickListener() {
                    @Override
                    public void onClick(int i) {
                        String address = stationList.get(i).getAddress();
                        String latitude = stationList.get(i).getLatitude();
                        String longitude = stationList.get(i).getLongitude();
                        StringUtil.openAimap(MapRoomActivity.this, address, latitude, longitude, App.address);
                    }
                });

                // Markers are drawn while every station is still unselected; the first station's
                // highlighted icon comes from startTransformation below, not from
                // setMarkerOptions.
                initOverlay();
                if (stationList.size() > 0) {
                    // For an empty station list this block is skipped, so the old city_tv text
                    // stays while the map is left with no markers.
                    city_tv.setText(mCityName + "：共" + stationList.size() + "个办公场地");
                    stationList.get(0).setSelected(true);
                    setBaiduMapStatus();
                    // markerList holds one marker per station at this point, so index 0 is the
                    // marker of the first card.
                    Marker marker = markerList.get(0);
                    startTransformation(marker);
                }
            }

        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_LOCATION_LIST_BY_CITY, ajaxParams);
    }

    /**
     * 刷新地图标记点
     */
    private void initOverlay() {
        // mBaiduMap.clear() removes every overlay on the map, including the previous markers,
        // before the parallel lists are refilled from stationList.
        latLngs.clear();
        mBaiduMap.clear();
        options.clear();
        markerList.clear();
        for (int i = 0; i < stationList.size(); i++) {
            double latitude = Double.parseDouble((stationList.get(i).getLatitude()));
            double longitude = Double.parseDouble((stationList.get(i).getLongitude()));
            Log.i(TAG, "latitude: " + latitude + "\n longitude: " + longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            latLngs.add(latLng);
            // The marker's look comes from BaiduMapUtil.setMarkerOptions and depends on the
            // station's isSelected flag at the time of drawing.
            MarkerOptions markerOptions = BaiduMapUtil.setMarkerOptions(latLng, stationList.get(i).isSelected());
            options.add(markerOptions);
        }
        // Every option is a MarkerOptions, so each returned overlay is cast to Marker and appended
        // in the order returned, keeping marker i aligned with station i.
        List<Overlay> overlays = mBaiduMap.addOverlays(options);
        for (int i = 0; i < overlays.size(); i++) {
            Marker overlay = (Marker) overlays.get(i);
            markerList.add(overlay);
        }
    }

    /**
     * 调整地图的缩放比例和中心点
     */
    private void setBaiduMapStatus() {
        // Fits the view to the bounds of all station points rather than to the selected one. This
        // is also why each page change refits the whole set.
        MapStatusUpdate u = BaiduMapUtil.setLatLngBounds(latLngs, mMapView);
        mBaiduMap.animateMapStatus(u);

        // Bounds alone leave a poor zoom for very small sets: a single point is set straight to
        // zoom level 14, and two points are moved one zoom level further out.
        if (latLngs.size() == 1) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        } else if (latLngs.size() == 2) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }


    @Override
    protected void initEvent() {
        back_iv.setOnClickListener(this);
        city_tv.setOnClickListener(this);
        // Picking a city moves the selection to it, hides the city panel, shows the card pager
        // again and loads that city's stations.
        mCityRvAdapter.setOnItemClickListener(new CityRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                for (int j = 0; j < cityList.size(); j++) {
                    cityList.get(j).setSelected(false);
                }
                cityList.get(i).setSelected(true);
                mCityRvAdapter.notifyDataSetChanged();
                city_ll.setVisibility(View.GONE);
                station_vp.setVisibility(View.VISIBLE);

                mCityName = cityList.get(i).getName();
                getStationList(cityList.get(i).getCity_id());
            }
        });
        station_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * 静默状态
             * 开始拖拽
             * 拖拽完成
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                //ScrollState 0 静默状态，1开始拖拽，2拖拽完成
                Log.i(TAG, "onPageScrollStateChanged: " + state);
            }

            /**
             * 拖拽过程事件
             * position:代表页面
             * positionOffset：页面偏移的百分比
             * positionOffsetPixels：页面偏移的像素值
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.i(TAG, "onPageScrolled: " + position);
            }

            /**
             * 监听显示了的页面
             */
            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as the marker index, relying on the pager's
                // pages and markerList both following stationList order.
                setBaiduMapStatus();
                Marker marker = markerList.get(position);
                startTransformation(marker);
            }
        });
        //地图标记点 事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.i(TAG, "onMarkerClick: " + marker.getPosition());
                // The tapped marker is matched to a station by exact coordinate equality. This
                // holds because both sides are parsed from the same strings. If nothing matches,
                // index stays 0; if two stations share coordinates, the later one wins.
                int index = 0;
                for (int i = 0; i < stationList.size(); i++) {
                    String longitude = stationList.get(i).getLongitude();
                    String latitude = stationList.get(i).getLatitude();
                    if (marker.getPosition().latitude == Double.parseDouble(latitude) && marker.getPosition().longitude == Double.parseDouble(longitude)) {
                        index = i;
                    }
                }
                startTransformation(marker);
                // setCurrentItem fires onPageSelected only when the page actually changes, which
                // calls startTransformation again. Tapping the marker of the current card relies
                // on the direct call above.
                station_vp.setCurrentItem(index);
                if (station_vp.getVisibility() == View.GONE) {
                    station_vp.setVisibility(View.VISIBLE);
                }
                // Returning true marks the marker click as handled.
                return true;
            }
        });
        //地图触摸点 事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map shows or hides the card pager.
                int visibility = station_vp.getVisibility();
                if (visibility == View.VISIBLE) {
                    station_vp.setVisibility(View.GONE);
                } else {
                    station_vp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled.
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.city_tv:
                // The pager's visibility is computed after city_ll has already been toggled, so
                // the two views always end up opposite: panel open means cards hidden.
                city_ll.setVisibility(city_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                station_vp.setVisibility(city_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                break;
        }
    }


    /**
     * Builds a one-line bubble button, capped at six ems and ellipsised at the end, with the
     * station name. It then finds the marker's index by reference comparison in markerList.
     */
    private void startTransformation(Marker marker) {
        //点击标记之后 修改图标
        Button btn = new Button(this);
        btn.setWidth(208);
        btn.setBackgroundResource(R.drawable.marker_qipao);
        btn.setPadding(10, 0, 10, 16);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(getResources().getColor(R.color.text_333));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setMaxEms(6);
        btn.setMaxLines(1);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        for (int i = 0; i < markerList.size(); i++) {
            // The matched marker gets the selected icon and is raised above the others. Its
            // station name is shown in an InfoWindow at the marker position with a y offset of
            // -47. If the marker is not in markerList, every marker gets bdB and no window is
            // shown.
            if (marker == markerList.get(i)) {
                marker.setIcon(bdA);
                marker.setToTop();
                btn.setText(stationList.get(i).getLocation_name());
                InfoWindow mInfoWindow = new InfoWindow(btn, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
            } else {
                markerList.get(i).setIcon(bdB);
            }
        }
    }

    /**
     * Builds an Intent for this screen carrying the given id as the "id" extra.
     */
    public static Intent actionIntent(Context context, String id) {
        Intent intent = new Intent(context, MapRoomActivity.class);
        intent.putExtra("id", id);
        return intent;
    }


    /**
     * Card taps open a detail screen chosen by office_space_type. "0" opens SpaceDetailV3Act with
     * the location id; "1" opens ApartmentAct with the id and the location name as "title". Any
     * other value does nothing.
     */
    private StationVpAdapter.OnItemClickListener onItemClickListener = new StationVpAdapter.OnItemClickListener() {


        @Override
        public void onClick(int i) {
            CityStationInfo.DataBeanX.DataBean dataBean = stationList.get(i);
            if (TextUtils.equals("0", dataBean.getOffice_space_type())) {
                Intent spaceIntent = new Intent(MapRoomActivity.this, SpaceDetailV3Act.class);
                spaceIntent.putExtra("id", dataBean.getLocation_id());
                startActivity(spaceIntent);
            } else if (TextUtils.equals("1", dataBean.getOffice_space_type())) {
                Intent apartment = new Intent(MapRoomActivity.this, ApartmentAct.class);
                apartment.putExtra("id", dataBean.getLocation_id());
                apartment.putExtra("title", dataBean.getLocation_name());
                startActivity(apartment);
            }


        }
    };

    /**
     * 修改地图自定义样式
     */
    private void setMapCustomFile(Context context, String PATH) {
        // Copies the asset customConfigDir/PATH into the app's files directory and registers that
        // copy as the map style. The buffer is sized from available() and filled by a single read.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String moduleName = null;
        try {
            inputStream = context.getAssets().open("customConfigDir/" + PATH);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            moduleName = context.getFilesDir().getAbsolutePath();
            LogUtil.i(TAG, "moduleName: " + moduleName);
            File file = new File(moduleName + "/" + PATH);
            // Any earlier copy is deleted and recreated, so the written file always holds the
            // current asset contents.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //传入个性化样式文件路径
        Log.i(TAG, "setCustomMapStylePath: " + moduleName + "/" + PATH);
        MapView.setCustomMapStylePath(moduleName + "/" + PATH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //mMapView生命周期与Activity同步，当activity挂起时需调mMapView.onPause()
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //mMapView生命周期与Activity同步，当activity恢复时需调mMapView.onResume()
        mMapView.onResume();
    }

    /**
     * Set on the first onStart so the scale-up entry animation plays once, not again each time the
     * screen returns from another activity.
     */
    boolean isRunAnim;

    @Override
    public void onStart() {
        super.onStart();
        if (!isRunAnim) {//判断是否已经执行入场动画
            isRunAnim = true;
            ActivityAnimationHelper.animScaleUp(this, getIntent(), null);
        }
    }

    /**
     * The back button and any other finish call first play the scale-down animation; the real
     * finish runs only in onAnimationEnd.
     */
    @Override
    public void finish() {
        ActivityAnimationHelper.animScaleDown(this, new AbsAnimationListener() {
            @Override
            public void onAnimationEnd() {
                MapRoomActivity.super.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        super.onDestroy();
        // The shared bitmap descriptors are recycled and all lists emptied. Custom styling is then
        // disabled before the MapView itself is destroyed.
        bdA.recycle();
        bdB.recycle();
        options.clear();
        latLngs.clear();
        markerList.clear();
        cityList.clear();
        stationList.clear();
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
    }
}
