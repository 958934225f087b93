/*
 * Shows a Baidu map in a fragment that follows the device's position and heading, searches points
 * of interest, switches map layers and shares an annotated screenshot. Location fixes arrive in
 * MyLocationListener and sensor readings in onSensorChanged; both write the shared fields
 * mCurrentLat, mCurrentLon, mCurrentAccracy and mCurrentDirection, then push a fresh
 * MyLocationData to mBaiduMap. Visibility changes, lifecycle callbacks and initData start and stop
 * the location client and the sensor listeners, and hasRegister and hasStop record what is
 * running. Typed keywords go to suggestion requests and then either to a single marker via
 * getLocationByLL or to a nearby POI search, whose results MyPoisearch draws through MyPoiOverlay.
 * While isSearch is set, incoming location fixes are ignored until the go_back button clears it.
 */
package com.taltedex.compass.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mobstat.StatService;
import com.taltedex.compass.App;
import com.taltedex.compass.OfflineActivity;
import com.taltedex.compass.Preferences;
import com.taltedex.compass.R;
import com.taltedex.compass.activity.CameraMapActivity;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.taltedex.compass.utils.OverlayManager;
import com.teltenex.accounts.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself implements the listener interfaces, so one instance receives sensor events,
 * button clicks, the heat-map check box, the map-type radio group, offline-map state and
 * suggestion results.
 */
public class MapFragment extends Fragment implements SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, MKOfflineMapListener, OnGetSuggestionResultListener {

    /**
     * The same listener object is passed to both registerLocationListener and
     * unRegisterLocationListener, so it must stay this one instance for the whole fragment's life.
     */
    public BDAbstractLocationListener myListener = new MyLocationListener();
    public BaiduMap mBaiduMap;

    public MapView mMapView = null;
    public LocationClient mLocationClient;
    /**
     * When true, the next accepted fix recentres the map at zoom 18 and records the city. It is
     * set again when the view is created, when the fragment becomes visible and when fine location
     * is granted. It is cleared when the fragment is hidden.
     */
    public boolean isFirstLoc = true; // 是否首次定位
    public MyLocationData locData;
    public CompassPreferences compassPreferences ;
    /**
     * Its text drives the suggestion requests and supplies the keyword for the city, nearby and
     * bound searches.
     */
    public AutoCompleteTextView keyWorldsView = null;
    public SuggestionSearch mSuggestionSearch = null;
    public ArrayAdapter<String> sugAdapter = null;
    /**
     * While true, MyLocationListener drops every fix, so the map stays on a searched place. Only
     * the go_back click sets it back to false.
     */
    public boolean isSearch = false;
    public Double lastX = 0.0;
    public float mCurrentAccracy;
    /**
     * Heading in degrees, written by both sensor paths and copied into every MyLocationData, so
     * location fixes reuse the latest heading.
     */
    public float mCurrentDirection = 0;
    /**
     * Last known position. It starts at 0 and is overwritten by the saved preference in
     * onCreateView and then by each accepted fix. onStop persists it only when at least one
     * coordinate is nonzero.
     */
    public double mCurrentLat = 0.0;
    public double mCurrentLon = 0.0;

    /**
     * Used as the city for suggestions and city searches until the first fix of a successful type
     * replaces it. Suggestions are skipped while it is empty.
     */
    public String cityName = "北京市";
    public String addrStr;

    public PoiSearch mPoiSearch;
    /**
     * Each search method sets this just before sending its request, so it describes the most
     * recent request.
     */
    public int searchType = 0; // 搜索的类型，在显示时区分, 1 城市内搜索，2 周边搜索，3 区域搜索

    /**
     * Replaced by the saved position and by every accepted fix. searchNearbyProcess uses it as the
     * search origin.
     */
    public LatLng center = new LatLng(39.92235, 116.380338);
    /**
     * Passed unchanged as the nearby-search radius.
     */
    public int radius = 5000;
    public LatLng southwest = new LatLng(39.92235, 116.380338);
    public LatLng northeast = new LatLng(39.947246, 116.414977);
    /**
     * Built once from the two fixed corners. Only searchBoundProcess reads it.
     */
    public LatLngBounds searchBound = new LatLngBounds.Builder().include(southwest)
            .include(northeast).build();
    /**
     * Reset to 0 before each new search and increased by goToNextPage. The nearby search always
     * asks for page 0, so this value only affects the city search.
     */
    public int loadIndex = 0; // 当前页

    /**
     * Kept across onCreateView calls, so inflation and the click wiring run once per fragment
     * instance. The lookups below the null check run on every call.
     */
    public View view;
    public FrameLayout layout;
    public SensorManager mSensorManager;
    public Sensor defaultSensor;
    /**
     * Guards startLocation against building a second client while one is registered. Every path
     * that stops the client clears it.
     */
    public boolean hasRegister = false;
    /**
     * Set in onStop so that the next onResume restarts location updates.
     */
    public boolean hasStop = false;
    public Sensor mMag;
    public Sensor accelerometerSensor;
    /**
     * Holds the latest POI result and supplies its markers. It is also the map's marker-click
     * listener.
     */
    public MyPoiOverlay overlay;
    /**
     * Shown while a screenshot is being prepared for sharing. Both handler messages dismiss it.
     */
    public Dialog progressDialog;
    /**
     * Traffic-layer state. It outlives view recreation, so onCreateView uses it to choose the road
     * icon.
     */
    public boolean showRoadInfo = false;
    /**
     * Built lazily on the first layer_bt click and reused afterwards. y holds the status-bar
     * height used as its top offset.
     */
    public PopupWindow window;
    public int y;

    /**
     * Preferences file holding the last position as the string values "latitude" and "longitude".
     */
    public SharedPreferences sharedPreferences;
    public Preferences preferences ;
    /**
     * Bound by ButterKnife on each onCreateView. It is shown before a camera permission request
     * while the preference allows it.
     */
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;

    public boolean isVisible = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setSensorListener(!hidden);
        setLocationState(!hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setSensorListener(isVisibleToUser);
        setLocationState(isVisibleToUser);
    }

    /**
     * Registers the orientation, magnetic-field and accelerometer sensors at game rate, skipping
     * any the device lacks, and unregisters all of them in one call when hidden. Becoming visible
     * also resets isFirstLoc, so the next fix recentres the map.
     */
    private void setSensorListener(boolean isVisible) {
        if (isVisible) {
            isFirstLoc = true;
            // Without a context there is no sensor service to ask. isFirstLoc has already been
            // reset above.
            if(getContext() == null){
                return ;
            }
            // The manager and the magnetic and accelerometer sensors are cached in fields, so
            // repeated visibility changes reuse them. The orientation sensor is looked up each
            // time.
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            }
            // 获取方向传感器对象
            if (mSensorManager != null) {
                defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            }
            // 获取磁力计对象
            if (mMag == null) {
                mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (accelerometerSensor == null) { // 获取加速度感应器对象
                accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // 注册
            if (defaultSensor != null) {
                mSensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            if (mMag != null) {
                mSensorManager.registerListener(this, mMag, SensorManager.SENSOR_DELAY_GAME);
            }

            if (accelerometerSensor != null) {
                mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            // While hidden, fixes never trigger the first-fix recentring.
            isFirstLoc = false;
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
        }

    }

    /**
     * Hiding unregisters, stops and drops the client. The next startLocation therefore builds a
     * new client that reads the current auto-update preference.
     */
    private void setLocationState(boolean isVisible) {
        if (isVisible) {
            startLocation();
        } else {
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient.stop();
                mLocationClient = null;
                hasRegister = false;
            }
        }
    }
    public double searchLatitude ;
    public double searchLongitude ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The SDK must be initialised and its coordinate type set before any MapView or search
        // object is created. BD09LL matches the "bd09ll" coordinates requested from the location
        // client.
        SDKInitializer.initialize(App.getContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // The fragment can create its view more than once, so search objects from an earlier call
        // are destroyed before being replaced.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        isFirstLoc = true;
        compassPreferences = new CompassPreferences(getContext());
        preferences = new Preferences(getContext());
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new MyPoisearch());

        MapStatus.Builder builder = new MapStatus.Builder();

        // The defaults are used when no position has been saved yet.
        sharedPreferences = getContext().getSharedPreferences("THE_NAME", 0);
        String latitude = sharedPreferences.getString("latitude", "39.915071");
        String longitude = sharedPreferences.getString("longitude", "116.403907");
        // A saved value in exponent form is discarded and both coordinates fall back to the
        // defaults. String.valueOf writes very small doubles that way, for example 1.0E-4.
        if (latitude.contains("E")) {
            latitude = "39.915071";
            longitude = "116.403907";
        }
        // When the view is reused, the old MapView is replaced further down rather than inflated
        // again.
        if(view == null) {
            view = inflater.inflate(R.layout.activity_map, container, false);

            layout = (FrameLayout) view.findViewById(R.id.bmapView);
            view.findViewById(R.id.search_bt).setOnClickListener(this);
            view.findViewById(R.id.share_bt).setOnClickListener(this);
            view.findViewById(R.id.go_back).setOnClickListener(this);
            view.findViewById(R.id.layer_bt).setOnClickListener(this);
            view.findViewById(R.id.other_ar).setOnClickListener(this);
            view.findViewById(R.id.offline_down_bt).setOnClickListener(this);
            view.findViewById(R.id.del_text).setOnClickListener(this);
            view.findViewById(R.id.compass_bt).setOnClickListener(this);
            view.findViewById(R.id.road_bt).setOnClickListener(this);
        }

        // Binding runs on every call so permissionDialog refers to a view inside the current
        // layout.
        ButterKnife.bind(this, view);

        keyWorldsView = (AutoCompleteTextView) view.findViewById(R.id.searchkey);
        sugAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item);
        keyWorldsView.setAdapter(sugAdapter);
        // With a threshold of 1, the dropdown can open after the first typed character.
        keyWorldsView.setThreshold(1);

        // Density converts the dp offsets below into pixels.
        float density = MyUtils.getDensity(getContext());
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        // The map starts on the saved or default position at zoom 15. The first fix later animates
        // it to zoom 18.
        if (!StringUtil.isNullOrEmpty(latitude) && !StringUtil.isNullOrEmpty(longitude)) {
            mCurrentLat = Double.valueOf(latitude);
            mCurrentLon = Double.valueOf(longitude);
            center = new LatLng(mCurrentLat, mCurrentLon);
            builder.target(center).zoom(15.0f);
            baiduMapOptions.mapStatus(builder.build());
        }
        int screenWidth = MyUtils.getScreenWidth(getContext());
        int screenHeight = MyUtils.getScreenHeight(getContext());
        // The zoom controls are placed 50dp from the right and 205dp from the bottom of the
        // screen. For example, a 1080x1920 screen at density 3 gives the point (930, 1305).
        baiduMapOptions.zoomControlsPosition(new Point(screenWidth - (int) (50 * density) ,screenHeight - (int)(205*density)));

        // Each call builds a new MapView, so the previous one is destroyed first.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new MapView(getContext(), baiduMapOptions);
        mBaiduMap = mMapView.getMap();

        // The my-location layer must be on for the setMyLocationData calls from the location
        // listener and the sensors to be drawn.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setCompassPosition(new Point((int)(density*30) ,(int)(density*90)));
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Reuses mCurrentMode, which survives view recreation, so the compass mode choice is kept.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));

        mBaiduMap.setBuildingsEnabled(false);
        MapStatus ms = mBaiduMap.getMapStatus();
        if (ms != null) {
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
            mBaiduMap.setMapStatus(msu);
        }
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        // POI marker clicks reach the overlay, which turns them into POI detail searches.
        overlay = new MyPoiOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);

        // A reused view still holds the previous MapView, so the frame is emptied before the new
        // one is added.
        layout.removeAllViews();
        layout.addView(mMapView);


        // Fades the map in over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        layout.startAnimation(alphaAnimation);

        ((TextView) view.findViewById(R.id.approval_number)).setText("合作单位:北京百度网讯科技有限公司\n审图号:" + mBaiduMap.getMapApprovalNumber());

        view.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_bt);
        // This listener replaces the fragment-wide onClick set earlier for compass_bt, so onClick
        // never receives that id. Each click toggles between NORMAL and COMPASS mode and swaps the
        // icon to match.
        view.findViewById(R.id.compass_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentMode == MyLocationConfiguration.LocationMode.NORMAL) {
                    setCompassType(v);
                    v.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_selected_bt);
                } else {
                    setNormalType(v);
                    v.findViewById(R.id.compass_icon).setBackgroundResource(R.drawable.map_compass_bt);
                }
            }
        });

        // Restores the road icon from the retained traffic state, since the view may be reused.
        if (showRoadInfo) {
            view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_open);
        } else {
            view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_close);
        }

        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Empty text or an empty city name skips the request, so the dropdown keeps its
                // previous list.
                if (cs == null || cs.length() <= 0 || StringUtil.isNullOrEmpty(cs.toString()) || StringUtil.isNullOrEmpty(cityName)) {
                    return;
                }
                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                mSuggestionSearch
                        .requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(cityName));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Guards against a click arriving when the stored suggestions are fewer than the
                // clicked position.
                if (suggestionResults == null || suggestionResults.size() <= index) {
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Setting this stops later fixes from overwriting the place about to be shown.
                isSearch = true;
                loadIndex = 0;
                // Because null keys are left out of the adapter, positions may not line up with
                // suggestionResults. The clicked text is therefore matched back by key, and the
                // first suggestion with an equal key wins.
                Object key = arg0.getItemAtPosition(index);
                SuggestionResult.SuggestionInfo info = null;
                for (SuggestionResult.SuggestionInfo item : suggestionResults) {
                    if (item != null && item.key != null && item.key.equals(key)) {
                        info = item;
                        break;
                    }
                }
                // A suggestion with a coordinate gets a single marker there. One without a
                // coordinate falls back to a nearby keyword search around center using the full
                // text.
                if (info != null && info.getPt() != null) {
                    searchLatitude = info.getPt().latitude;
                    searchLongitude = info.getPt().longitude;
                    getLocationByLL(searchLatitude,searchLongitude);

                } else {
                    mBaiduMap.clear();
                    searchNearbyProcess();

                }

            }
        });

        initData();

        return view;
    }

    /**
     * Starts the sensors and location once the view is ready. When a client is already registered,
     * startLocation only asks it for another fix.
     */
    private void initData() {
        setSensorListener(true);
        startLocation();
    }


    /**
     * Shared by the compass button, setNormalType and setCompassType, and kept across view
     * recreation.
     */
    public MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

    /**
     * Switches the location layer to NORMAL and animates the overlook back to 0, so the map lies
     * flat again after compass mode.
     */
    public void setNormalType(View view) {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder mapBuilder = new MapStatus.Builder();
        // 俯视角恢复为0
        mapBuilder.overlook(0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuilder.build()));
    }

    /**
     * In COMPASS mode the map follows the direction carried in MyLocationData, which
     * onSensorChanged keeps updating.
     */
    public void setCompassType(View view) {
        mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
    }

    /*
     * 启动定位
     */
    private void startLocation() {
        // The first call builds, registers, configures and starts a client. Later calls while
        // registered only request another fix.
        if (!hasRegister) {
            // The flag is set before the try block, so it stays true even if building the client
            // throws.
            hasRegister = true;
            try {
                mLocationClient = new LocationClient(getContext());
                mLocationClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");// 设置定位结果类型
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                // The auto-update preference chooses between periodic fixes and a single fix.
                if (preferences.isAutoUpdateInfo()) {
                    option.setScanSpan(10000); // 10秒定位一次
                } else {
                    option.setOnceLocation(true);
                }
                mLocationClient.setLocOption(option);
                mLocationClient.start();
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (mLocationClient != null) {
            mLocationClient.requestLocation();
        }


    }

    /*
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
            hasRegister = false;
        }
    }


    /**
     * Entry point for showing a coordinate from outside the fragment. Setting isSearch keeps later
     * fixes from pulling the map away from it.
     */
    public void showMapView(double latitude,double longitude){
        isSearch = true ;
        getLocationByLL(latitude , longitude);
    }

    /**
     * Applies each location fix to the shared position fields and to the map.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后或搜索时不再处理新接收的位置
            if (location == null || mMapView == null || isSearch) {
                return;
            }
            // A latitude printed in exponent form, meaning one very near zero, is treated as
            // unusable and ignored, the same rule used for the saved preference.
            if (String.valueOf(location.getLatitude()).contains("E")) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();

            mCurrentAccracy = location.getRadius();

            // Updating center makes the next nearby search start from the latest fix.
            center = new LatLng(mCurrentLat, mCurrentLon);
            // Only the first fix after becoming visible recentres the map and reads the city. The
            // three successful types record the address and city, while the three error types
            // clear the address and show a toast. Any other type leaves both fields unchanged.
            if (isFirstLoc) {
                isFirstLoc = false;

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(center).zoom(18.0f);
                if (mBaiduMap != null) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }

                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    addrStr = location.getAddrStr();
                    cityName = location.getCity();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    addrStr = location.getAddrStr();
                    cityName = location.getCity();
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    addrStr = location.getAddrStr();
                    cityName = location.getCity();
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    addrStr = null;
                    Toast.makeText(getContext(), getString(R.string.a1), Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    addrStr = null;
                    Toast.makeText(getContext(), getString(R.string.a2), Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    addrStr = null;
                    Toast.makeText(getContext(), getString(R.string.a3), Toast.LENGTH_SHORT).show();
                }

            } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {
                addrStr = location.getAddrStr();

            }
            // Combines this fix's accuracy and position with the most recent sensor heading.
            locData = new MyLocationData.Builder().accuracy(location.getRadius()).
                    direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }
        }

    }

    /**
     * Most recent readings of each sensor. The rotation matrix needs both, and each stays all
     * zeros until its first event arrives.
     */
    public float[] accelerometerValues = new float[3];
    public float[] maneticValues = new float[3];
    /**
     * Last heading applied to the map. Both sensor paths share it, and changes of 1 degree or less
     * are dropped.
     */
    public float lastDegree = 0f;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null || sensorEvent.sensor == null) {
            return;
        }
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The event's value array itself is kept, not a copy.
                    accelerometerValues = sensorEvent.values;
                }
                if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    maneticValues = sensorEvent.values;
                }
                float[] R = new float[9];
                float[] values = new float[3];
                // The rotation matrix is built from the gravity and geomagnetic readings.
                // getOrientation then puts the azimuth in radians, between -π and π, into
                // values[0].
                SensorManager.getRotationMatrix(R, null, accelerometerValues, maneticValues);
                SensorManager.getOrientation(R, values);
                float currentDegree = (float)Math.toDegrees(values[0]);
                // 旋转角度大于1时 更新地图方向
                if (Math.abs(currentDegree - lastDegree) > 1) {
                    lastDegree = currentDegree;
                    // Negative azimuths are shifted into 0..360, for example -30 becomes 330.
                    if (currentDegree < 0) {
                        currentDegree = currentDegree + 360f;
                    }
                    mCurrentDirection = currentDegree * 1.0f;
                    locData = new MyLocationData.Builder().accuracy(mCurrentAccracy)
                            .direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
                    mBaiduMap.setMyLocationData(locData);
                }
                break;

            case Sensor.TYPE_ORIENTATION:
                // The orientation sensor reports azimuth directly in degrees in values[0].
                float x = sensorEvent.values[0];
                if ((Math.abs(x - lastDegree) > 1)) {
                    mCurrentDirection = x;
                    // This path shares lastDegree with the accelerometer path, so on a device with
                    // both sensors each path compares against the other's last value.
                    lastDegree = x;
                    locData = new MyLocationData.Builder().accuracy(mCurrentAccracy)
                            .direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
                    mBaiduMap.setMyLocationData(locData);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Full details of the latest suggestion response, including entries whose key is null. Item
     * clicks look entries up here by key.
     */
    public List<SuggestionResult.SuggestionInfo> suggestionResults = new ArrayList<SuggestionResult.SuggestionInfo>();

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        suggestionResults.clear();
        suggestionResults.addAll(res.getAllSuggestions());
        List<String> suggest = new ArrayList<String>();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                suggest.add(info.key);
        }
        // A new adapter is built for every response rather than refilling the old one.
        sugAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item, suggest);
        keyWorldsView.setAdapter(sugAdapter);
        sugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        if (hasStop) {
            hasStop = false;
            startLocation();
        }
        if (mSensorManager != null && defaultSensor != null) {
            mSensorManager.registerListener(this, defaultSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mSensorManager != null && mMag != null) {
            mSensorManager.registerListener(this, mMag,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (mSensorManager != null && accelerometerSensor != null) {
            mSensorManager.registerListener(this, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hasStop = true;
        // Both coordinates at zero means no position is known, so the previously saved one is
        // kept.
        if (mCurrentLat != 0 || mCurrentLon != 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("latitude", String.valueOf(mCurrentLat));
            editor.putString("longitude", String.valueOf(mCurrentLon));
            // apply writes the file in the background without blocking onStop.
            editor.apply();
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            hasRegister = false;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // Ends the page-duration record for analytics.
        MobclickAgent.onPageEnd("MapFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPoiSearch.destroy();

        mSuggestionSearch.destroy();

        mMapView.onDestroy();

        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            hasRegister = false;
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_text:
                // Clearing the text also removes every marker and overlay from the map.
                keyWorldsView.setText("");
                mBaiduMap.clear();
                break;
            case R.id.go_back:// 恢复到我的位置
                // Clearing isSearch lets the following fixes update the map again. The map pans to
                // the last position without changing zoom.
                isSearch = false;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mCurrentLat, mCurrentLon)));
                StatService.onEvent(getContext(), "地图路况按钮", "地图路况按钮");
                break;
            case R.id.layer_bt:// 地图图层叠加
                showPopupWindow();
                StatService.onEvent(getContext(), "地图右边栏按钮", "地图右边栏按钮");
                break;
            case R.id.offline_down_bt:// 离线下载
                Intent intent = new Intent(getContext(), OfflineActivity.class);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                StatService.onEvent(getContext(), "点击离线下载", "点击离线下载");
                break;
            case R.id.other_ar:// AR相机
                // Without camera permission, the in-app explanation panel is shown while the
                // preference allows it, otherwise a toast. Then permission is requested with code
                // 81, which onRequestPermissionsResult handles. With permission, the camera map
                // screen opens with the current coordinates.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (compassPreferences!=null&&compassPreferences.isCameraPermissionShow()) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(getActivity(), "请打开相机权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 81);
                } else {
                    Intent cameraIntent = new Intent(getContext(), CameraMapActivity.class);
                    cameraIntent.putExtra("latitude", mCurrentLat);
                    cameraIntent.putExtra("longitude", mCurrentLon);
                    startActivity(cameraIntent);
                    StatService.onEvent(getContext(), "地图相机按钮", "地图相机按钮");
                    getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                }
                break;

            case R.id.road_bt:// 路况
                // Each click flips the traffic layer, its icon and a toast together.
                showRoadInfo = !showRoadInfo;
                if (showRoadInfo) {
                    view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_open);
                    Toast.makeText(getContext(), getString(R.string.road_open), Toast.LENGTH_SHORT).show();
                    mBaiduMap.setTrafficEnabled(true);
                } else {
                    view.findViewById(R.id.road_icon).setBackgroundResource(R.drawable.road_close);
                    Toast.makeText(getContext(), getString(R.string.road_close), Toast.LENGTH_SHORT).show();
                    mBaiduMap.setTrafficEnabled(false);
                }
                break;

            case R.id.search_bt:// 搜索事件
                // An empty keyword shows a hint and sends no search.
                if (keyWorldsView.getText().toString() == null || keyWorldsView.getText().toString().equals("")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.search_tip), Toast.LENGTH_LONG).show();
                    return;
                }

                StatService.onEvent(getContext(), "点击搜索按钮", "点击搜索按钮");
                // A new search starts from page 0 on a cleared map, runs a nearby search around
                // center, then hides the keyboard.
                isSearch = true;
                loadIndex = 0;
                mBaiduMap.clear();
                searchNearbyProcess();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                break;

            case R.id.share_bt:// 分享地图
                StatService.onEvent(getContext(), "地图分享按钮", "地图分享按钮");
                // Sharing needs a network connection and a non-empty address from a successful
                // fix. The progress dialog cannot be cancelled, so only the handler messages
                // posted by shotPath remove it.
                if (!NetworkControl.getNetworkState(getContext())) {
                    Toast.makeText(getContext(), this.getString(R.string.a4), Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(addrStr)) {
                    Toast.makeText(getContext(), this.getString(R.string.a5), Toast.LENGTH_LONG).show();
                } else {
                    progressDialog = new Dialog(getContext(), R.style.progress_dialog);
                    progressDialog.setContentView(R.layout.progress_layout);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }

                    TextView msg = (TextView) (progressDialog.findViewById(R.id.id_tv_loadingmsg));
                    msg.setText(this.getString(R.string.share_content));
                    progressDialog.show();
                    shotPath();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.appFrontBack = true;
        if (requestCode == 81) {// 地图相机
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            // shouldShowRequestPermissionRationale returns false after the user picks "don't ask
            // again", and also once the permission is granted. In both cases the panel is turned
            // off for later requests.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                // 禁止后不再询问
                if (compassPreferences != null) {
                    compassPreferences.setCameraPermissionShow(false);
                }
            }
            // An empty result array, as for a cancelled request, takes neither branch.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // 权限被禁止
                CameraMapActivity.openPermission(getContext());
            } else if (grantResults != null && grantResults.length > 0) {

                Intent mapIntent = new Intent(getContext(), CameraMapActivity.class);
                mapIntent.putExtra("latitude", mCurrentLat);
                mapIntent.putExtra("longitude", mCurrentLon);
                startActivity(mapIntent);
                StatService.onEvent(getContext(), "地图相机按钮", "地图相机按钮");
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

            }

        }

        // Resetting isFirstLoc makes the next fix recentre the map once location works.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isFirstLoc = true;
        }

    }

    @Override
    public void onGetOfflineMapState(int type, int arg1) {

    }

    /**
     * Written by the worker thread in shotPath and read by handler message 1 to build the share
     * URI.
     */
    public File file;

    /**
     * Takes a map snapshot. In its callback a worker thread renders an info strip with the address
     * and coordinates, joins the strip under the snapshot, writes the result as a PNG and posts
     * handler messages to share it and close the progress dialog.
     */
    public void shotPath() {
        if (null != mBaiduMap) {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                // 获取到的Bitmap数据
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The strip is inflated without a parent, so its size comes only
                                // from the exact measure below.
                                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.share_add_layout_pri, null, false);

                                ((TextView) layout.findViewById(R.id.address)).setText(MapFragment.this.getString(R.string.a6) + ":" + addrStr);
                                ((TextView) layout.findViewById(R.id.latitude)).setText((mCurrentLat < 0 ? getString(R.string.s_latitude) : getString(R.string.n_latitude)) + ":"
                                        + CompassFragment.getLocationString(getContext(), Math.abs(mCurrentLat)));
                                ((TextView) layout.findViewById(R.id.longitude)).setText((mCurrentLon < 0 ? getString(R.string.w_longitude) : getString(R.string.e_longitude)) + ":"
                                        + CompassFragment.getLocationString(getContext(), Math.abs(mCurrentLon)));
                                layout.destroyDrawingCache();
                                // The strip is measured to exactly the screen width and 86dp tall,
                                // then laid out at the origin so its drawing cache has that size.
                                // At density 3 the height is 258 px.
                                layout.measure(View.MeasureSpec.makeMeasureSpec(
                                        getResources().getDisplayMetrics().widthPixels,
                                        View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(Math.round(86 * getResources().getDisplayMetrics().density),
                                                View.MeasureSpec.EXACTLY));
                                layout.layout(0, 0, layout.getMeasuredWidth(),
                                        layout.getMeasuredHeight());

                                layout.setDrawingCacheEnabled(true);
                                Bitmap cacheBitmap = layout.getDrawingCache();
                                Bitmap bmp = mergeBitmap(bitmap, cacheBitmap);
                                layout.setDrawingCacheEnabled(false);
                                // Both source bitmaps are recycled once mergeBitmap has drawn them
                                // into a new bitmap.
                                cacheBitmap.recycle();
                                bitmap.recycle();


                                String fileName ;
                                // Uses the app's external files directory when storage is mounted,
                                // otherwise the internal files directory.
                                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                    fileName = getContext().getExternalFilesDir(null)+File.separator+"picture";
                                }else{
                                    fileName = getContext().getFilesDir()+File.separator+"picture";
                                }
                                File dirFile = new File(fileName);
                                if(!dirFile.exists() || !dirFile.isDirectory()){
                                    dirFile.mkdirs();
                                }
                                // The file name is fixed, so each share overwrites the previous
                                // screenshot.
                                fileName = fileName+File.separator+"screenshot.png";
                                file = new File(fileName);
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                } finally {
                                    out.close();
                                }
                                // After a successful write the handler receives 1 and then 2.
                                // After an exception only 2 is sent, which just dismisses the
                                // dialog.
                                mHandler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so messages from the
     * shotPath worker are handled there. Message 1 opens a chooser to send the saved PNG with
     * share text, then dismisses the dialog. Message 2 only dismisses it.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    Uri uri;
                    // From API 24 a file URI in an intent raises FileUriExposedException. A
                    // FileProvider content URI is used there instead, and its authority must match
                    // a provider declared in the manifest.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(getContext(), "com.taltedex.compass.fileProvider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, MapFragment.this.getString(R.string.a9));
                    intent.putExtra(Intent.EXTRA_SUBJECT, MapFragment.this.getString(R.string.app_name));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, MapFragment.this.getString(R.string.a10)));
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Stacks mark directly below bitmap on a new bitmap that takes bitmap's width and config. For
     * example, a 1080x1600 snapshot and a 1080x258 strip give 1080x1858. A wider mark is cut off
     * at the right edge.
     */
    private Bitmap mergeBitmap(Bitmap bitmap, Bitmap mark) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight() + mark.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(mark, 0, bitmap.getHeight(), null);
        return newBitmap;
    }

    /**
     * Builds the layer panel once, then shows it at the top right below the status bar. Icons are
     * 20% of the screen width with a 255:166 ratio, for example 216x141 on a 1080-pixel screen.
     * The window is 70% of the screen wide and 40dp shorter than the map, sized from the map's
     * height when first built.
     */
    private void showPopupWindow() {
        if (window == null) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.right_slide_layer, null);
            RadioButton satelliteButton = (RadioButton) view.findViewById(R.id.satellite);
            RadioButton planeButton = (RadioButton) view.findViewById(R.id.plane);

            int imageWidth = Math.round(getResources().getDisplayMetrics().widthPixels * 0.2f);
            int imageHeight = Math.round(imageWidth * 166f / 255f);


            Drawable drawable1 = getResources().getDrawable(R.drawable.satellite_select);
            drawable1.setBounds(0, 0, imageWidth, imageHeight);
            Drawable drawable2 = getResources().getDrawable(R.drawable.plane_select);
            drawable2.setBounds(0, 0, imageWidth, imageHeight);

            satelliteButton.setCompoundDrawables(null, drawable1, null, null);
            planeButton.setCompoundDrawables(null, drawable2, null, null);

            float height = mMapView.getMeasuredHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

            window = new PopupWindow(view, Math.round(getResources().getDisplayMetrics().widthPixels * 0.7f), Math.round(height));
            window.setClippingEnabled(false);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAnimationStyle(R.style.popup_window_style);
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            // The radio group reaches onCheckedChanged(RadioGroup, int) and the heat check box
            // reaches onCheckedChanged(CompoundButton, boolean).
            radioGroup.setOnCheckedChangeListener(this);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.hot);
            checkBox.setOnCheckedChangeListener(this);
            y = getStatusHeight();
        }
        window.showAtLocation(mMapView, Gravity.TOP | Gravity.RIGHT, 0, y);

    }

    /**
     * Reads the platform's status_bar_height dimension, returning 0 when the resource is not
     * found.
     */
    private int getStatusHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.hot:
                if (b) {
                    mBaiduMap.setBaiduHeatMapEnabled(true);
                } else {
                    mBaiduMap.setBaiduHeatMapEnabled(false);
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.satellite:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.plane:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    /**
     * Pans to the coordinate with an animation, then clears all overlays, POI markers included,
     * and adds a single marker. The zoom level is left unchanged.
     */
    public void getLocationByLL(double latitude, double longitude) {
        // 移动到某经纬度
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(update);
            mBaiduMap.clear();


            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            OverlayOptions option =
                    new MarkerOptions().position(latLng).icon(bitmapDescriptor);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Runs a keyword search in cityName for the page held in loadIndex.
     */
    public void searchButtonProcess() {
        searchType = 1;
        String keystr = keyWorldsView.getText().toString();
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(cityName);
        citySearchOption.keyword(keystr);
        citySearchOption.pageNum(loadIndex);
        citySearchOption.scope(1);
        mPoiSearch.searchInCity(citySearchOption);
    }

    /**
     * Searches for the keyword within radius of center, nearest first, with up to 50 results on
     * page 0.
     */
    public void searchNearbyProcess() {
        searchType = 2;
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword(keyWorldsView.getText().toString())
                .sortType(PoiSortType.distance_from_near_to_far).location(center)
                .radius(radius).pageNum(0).pageCapacity(50).scope(1);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * Advances the page and repeats the city search with the current text.
     */
    public void goToNextPage() {
        loadIndex++;
        searchButtonProcess();
    }

    /**
     * Searches for the keyword inside the fixed searchBound rectangle.
     */
    public void searchBoundProcess() {
        searchType = 3;
        mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(searchBound)
                .keyword(keyWorldsView.getText().toString()).scope(1));
    }

    /**
     * Adds a marker at the given point without clearing the existing overlays.
     */
    public void showNearbyArea(LatLng center, int radius) {
        BitmapDescriptor centerBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        MarkerOptions ooMarker = new MarkerOptions().position(center).icon(centerBitmap);
        mBaiduMap.addOverlay(ooMarker);
    }

    /**
     * Lays a ground image over bounds at 0.8 transparency and z-index 1, then recentres the map on
     * the bounds at once. The descriptor is recycled after the overlay is added.
     */
    public void showBound(LatLngBounds bounds) {
        BitmapDescriptor bdGround = BitmapDescriptorFactory
                .fromResource(R.drawable.ground_overlay);
        OverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(bounds).image(
                bdGround).transparency(0.8f).zIndex(1);
        mBaiduMap.addOverlay(ooGround);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u);
        bdGround.recycle();
    }

    /**
     * Receives POI search results. List results are drawn as markers, and detail results are shown
     * as toasts.
     */
    public class MyPoisearch implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                List<PoiDetailInfo> poiDetailInfoList = result.getPoiDetailInfoList();
                if(poiDetailInfoList == null || poiDetailInfoList.isEmpty()){
                    Toast.makeText(getContext(), "抱歉，检索结果为空", Toast.LENGTH_SHORT).show();
                    return ;
                }
                for(int i = 0;i<poiDetailInfoList.size();i++){
                    PoiDetailInfo poiDetailInfo = poiDetailInfoList.get(i);
                    if(poiDetailInfo != null){
                        Toast.makeText(getContext(), poiDetailInfo.getName() + ": " + poiDetailInfo.getAddress(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiDetailResult) {

        }

        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(getContext(), "未找到结果", Toast.LENGTH_LONG)
                        .show();
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();

                // setData must run before addToMap, because getOverlayOptions reads the stored
                // result.
                overlay.setData(result);
                overlay.addToMap();
                overlay.zoomToSpan();
                int totalPageNum = result.getTotalPageNum();
                switch (searchType) {
                    case 1:
                        int currentPageNum = MapFragment.this.loadIndex;
                        break;

                    case 2:
                        currentPageNum = MapFragment.this.loadIndex;

                        break;

                    case 3:
                        break;

                    default:
                        break;
                }

                return;
            }

            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                // Joins the suggested city names, each followed by a comma, between the fixed
                // prefix and suffix. For two cities A and B the text becomes the prefix, then
                // "A,B,", then the suffix.
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(getContext(), strInfo, Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

    /**
     * Holds the latest POI result, turns it into numbered markers and maps marker clicks back to
     * POIs.
     */
    public class MyPoiOverlay extends OverlayManager {

        public PoiResult poiResult = null;

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public void setData(PoiResult result) {
            this.poiResult = result;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getExtraInfo() != null) {
                Bundle bundle = marker.getExtraInfo();
                int index = bundle.getInt("index");
                if (poiResult != null && poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > index) {
                    PoiInfo poiInfo = poiResult.getAllPoi().get(index);
                    mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiInfo.uid));

                }
                return true;
            }
            return false;
        }


        @Override
        public List<OverlayOptions> getOverlayOptions() {
            if (poiResult == null || poiResult.getAllPoi() == null) {
                return null;
            }
            List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
            for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                if (poiResult.getAllPoi().get(i).location == null) {
                    continue;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                OverlayOptions option;
                option = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(setNumToIcon(i + 1)))
                        .extraInfo(bundle).position(poiResult.getAllPoi().get(i).location);
                markerList.add(option);
            }
            return markerList;
        }


        /**
         * Copies the icon into a mutable ARGB_8888 bitmap and draws the number in white near its
         * centre, using raw pixel sizes. One digit uses size 30, shifted 8 left and 6 down. Longer
         * numbers use size 20, shifted 11 left. For a 60x80 icon and digit 5, the text starts at
         * (22, 46).
         */
        private Bitmap setNumToIcon(int digit) {
            BitmapDrawable drawable = (BitmapDrawable) getResources().
                    getDrawable(R.drawable.icon_gcoding);
            Bitmap bitmap = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            int offsetX = 0;
            int offsetY = 0;
            if (digit < 10) {
                paint.setTextSize(30);
                offsetX = 8;
                offsetY = 6;

            } else {
                paint.setTextSize(20);
                offsetX = 11;
                offsetY = 0;
            }
            canvas.drawText(String.valueOf(digit), bitmap.getWidth() / 2 - offsetX, bitmap.getHeight() / 2 + offsetY, paint);
            return bitmap;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }


}
