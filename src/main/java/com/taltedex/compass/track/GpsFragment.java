/*
 * Runs a combined compass and Baidu map screen. The data comes from device sensors, a Baidu
 * LocationClient, the platform GPS provider and cached weather data. Sensor events set
 * mTargetDirection and push heading plus position into mBaiduMap, while mCompassViewUpdater moves
 * the shown dial angle toward that target on the main looper. Baidu and GPS callbacks write the
 * shared latitude, longitude and address fields, and the display helpers copy those fields into
 * the compass panel, the single-group panel and the map panel. Altitude and pressure go through
 * the AltitudeManager singleton, whose callback is registered in onResume and removed in onPause.
 * onActivityCreated must run its init steps first, because onResume restarts sensors, GPS requests
 * and the dial loop that onPause stops.
 */
package com.taltedex.compass.track;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapsdkplatform.comjni.tools.JNITools;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.Preferences;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.track.bean.MarkPoint;
import com.taltedex.compass.track.db.MarkDao;
import com.taltedex.compass.track.view.GpsViewHolder;
import com.taltedex.compass.utils.AgreementUtils;
import com.taltedex.compass.utils.AltitudeJson;
import com.taltedex.compass.utils.AltitudeManager;
import com.taltedex.compass.utils.CalendarUtils;
import com.taltedex.compass.utils.CompassUtils;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.task.entities.DataFormatManager;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherCurrentCondition;
import com.taltedex.compass.weather.entities.WeatherForecastCondition;
import com.taltedex.compass.weather.entities.WeatherSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registered with SensorManager for the accelerometer, magnetic, orientation and pressure sensors,
 * so one onSensorChanged receives all four and branches on event.sensor type.
 */
public class GpsFragment extends Fragment implements SensorEventListener {

    /**
     * The pattern keeps at most one decimal and drops a trailing zero, so 12.0 prints as "12" and
     * 12.34 as "12.3". It formats speed, pressure and altitude across the screen.
     */
    public DecimalFormat dFormat = new DecimalFormat("0.#");
    /**
     * Rebuilt on each throttled heading update. It pairs the newest latitude and longitude with
     * the heading before it is handed to the map.
     */
    public MyLocationData locData;
    public BaiduMap mBaiduMap;

    /**
     * Both fix paths store Baidu coordinates here. The Baidu client asks for bd09ll, and
     * updateGPSLocation converts GPS fixes with wgsToBaidu. A pair of exact zeros is read as "no
     * fix yet" by refreshAllDisplay, and a zero latitude is read the same way by showMarkDialog.
     */
    public double latitude;
    public double longitude;
    public String address;
    /**
     * Radius in metres of the latest Baidu fix. It is passed as the accuracy circle whenever the
     * sensor path rebuilds locData.
     */
    public float mCurrentAccracy;

    public CompassPreferences compassPreferences;
    public LocationClient mLocationClient = null;
    /**
     * Last Baidu fix that passed the E-notation check in onReceiveLocation. It stays null until
     * then, and switchViewMode recentres the map only when it is set.
     */
    public BDLocation mBDLocation = null;

    /**
     * Null until initGPSServices or registerGPSLocationManager fetches the platform service.
     * onPause and onResume test mGPSLocationProvider before using it.
     */
    public LocationManager mGPSLocationManager;
    /**
     * Kept in a field so onDestroy can remove the most recent NMEA listener. Each call to
     * registerGPSLocationManager on API 24+ replaces it.
     */
    private OnNmeaMessageListener mNmeaListener;
    /**
     * initGPSServices sets this to GPS_PROVIDER. Its non-null value is what later code treats as
     * proof that mGPSLocationManager is ready.
     */
    public String mGPSLocationProvider;
    public GpsViewHolder mGpsViewHolder;
    public Preferences preferences;
    public StrackPreferences strackPreferences;
    /**
     * Registered in onActivityCreated for three actions. hasReceiver lets onDestroy unregister it
     * only once.
     */
    public MyReceiver myReceiver = new MyReceiver();
    public boolean hasReceiver = false;
    // 底部海拔弹窗
    public CustomDialog markDialog;
    /**
     * currentLat, currentLon, currentAlt and currentAddr are a snapshot taken when the mark dialog
     * opens. The save button writes this snapshot, so fixes that arrive while the dialog is open
     * do not change the saved point.
     */
    public MarkDao markDao;
    public double currentLat;
    public double currentLon;
    public double currentAlt;
    public String currentAddr;

    /**
     * Small map inside the mark dialog. onDestroy pauses and destroys it while the dialog still
     * exists.
     */
    public MapView thumbMapView;
    public BaiduMap thumbBaiduMap;
    public CustomDialog trackDialog;

    // 磁力传感器
    public Sensor mMag;
    // 方向传感器
    public Sensor mSdg;
    // 气压传感器
    public Sensor mPressure;

    /**
     * 指南针
     */
    public SensorManager mSensorManager;
    /**
     * Holds the negated heading in degrees. The map receives -direction, which is the heading
     * itself, and moveMapLocation reads 0 here as "no sensor heading yet".
     */
    public float direction;
    public boolean useAccelerometerSensor = false;
    /**
     * Hold the latest accelerometer and magnetic readings. The rotation-matrix step at the end of
     * onSensorChanged combines both.
     */
    public float[] accelerometerValues = new float[3];
    public float[] maneticValues = new float[3];

    /**
     * Serves two purposes: it is the largest step one updater tick may take, and it is the
     * smallest change in raw heading that onSensorChanged accepts.
     */
    public static final float MAX_ROATE_DEGREE = 1.0f;
    /**
     * mDirection is the angle the dial shows and mTargetDirection is the angle the sensors ask
     * for. mCompassViewUpdater closes the gap between them a little on each tick.
     */
    public float mDirection;
    public float mTargetDirection;
    public AccelerateInterpolator mInterpolator;
    /**
     * While true, mCompassViewUpdater returns without reposting. initData and onPause set it true,
     * and onResume clears it before posting the updater.
     */
    public boolean mStopDrawing;

    /**
     * Low-pass estimate of gravity per axis. It starts at zero and converges over the first few
     * dozen accelerometer events.
     */
    public float[] gravityAcc = new float[3];
    /**
     * Raw acceleration minus gravityAcc, which leaves the part caused by motion.
     */
    public float[] linearAcc = new float[3];
    /**
     * Speed estimate in m/s built by integrating the magnitude of linearAcc. It only grows while
     * motion is sensed and decays by 2% on each quiet event.
     */
    public float calcSpeedMs = 0f;
    /**
     * Sensor timestamp in nanoseconds of the previous accelerometer event. Zero means none has
     * arrived yet, so the first event only seeds it.
     */
    public long lastSensorTime = 0;
    /**
     * Weight kept by the old gravity value in the low-pass filter. Each new sample contributes
     * 0.2.
     */
    public final float filterAlpha = 0.8f;


    /**
     * Last accepted raw heading, used to drop changes smaller than MAX_ROATE_DEGREE. The
     * rotation-matrix path stores it in 0..360.
     */
    public float lastDegree = 0;
    /**
     * Reset to true on every accuracy callback and set false only for SENSOR_STATUS_UNRELIABLE.
     */
    public boolean accuracyNormal = true;
    /**
     * Barometer reading in hPa. Zero means no reading yet, and refreshAllDisplay skips the
     * pressure display in that case.
     */
    public float currentPressureHPa = 0;

    /**
     * Wall-clock time of the last target-heading update. It limits map and dial target updates to
     * one per 100 ms.
     */
    public long lastUpdate = 0;

    public BDAbstractLocationListener mBDLocationListener;

    /**
     * Selects the visible page. It also blocks data-group switching, which only works on the
     * compass page.
     */
    public boolean isMapMode = false;

    // 防止连续点击
    public long lastClickTime = 0;

    // 当前挂在的数据组： 0=经纬度, 1=天气, 2=日期地址, 3=日出日落
    public int mCurrentDataGroup = 0;

    /**
     * Filled from each Baidu fix. Together they key the city altitude lookup in AltitudeJson.
     */
    public String province = "";
    public String city = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * mCompassViewUpdater and its reposts run there.
     */
    public final Handler mHandler = new Handler();

    /**
     * Runs on the main looper and re-posts itself every 20 ms, so it steps the dial about once a
     * frame. The loop ends only when mStopDrawing is true (onPause, initData) or the
     * fragment is detached; onResume posts it again.
     */
    public Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mStopDrawing) {
                if (isAdded()){
                    if (mDirection != mTargetDirection) {


                        // calculate the short routine
                        float to = mTargetDirection;
                        // Picks the shorter way round. With mDirection 350 and a target of 10, to
                        // - mDirection is -340, so to becomes 370 and the dial turns +20 through
                        // 360 instead of -340.
                        if (to - mDirection > 180) {
                            to -= 360;
                        } else if (to - mDirection < -180) {
                            to += 360;
                        }

                        // limit the max speed to MAX_ROTATE_DEGREE
                        float distance = to - mDirection;
                        // The clamp only limits the distance value tested below. The step itself
                        // is the whole gap times interpolation(0.4 or 0.3).
                        // AccelerateInterpolator's default factor squares its input, so 0.3 gives
                        // 0.09: a 20 degree gap moves the dial 1.8 degrees on this tick.
                        if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                            distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                        }

                        // need to slow down if the distance is short
                        mDirection = CompassUtils.normalizeDegree(mDirection
                                + ((to - mDirection) * mInterpolator.getInterpolation(Math
                                .abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));

                        if (mGpsViewHolder.compassView != null) {
                            mGpsViewHolder.compassView.updateDirection(mDirection);
                        }
                    }

                    mHandler.postDelayed(mCompassViewUpdater, 20);
                }
            }
        }
    };
    /**
     * AltitudeManager may call this from any thread, so the work hops to the UI thread before it
     * touches views. accuracyText is ignored. getActivity() is only called while the callback is
     * registered, between onResume and onPause.
     */
    public AltitudeManager.AltitudeCallback mAltCallback =
            (altitude, accuracyText) -> getActivity().runOnUiThread(() -> {
                updateAltitudeUI(altitude);
                refreshMapPanelData();
            });
    /**
     * Registered at GAME rate, which is faster than the other sensors, so the speed integration
     * gets small dt steps.
     */
    public Sensor accelerometerSensor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Baidu map SDK is initialised before inflation, because the layout holds a MapView.
        SDKInitializer.initialize(App.getContext());
        View view = inflater.inflate(R.layout.gps_root_fragment, container, false);
        // From here on, every view is reached through this holder, so it must exist before any
        // init step below runs.
        mGpsViewHolder = new GpsViewHolder(view);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preference objects are built first because initData (through
        // refreshDataGroupVisibility), initBDLocation and the display helpers all read them.
        preferences = new Preferences(getContext());
        compassPreferences = new CompassPreferences(getContext());
        strackPreferences = new StrackPreferences(getContext());

        // Order matters. initSensorManager starts the accelerometer and barometer, initData stops
        // the dial loop and fills in the dates, and ininMapUI configures mBaiduMap. After that,
        // initBDLocation starts a Baidu fix and initGPSServices prepares the manager that onResume
        // uses to request GPS updates.
        initSensorManager();
        initData();
        ininMapUI();
        initBDLocation();
        initGPSServices();
        initWeather();

        // isMapMode is false on first creation, so this shows the compass page, pauses the map
        // view and runs refreshAllDisplay.
        switchViewMode(isMapMode);
        initOnClick();

        // "compass_run" re-registers the orientation sensor, the auto-update action re-applies the
        // location intervals, and the weather action reloads sunrise, moon and pressure data.
        IntentFilter filter = new IntentFilter();
        filter.addAction("compass_run");
        filter.addAction("com.taltedex.compass.weather.action.weather.update");
        filter.addAction("com.taltedex.compass.autoUpate.info");
        this.getActivity().registerReceiver(myReceiver, filter);
        hasReceiver = true;

        // Only warns the user. The permission request itself comes from the address-text click
        // handler that getLocationError installs.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "请打开定位权限", Toast.LENGTH_LONG).show();
        }

        updateTheme();

    }


    /**
     * Reads an int from the private preferences file "theme". The value 0 selects gps_compass_bg,
     * 1 selects gps_compass_bg1, and any other value, including negatives, falls through to
     * gps_compass_bg2.
     */
    public void updateTheme() {
        int theme = getContext().getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0);


        if (theme == 0) {
            mGpsViewHolder.compassView.setCompassDrawable(getContext().getDrawable(R.drawable.gps_compass_bg));
        } else if (theme == 1) {
            mGpsViewHolder.compassView.setCompassDrawable(getContext().getDrawable(R.drawable.gps_compass_bg1));
        } else {
            mGpsViewHolder.compassView.setCompassDrawable(getContext().getDrawable(R.drawable.gps_compass_bg2));
        }

    }


    // ==================== 点击事件统一注册 ====================

    private void initOnClick() {
        // handleAllClick switches on view id, so a button registered here only acts if its id
        // matches one of that method's cases.
        View.OnClickListener listener = v -> handleAllClick(v.getId());

        // 地图层按钮
        mGpsViewHolder.mapChangeIcon.setOnClickListener(listener);
        mGpsViewHolder.mapSettingBt.setOnClickListener(listener);
        mGpsViewHolder.mapLocationBt.setOnClickListener(listener);
        mGpsViewHolder.mapTrackStartBt.setOnClickListener(listener);
        mGpsViewHolder.mapTrackRecordBt.setOnClickListener(listener);

        // 指南针层按钮
        mGpsViewHolder.compassChangeIcon.setOnClickListener(listener);
        mGpsViewHolder.compassSettingBt.setOnClickListener(listener);
        mGpsViewHolder.compassLocationBt.setOnClickListener(listener);
        mGpsViewHolder.compassTrackStartBt.setOnClickListener(listener);
        mGpsViewHolder.compassTrackRecordBt.setOnClickListener(listener);

        // 底部数据区域：点击切换组
        mGpsViewHolder.latlngLayout.setOnClickListener(listener);
        mGpsViewHolder.weatherLayout.setOnClickListener(listener);
        mGpsViewHolder.dateAddrLayout.setOnClickListener(listener);
        mGpsViewHolder.sunmoonLayout.setOnClickListener(listener);
    }


    // ==================== 地图初始化 ====================

    private void ininMapUI() {
        // The map starts at zoom 18 in normal mode. It uses the NORMAL location mode with
        // direction shown and a null icon, so the SDK's default location marker is used.
        mBaiduMap = mGpsViewHolder.mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(config);

        // The two map-type labels work as a toggle. The selected one gets the selected drawable
        // and white text, and the other loses its background and turns grey.
        mGpsViewHolder.tvMapNormal.setOnClickListener(v -> {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mGpsViewHolder.tvMapNormal.setBackgroundResource(R.drawable.track_item_selected);
            mGpsViewHolder.tvMapSatellite.setBackground(null);
            mGpsViewHolder.tvMapNormal.setTextColor(0xFFFFFFFF);
            mGpsViewHolder.tvMapSatellite.setTextColor(0xFF6A768E);
        });
        mGpsViewHolder.tvMapSatellite.setOnClickListener(v -> {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mGpsViewHolder.tvMapSatellite.setBackgroundResource(R.drawable.track_item_selected);
            mGpsViewHolder.tvMapNormal.setBackground(null);
            mGpsViewHolder.tvMapSatellite.setTextColor(0xFFFFFFFF);
            mGpsViewHolder.tvMapNormal.setTextColor(0xFF6A768E);
        });
    }


    // ==================== 地图/指南针切换 ====================

    private void switchViewMode(boolean toMap) {
        // Keeps MapView's lifecycle in step with its visibility: onResume when the map page is
        // shown, onPause when it is hidden.
        isMapMode = toMap;

        if (toMap) {
            mGpsViewHolder.layoutMapPage.setVisibility(View.VISIBLE);
            mGpsViewHolder.layoutCompassPage.setVisibility(View.GONE);
            if (mGpsViewHolder.mMapView != null) {
                mGpsViewHolder.mMapView.onResume();
            }

            if (mBDLocation != null) {
                // The map recentres 100 ms later. mBDLocation is read when the runnable runs, not
                // when it is posted, so a newer fix in between is the one used.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveMapLocation(mBDLocation);
                        LatLng ll = new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude());
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 18));
                    }
                }, 100);
            }
        } else {
            mGpsViewHolder.layoutMapPage.setVisibility(View.GONE);
            mGpsViewHolder.layoutCompassPage.setVisibility(View.VISIBLE);
            if (mGpsViewHolder.mMapView != null) {
                mGpsViewHolder.mMapView.onPause();
            }
        }

        // Refreshes both pages after the switch. The map panel and the compass panel read the same
        // shared fields.
        refreshAllDisplay();
    }

    /**
     * Showing the fragment again restarts the Baidu client through initBDLocation, which replaces
     * any old client. Hiding it only stops the client. Sensors and GPS updates are left as they
     * are.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 页面重新显示时重新定位
            initBDLocation();
        } else {
            // 页面隐藏时停止定位
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * Setting mStopDrawing here keeps the dial loop idle until onResume clears it. The date and
     * weekday come from the device calendar at the moment this runs.
     */
    private void initData() {
        mDirection = 0;
        mTargetDirection = 0;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;

        Calendar calendar = Calendar.getInstance();
        String strWeek = DataFormatManager.DayOfXingqiDisplay(calendar.get(Calendar.DAY_OF_WEEK));

        mGpsViewHolder.dateText.setText(CalendarUtils.ymdFormat.format(calendar.getTime()));
        mGpsViewHolder.weekText.setText(strWeek);
        mGpsViewHolder.singleDateText.setText(CalendarUtils.ymdFormat.format(calendar.getTime()));
        mGpsViewHolder.singleWeekText.setText(strWeek);
        // 恢复数据组显示
        refreshDataGroupVisibility();
    }


    // ==================== 刷新所有 UI ====================

    private void refreshAllDisplay() {
        // Returns early before onActivityCreated has built strackPreferences, or when the layout
        // has no trackRecordBt.
        if (strackPreferences == null || mGpsViewHolder.trackRecordBt == null) return;

        // 轨迹录制开关
        if (strackPreferences.isTrackOpen()) {
            mGpsViewHolder.trackRecordBt.setVisibility(View.VISIBLE);
            mGpsViewHolder.compassTrackRecordBt.setVisibility(View.VISIBLE);
        } else {
            mGpsViewHolder.trackRecordBt.setVisibility(View.GONE);
            mGpsViewHolder.compassTrackRecordBt.setVisibility(View.GONE);
        }

        // 刷新海拔UI
        if (AltitudeManager.getInstance() != null) {
            updateAltitudeUI(AltitudeManager.getInstance().getAltitude());
        }

        // 刷新气压UI
        if (currentPressureHPa != 0) {
            updatePressureDisplay(currentPressureHPa, false);
        }

        // 刷新地址和经纬度
        if (latitude != 0.0 || longitude != 0.0) {
            // A latitude and longitude of exactly zero count as no fix, so the placeholders stay.
            setAddrStrLatLon();
        }

        // 刷新地图面板数据
        refreshMapPanelData();

        // 恢复数据组显示
        refreshDataGroupVisibility();
    }

    /**
     * 点击切换下一组数据
     * 0=经纬度 → 1=天气 → 2=日期地址 → 3=日出日落 → 0...
     */
    private void switchNextDataGroup() {
        // Debounce: a tap within 500 ms of the last accepted tap is ignored. The timestamp is
        // updated before the map-mode and show-all checks, so even rejected taps restart the
        // window.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) return;
        lastClickTime = now;

        if (isMapMode) return;
        if (strackPreferences.getShowAllData()) return;

        // Cycles 0→1→2→3→0. From group 3, (3 + 1) % 4 gives 0.
        mCurrentDataGroup = (mCurrentDataGroup + 1) % 4;
        refreshDataGroupVisibility();
    }

    /**
     * 根据sp配置 + 当前数据组索引 控制显示
     */
    private void refreshDataGroupVisibility() {
        // With show-all on, the full info layout and moon-phase row appear and the single-group
        // container is hidden. Otherwise the container is shown and only the layout that matches
        // mCurrentDataGroup is visible.
        boolean showAll = strackPreferences.getShowAllData();

        if (showAll) {
            mGpsViewHolder.allInfoLayout.setVisibility(View.VISIBLE);
            mGpsViewHolder.moonphaseLayout.setVisibility(View.VISIBLE);

            if (mGpsViewHolder.stubGroupContainer.getVisibility()==View.VISIBLE){
                mGpsViewHolder.stubGroupContainer.setVisibility(View.GONE);
            }
        } else {
            mGpsViewHolder.allInfoLayout.setVisibility(View.GONE);
            mGpsViewHolder.moonphaseLayout.setVisibility(View.GONE);

            if (mGpsViewHolder.stubGroupContainer.getVisibility()!=View.VISIBLE){
                mGpsViewHolder.stubGroupContainer.setVisibility(View.VISIBLE);
            }

            setSingleGroupVis(mGpsViewHolder.latlngLayout, mCurrentDataGroup == 0);
            setSingleGroupVis(mGpsViewHolder.weatherLayout, mCurrentDataGroup == 1);
            setSingleGroupVis(mGpsViewHolder.dateAddrLayout, mCurrentDataGroup == 2);
            setSingleGroupVis(mGpsViewHolder.sunmoonLayout, mCurrentDataGroup == 3);
        }
    }

    /**
     * A null view is skipped, so a layout without one of the four groups does not throw.
     */
    private void setSingleGroupVis(View v, boolean visible) {
        if (v == null) return;
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    /**
     * Only the accelerometer and barometer are registered here. The magnetic and orientation
     * sensors are first registered in registerSensorManager, which onResume runs.
     */
    private void initSensorManager() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometerSensor != null) {
            mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (mPressure != null) {
            mSensorManager.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Orientation and pressure events are handled and return inside the type chain. Accelerometer
     * and magnetic events fall through to the shared code after it, and any other type returns at
     * once.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event == null || event.sensor == null) {
            return;
        }

        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER||type == Sensor.TYPE_MAGNETIC_FIELD){

        }else if (type == Sensor.TYPE_ORIENTATION) {
            // TYPE_ORIENTATION delivers the azimuth in degrees directly in values[0], so no
            // rotation matrix is needed on this path.
            useAccelerometerSensor = false;
            float rawDegree = event.values[0];
            // Changes under one degree are dropped: with lastDegree 90, a reading of 90.6 is
            // ignored.
            if (Math.abs(rawDegree - lastDegree) < MAX_ROATE_DEGREE) return;
            lastDegree = rawDegree;
            // The dial is turned opposite to the heading. The map receives -direction, which gives
            // back the raw heading.
            direction = rawDegree * -1.0f;

            long now = System.currentTimeMillis();
            // At most one target update every 100 ms. Readings that pass the one-degree filter in
            // between still update lastDegree and direction.
            if (now - lastUpdate > 100) {
                lastUpdate = now;
                mTargetDirection = CompassUtils.normalizeDegree(direction);
                if (mBaiduMap != null) {
                    locData = new MyLocationData.Builder()
                            .accuracy(mCurrentAccracy)
                            .direction(-direction)
                            .latitude(latitude).longitude(longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                }
            }
            return;
        } else if (type == Sensor.TYPE_PRESSURE) {
            // Android reports TYPE_PRESSURE in hPa, which is the unit convertPressureUnit expects.
            currentPressureHPa = event.values[0];
            updatePressureDisplay(currentPressureHPa, false);
            return;
        } else {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
            // Exponential low-pass filter. With a steady 9.81 on z starting from zero, the
            // estimate reads 1.962 after one event and 3.532 after two.
            gravityAcc[0] = filterAlpha * gravityAcc[0] + (1 - filterAlpha) * event.values[0];
            gravityAcc[1] = filterAlpha * gravityAcc[1] + (1 - filterAlpha) * event.values[1];
            gravityAcc[2] = filterAlpha * gravityAcc[2] + (1 - filterAlpha) * event.values[2];

            // Subtracting the gravity estimate leaves motion-only acceleration, the high-pass
            // counterpart of the filter above.
            linearAcc[0] = event.values[0] - gravityAcc[0];
            linearAcc[1] = event.values[1] - gravityAcc[1];
            linearAcc[2] = event.values[2] - gravityAcc[2];



            // Event timestamps are in nanoseconds. The first event only seeds lastSensorTime,
            // because there is no interval to integrate yet.
            long t = event.timestamp;
            if (lastSensorTime == 0) {
                lastSensorTime = t;
                return;
            }
            // Converts nanoseconds to seconds: a 20,000,000 ns gap gives dt = 0.02.
            double dt = (t - lastSensorTime) / 1_000_000_000.0;
            lastSensorTime = t;

            float mag = (float) Math.sqrt(
                    linearAcc[0] * linearAcc[0] +
                            linearAcc[1] * linearAcc[1] +
                            linearAcc[2] * linearAcc[2]
            );

            // Above 0.15 m/s² the magnitude is integrated, so a 0.5 reading over 0.02 s adds 0.01
            // m/s. Below the threshold the speed shrinks by 2% per event instead.
            if (mag > 0.15f) {
                calcSpeedMs += mag * dt;
            } else {
                calcSpeedMs *= 0.98f;
            }

            // Converts m/s to km/h: 2.5 m/s becomes 9, shown as "9 km/h".
            float finalKm = calcSpeedMs * 3.6f;
            String speedShow = dFormat.format(finalKm) + " km/h";
            // 仅无GPS时展示传感器估算速度
            String realTxt = mGpsViewHolder.currSpeedText.getText().toString()
                    .replace("当前速度：", "");
            // The estimate is written only while the shown text, without its prefix, starts with
            // "0 km/h". Once a nonzero estimate such as "9 km/h" is shown, later estimates stop
            // landing until some writer puts a zero value back.
            if (realTxt.startsWith("0 km/h")) {
                mGpsViewHolder.currSpeedText.setText("当前速度：" + speedShow);
            }
        }

        // Shows the field strength as the vector length, rounded to the nearest µT: readings of
        // (30, 0, 40) give 50.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            maneticValues = event.values;

            try {
                int intensity = (int) Math.rint(Math.sqrt(maneticValues[0]
                        * maneticValues[0] + maneticValues[1]
                        * maneticValues[1] + maneticValues[2]
                        * maneticValues[2]));
                mGpsViewHolder.currMagneticText.setText("当前磁场：" + intensity + "μT");
            } catch (Exception e) {
               e.printStackTrace();
            }
        }





        // Runs after both accelerometer and magnetic events and combines the latest array of each.
        // getOrientation puts the azimuth in radians into values[0].
        float[] R = new float[9];
        float[] values = new float[3];
        SensorManager.getRotationMatrix(R, null, accelerometerValues, maneticValues);
        SensorManager.getOrientation(R, values);
        
        // 计算航向角（-180到180）
        float rawDegree = (float) Math.toDegrees(values[0]);
        
        // rawDegree is in -180..180, while lastDegree is stored in 0..360 after the wrap below. A
        // heading of -10 is therefore compared against 350.
        if (Math.abs(rawDegree - lastDegree) < MAX_ROATE_DEGREE) return;

        lastDegree = rawDegree;

        // Moves the angle into 0..360: -90 becomes 270.
        if (lastDegree < 0) {
            lastDegree += 360;
        }

        direction = lastDegree * -1.0f;


        long now = System.currentTimeMillis();
        // Same 100 ms throttle and map update as the orientation path, so both sensor sources
        // drive the dial and the map marker alike.
        if (now - lastUpdate > 100) {
            lastUpdate = now;
            mTargetDirection = CompassUtils.normalizeDegree(direction);
            if ( mBaiduMap != null) {
                locData = new MyLocationData.Builder()
                        .accuracy(mCurrentAccracy)
                        .direction(-direction)
                        .latitude(latitude).longitude(longitude).build();
                mBaiduMap.setMyLocationData(locData);
            }
        }

    }




    /**
     * Only an unreliable status clears accuracyNormal. High, medium and low all leave it true.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        accuracyNormal = true;
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
        } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
        } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
        } else if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            accuracyNormal = false;
        }
    }

    /**
     * First resets every sun and moon field to "- -". Those placeholders stay when there is no
     * cached weather, the list is empty, or its first set is null.
     */
    public void initWeather() {
        if (mGpsViewHolder == null || mGpsViewHolder.tvSunset == null) return;
        mGpsViewHolder.tvSunset.setText("- -");
        mGpsViewHolder.tvSunrise.setText("- -");
        mGpsViewHolder.tvMoonrise.setText("- -");
        mGpsViewHolder.tvMoonset.setText("- -");
        mGpsViewHolder.moonValueText.setText("- -");
        // 单组数据区域也重置一遍
        mGpsViewHolder.singleSunrise.setText("- -");
        mGpsViewHolder.singleSunset.setText("- -");
        mGpsViewHolder.singleMoonrise.setText("- -");
        mGpsViewHolder.singleMoonset.setText("- -");


        List<WeatherSet> lstWeathers = LocalWeatherManager.getAllWeather(getContext());

        if (lstWeathers != null && lstWeathers.size() > 0) {
            WeatherSet weatherSet = lstWeathers.get(0);
            if (weatherSet != null) {
                WeatherCurrentCondition weatherCurrentCondition = weatherSet.getWeatherCurrentCondition();
                if (weatherCurrentCondition != null) {
                    // 气压
                    String pressureStr = weatherCurrentCondition.getPressure();
                    if (!StringUtil.isNullOrEmpty(pressureStr)) {
                        // A non-numeric pressure string throws NumberFormatException out of
                        // initWeather, because nothing here catches it.
                        float pressure = Float.parseFloat(pressureStr);
                        updatePressureDisplay(pressure, true);
                    }
                    mGpsViewHolder.singleWeatherText.setText(weatherCurrentCondition.getCondition());
                    mGpsViewHolder.singleTempText.setText(weatherCurrentCondition.getTemp() + "℃");
                    mGpsViewHolder.singleBodyTempText.setText(weatherCurrentCondition.getRealFeel() + "℃");
                    mGpsViewHolder.singleWindText.setText(weatherCurrentCondition.getWinddirect());
                    mGpsViewHolder.singleHumidityText.setText(weatherCurrentCondition.getHumidity() + "%");
                }
                WeatherForecastCondition weatherForecastCondition = null;
                List<WeatherForecastCondition> lstForecast = weatherSet.getWeatherForecastConditions();
                // Stops at the first forecast whose day offset from now is 0. If none matches, the
                // loop ends holding the last entry. A null entry keeps forecastDate at now before
                // the offset check.
                for (int i = 0; i < lstForecast.size(); i++) {
                    weatherForecastCondition = lstForecast.get(i);
                    Date forecastDate = new Date();
                    if (weatherForecastCondition != null) {
                        try {
                            forecastDate = CalendarUtils.ymdFormat.parse(weatherForecastCondition.getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    int index = CalendarUtils.getDayOffset(forecastDate, new Date());
                    if (index == 0) {
                        break;
                    }


                }
                // A null entry here, possible when the loop broke on one, leaves the sun and moon
                // placeholders in place.
                if (weatherForecastCondition != null) {
                    String moonphase = weatherForecastCondition.getMoonphase();
                    mGpsViewHolder.moonValueText.setText(moonphase);
                    mGpsViewHolder.singleMoonValueText.setText(moonphase);
                    String sunrise = weatherForecastCondition.getSunrise();
                    String sunset = weatherForecastCondition.getSunset();
                    String moonrise = weatherForecastCondition.getMoonrise();
                    String moonset = weatherForecastCondition.getMoonset();

                    mGpsViewHolder.tvSunset.setText(CalendarUtils.getHourAndMinByDate(sunset));
                    mGpsViewHolder.tvSunrise.setText(CalendarUtils.getHourAndMinByDate(sunrise));
                    // 单组区域同步
                    mGpsViewHolder.singleSunset.setText(CalendarUtils.getHourAndMinByDate(sunset));
                    mGpsViewHolder.singleSunrise.setText(CalendarUtils.getHourAndMinByDate(sunrise));


                    // moonset may hold two comma-separated times. The first is used while it is
                    // still in the future, otherwise the second. isFirst records which index was
                    // chosen so moonrise takes the same one.
                    boolean isFirst = false;
                    if (!StringUtil.isNullOrEmpty(moonset) && moonset.contains(",")) {
                        String[] moonsets = moonset.split(",");
                        if (moonsets != null && moonsets.length > 1) {
                            moonset = moonsets[0];
                            isFirst = true;
                            try {
                                Date moonsetDate = CalendarUtils.ymdhmsFormat.parse(moonset);
                                long lastTime = moonsetDate.getTime();
                                // If the first moonset has already passed, both moonset and
                                // moonrise switch to their second values. A parse failure leaves
                                // isFirst true and the first values in use.
                                if (lastTime <= System.currentTimeMillis()) {
                                    isFirst = false;
                                    moonset = moonsets[1];
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A moonrise without a comma is used as it is, whichever index moonset chose.
                    if (!StringUtil.isNullOrEmpty(moonrise) && moonrise.contains(",")) {
                        String[] moonrises = moonrise.split(",");
                        if (moonrises != null && moonrises.length > 1) {
                            if (isFirst) {
                                moonrise = moonrises[0];
                            } else {
                                moonrise = moonrises[1];
                            }
                        }
                    }
                    // Both times are parsed before any text is set, so if either parse fails the
                    // moonrise and moonset fields keep "- -".
                    try {
                        Date moonsetDate = CalendarUtils.ymdhmsFormat.parse(moonset);
                        Date moonriseDate = CalendarUtils.ymdhmsFormat.parse(moonrise);
                        mGpsViewHolder.tvMoonrise.setText(CalendarUtils.hmFormat.format(moonriseDate));
                        mGpsViewHolder.tvMoonset.setText(CalendarUtils.hmFormat.format(moonsetDate));
                        // 单组区域同步
                        mGpsViewHolder.singleMoonrise.setText(CalendarUtils.hmFormat.format(moonriseDate));
                        mGpsViewHolder.singleMoonset.setText(CalendarUtils.hmFormat.format(moonsetDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }


            }
        }
    }


    /**
     * Unit 0 divides by 10, giving kPa; 1 divides by 1.33322, giving mmHg; 2 and any other value
     * keep hPa. For 1013.25 hPa these show "101.3kPa", "760mmHg" and "1013.2hPa".
     */
    private String convertPressureUnit(float hPa) {
        int unit = strackPreferences.getPressUnit();
        switch (unit) {
            case 0:// KPa
                return dFormat.format(hPa / 10.0f) + "kPa";
            case 1:// mmHg
                return dFormat.format(hPa / 1.33322f) + "mmHg";
            case 2:// hPa
            default:
                return dFormat.format(hPa) + "hPa";
        }
    }


    /**
     * Restarts the Baidu client, builds the GPS manager if it is missing, shows the last known GPS
     * fix, then requests updates every 60 s, or every 1 s with the NMEA listener when auto-update
     * is on. Any exception, including a missing permission, is only printed.
     */
    @SuppressLint("MissingPermission")
    public void location(Context context) {
        initBDLocation();
        try {
            if (mGPSLocationManager == null) {
                initGPSServices();
            }
            if (mGPSLocationProvider != null) {
                Location location = mGPSLocationManager.getLastKnownLocation(mGPSLocationProvider);
                updateGPSLocation(location);
                // A null preferences object takes the 1 s branch, the same as auto-update on.
                if (preferences != null && !preferences.isAutoUpdateInfo()) {
                    mGPSLocationManager.requestLocationUpdates(mGPSLocationProvider, 60000, 0,
                            mGPSLocationListener);
                } else {
                    mGPSLocationManager.requestLocationUpdates(mGPSLocationProvider, 1000, 0,
                            mGPSLocationListener);
                    registerGPSLocationManager(getContext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops and drops any previous client first, so repeated calls leave a single running client
     * with a fresh listener.
     */
    private void initBDLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        try {
            // Built on the application context, so the client does not hold on to the activity.
            mLocationClient = new LocationClient(getContext().getApplicationContext());

            BDAbstractLocationListener mLocationListener = new MyBDLocationListener();
            mBDLocationListener = mLocationListener;
            mLocationClient.registerLocationListener(mLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            option.setCoorType("bd09ll");//设置返回的定位结果坐标系
            option.setIsNeedAddress(true);

            option.setOpenGps(true);
            option.setIsNeedAltitude(true);
            option.openGps = true;
            option.setOpenGnss(true);
            // With auto-update on, the client rescans every 2000 ms. Otherwise it asks for a
            // single fix, and onReceiveLocation also stops the client after that fix.
            if (preferences!=null&&preferences.isAutoUpdateInfo()){
                option.setScanSpan(2000);
            }else {
                option.setOnceLocation(true);
            }


            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The heading comes from direction when a sensor has set it. A value of exactly 0 falls back
     * to the direction carried in the Baidu fix.
     */
    private void moveMapLocation(BDLocation location) {
        if (mBaiduMap != null && location != null) {
            MyLocationData od = new MyLocationData.Builder()
                    // 精确度
                    .accuracy(location.getRadius())
                    // 方向
                    .direction(direction == 0f ? location.getDirection() : -direction)
                    // 纬度
                    .latitude(location.getLatitude())
                    // 经度
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(od);
        }
    }

    /**
     * The update is posted to the address view's queue, so callers on any thread, such as the
     * geocoder callback, update views on the UI thread.
     */
    private void setAddrStrLatLon() {
        try {
            mGpsViewHolder.addrStrText.post(new Runnable() {
                @Override
                public void run() {
                    // An empty address keeps the old text and any permission click handler. A real
                    // address also removes the handler that getLocationError installed.
                    if (!StringUtil.isNullOrEmpty(address)) {
                        mGpsViewHolder.addrStrText.setText(address);
                        mGpsViewHolder.singleAddrStrText.setText(address);
                        mGpsViewHolder.addrStrText.setOnClickListener(null);
                        mGpsViewHolder.singleAddrStrText.setOnClickListener(null);
                        mGpsViewHolder.singleAddrStrText.setClickable(false);
                    }
                    // latlngType 0 selects DMS formatting. The sign is split off into a hemisphere
                    // label: a latitude of -33.9 shows the south label with 33.9.
                    boolean isDMS = strackPreferences.getLatlngType() == 0;
                    if (latitude < 0) {
                        mGpsViewHolder.tvLatitude.setText(getContext().getResources().getString(R.string.s_latitude));
                        mGpsViewHolder.tvLatitudeVal.setText(CompassUtils.getLocationString(-latitude, isDMS));
                        mGpsViewHolder.singleLatitudeVal.setText(CompassUtils.getLocationString(-latitude, isDMS));
                    } else {
                        mGpsViewHolder.tvLatitude.setText(getContext().getResources().getString(R.string.n_latitude));
                        mGpsViewHolder.tvLatitudeVal.setText(CompassUtils.getLocationString(latitude, isDMS));
                        mGpsViewHolder.singleLatitudeVal.setText(CompassUtils.getLocationString(latitude, isDMS));
                    }
                    if (longitude < 0) {
                        mGpsViewHolder.tvLongitude.setText(getContext().getResources().getString(R.string.w_longitude));
                        mGpsViewHolder.tvLongitudeVal.setText(CompassUtils.getLocationString(-longitude, isDMS));
                        mGpsViewHolder.singleLongitudeVal.setText(CompassUtils.getLocationString(-longitude, isDMS));
                    } else {
                        mGpsViewHolder.tvLongitude.setText(getContext().getResources().getString(R.string.e_longitude));
                        mGpsViewHolder.tvLongitudeVal.setText(CompassUtils.getLocationString(longitude, isDMS));
                        mGpsViewHolder.singleLongitudeVal.setText(CompassUtils.getLocationString(longitude, isDMS));
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only acts when fine location is not granted. The address text then becomes a permission
     * prompt and the coordinates show "- -". With the permission granted it changes nothing.
     */
    private void getLocationError() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mGpsViewHolder.addrStrText.post(new Runnable() {
                @Override
                public void run() {
                    mGpsViewHolder.addrStrText.setText("点击此处或在手机设置中，开启定位权限");
                    mGpsViewHolder.addrStrText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Visitor mode shows the visitor dialog and stops without asking for
                            // permission.
                            if (compassPreferences.isVisitorMode()) {
                                AgreementUtils.showVisitorDialog(getContext());
                                return;
                            }
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // When isLocationPermissionShow is set, the in-page permission
                                // panel appears; otherwise a toast shows. Either way, request code
                                // 82 is sent, and onRequestPermissionsResult matches it.
                                if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                                    mGpsViewHolder.permissionDialog.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                }
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 82);
                            }
                        }
                    });
                    // Same prompt and handler as the full-layout address, so the single-group
                    // panel can also trigger the request.
                    mGpsViewHolder.singleAddrStrText.setText("点击此处或在手机设置中，开启定位权限");
                    mGpsViewHolder.singleAddrStrText.setClickable(true);
                    mGpsViewHolder.singleAddrStrText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (compassPreferences.isVisitorMode()) {
                                AgreementUtils.showVisitorDialog(getContext());
                                return;
                            }
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                                    mGpsViewHolder.permissionDialog.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                }
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 82);
                            }
                        }
                    });
                    mGpsViewHolder.tvLatitudeVal.setText("- -");
                    mGpsViewHolder.tvLongitudeVal.setText("- -");
                    mGpsViewHolder.singleLatitudeVal.setText("- -");
                    mGpsViewHolder.singleLongitudeVal.setText("- -");
                }
            });
        }
    }
    /**
     * Each initBDLocation call creates a new instance, and it writes straight into the fragment's
     * shared location fields.
     */
    public class MyBDLocationListener extends BDAbstractLocationListener {

        private MyBDLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // For the app channel that matches this literal, the client stops after every fix,
            // whatever the auto-update setting.
            if (MyUtils.getAppChannel(getContext()).equals("vivo")) {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
            // A null fix goes to getLocationError, and that only changes the UI when permission is
            // missing.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddrStr();
                mCurrentAccracy = location.getRadius();

                // Double.toString uses E notation below 0.001 in magnitude, so a near-zero
                // latitude such as 1.0E-4 counts as a failed fix. The shared latitude, longitude
                // and address are already overwritten by then, but mBDLocation and the map are
                // not.
                String lat = String.valueOf(latitude);

                if (!StringUtil.isNullOrEmpty(lat) && lat.contains("E")) {
                    getLocationError();
                    return;
                }

                mBDLocation = location;
                moveMapLocation(mBDLocation);

                // The radius is cut to whole metres. A radius under one metre gives 0 and keeps
                // the previous text in both the accuracy and altitude-accuracy fields.
                int radius = (int) location.getRadius();// 获取半径
                if (radius != 0){
                    String radiusText = radius + "米";
                    mGpsViewHolder.mapAccuracyVal.setText(radiusText);
                    mGpsViewHolder.altitudeValueText.setText(radiusText);
                }


                // Feeds altitude only when it is not Double.MIN_VALUE and the location type is 61
                // or 161.
                int locType = location.getLocType();
                if (location.getAltitude() != Double.MIN_VALUE
                        && (locType == 61 || locType == 161)) {
                    AltitudeManager.getInstance().feedBaiduLocation(location);
                }

                // The Baidu speed is shown unscaled as km/h. It is written only while the speed
                // text still contains "--", so once the GPS or sensor path has written a value,
                // Baidu speed no longer shows.
                float speed = location.getSpeed();
                float speedKm = speed; // km/h
                String speedText = speedKm < 0.1f ? "0 km/h"
                        : dFormat.format(speedKm) + " km/h";
                if (mGpsViewHolder.currSpeedText.getText().
                        toString().contains("--")) {
                    mGpsViewHolder.currSpeedText.setText("当前速度：" + speedText);
                }

                if (!StringUtil.isNullOrEmpty(lat) && !lat.contains("E")) {
                    // Runs a reverse geocode only when the fix carries no address. A new GeoCoder
                    // is made for each such fix, and its callback fills address and refreshes the
                    // coordinate panel.
                    if (StringUtil.isNullOrEmpty(address)) {
                        GeoCoder geoCoder = GeoCoder.newInstance();
                        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult result) {
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                        address = result.getAddress();
                                        setAddrStrLatLon();
                                    }
                                }
                            }
                        });
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(new LatLng(latitude, longitude)));
                    }
                }
                // A missing province or city goes to getLocationError. Otherwise the city
                // altitude, when AltitudeJson has one, seeds AltitudeManager unless hasGPSAltitude
                // is set. A non-numeric altitude string throws from parseFloat.
                province = location.getProvince();
                city = location.getCity();

                if (StringUtil.isNullOrEmpty(province) || StringUtil.isNullOrEmpty(city)) {
                    getLocationError();
                } else {
                    String altitudeInfo = AltitudeJson.getAltitude(province, city);
                    if (!StringUtil.isNullOrEmpty(altitudeInfo) && !hasGPSAltitude) {
                        float altitude = Float.parseFloat(altitudeInfo);
                        AltitudeManager.getInstance().setCityAltitude(altitude);
                    }
                }
                setAddrStrLatLon();
            } else {
                getLocationError();
            }

            // With auto-update off the client stops after this fix, giving the single-shot mode
            // set in initBDLocation.
            if ( !preferences.isAutoUpdateInfo()) {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
        }
    }
    /**
     * Prepares the platform manager and fixes the provider to GPS_PROVIDER. It does not request
     * updates; onResume and location() do that.
     */
    private void initGPSServices() {
        mGPSLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
        criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
        mGPSLocationProvider = LocationManager.GPS_PROVIDER;

        // A disabled GPS provider only triggers a toast. The provider field stays set, so later
        // update requests still go ahead.
        boolean isGPSProviderEnabled = mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSProviderEnabled) {
            Toast.makeText(getContext(), R.string.gps, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Platform GPS path: each fix updates the coordinates and altitude through updateGPSLocation,
     * then shows speed and vertical accuracy.
     */
    public LocationListener mGPSLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateGPSLocation(location);
            // GPS speed is in m/s, and a fix without speed counts as 0. At 5 m/s the text reads
            // "18 km/h", while anything under 0.1 km/h reads "0 km/h".
            float speed = location.hasSpeed() ? location.getSpeed() : 0f;
            float speedKm = speed * 3.6f;
            String speedText = speedKm < 0.1f ? "0 km/h" : dFormat.format(speedKm) + " km/h";
            mGpsViewHolder.currSpeedText.setText("当前速度：" + speedText);

            // Vertical accuracy needs API 26. On API 24 and 25 accuracy stays 0 and nothing is
            // written, and below 24 the block is skipped. An accuracy of 7.8 m shows as "7米".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                float accuracy=0f;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    accuracy = location.getVerticalAccuracyMeters();
                }
                if( !Float.isNaN(accuracy) && accuracy != 0 ){
                    String accTxt = (int)accuracy + "米";
                    mGpsViewHolder.altitudeValueText.setText(accTxt);
                    mGpsViewHolder.mapAccuracyVal.setText(accTxt);
                }

            }
        }

        // Any status other than OUT_OF_SERVICE re-reads the last known GPS fix and pushes it
        // through updateGPSLocation.
        @Override
        @SuppressLint("MissingPermission")
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (status != LocationProvider.OUT_OF_SERVICE) {
                Location location = mGPSLocationManager.getLastKnownLocation(mGPSLocationProvider);
                updateGPSLocation(location);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };
    /**
     * Reset to false by every updateGPSLocation call. The Baidu listener reads it before applying
     * a city altitude.
     */
    public boolean hasGPSAltitude = false;
    /**
     * Listens to NMEA sentences for up to 20 s to get a GGA altitude. The listener removes itself
     * after the first valid GGA sentence, after the time limit, or when the activity is finishing.
     */
    @SuppressLint("MissingPermission")
    public void registerGPSLocationManager(final Context context) {
        final long startTime = Calendar.getInstance().getTimeInMillis();
        if (mGPSLocationManager == null) {
            mGPSLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // Without fine location nothing is registered, and only the manager lookup above has
        // happened.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mNmeaListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    // NMEA timestamps and startTime are both epoch milliseconds, so the listener
                    // lives 20,000 ms from registration.
                    if (timestamp - startTime > 1000 * 20) {
                        mGPSLocationManager.removeNmeaListener(this);
                        return;
                    }
                    // context must be an Activity, because the cast throws ClassCastException for
                    // any other kind of context.
                    if (context != null && ((Activity) context).isFinishing()) {
                        mGPSLocationManager.removeNmeaListener(this);
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(message) || !CompassUtils.isValidForNmea(message)) {
                        return;
                    }

                    // Only GGA sentences, from GPS or combined GNSS, carry the altitude parsed
                    // here. Other sentence types are ignored.
                    if (message.startsWith("$GNGGA") || message.startsWith("$GPGGA")) {
                        float alt = AltitudeManager.getInstance().parseGgaAltitude(message);
                        // The float is widened to double for the NaN test, and NaN stays NaN.
                        if (!Double.isNaN(alt)) {
                            AltitudeManager.getInstance().feedNmeaAltitude(alt);
                        }
                        // Removed after the first GGA sentence even when its altitude was NaN, so
                        // only one GGA reading is ever used per registration.
                        mGPSLocationManager.removeNmeaListener(this);
                    }
                }
            };
            mGPSLocationManager.addNmeaListener(mNmeaListener);
        }
    }


    /**
     * A null location changes nothing except clearing hasGPSAltitude. The address is not touched
     * here, only the coordinates and altitude.
     */
    private void updateGPSLocation(Location location) {
        hasGPSAltitude = false;
        if (location != null) {
            final double lat = location.getLatitude();
            final double lon = location.getLongitude();

                try {
                    // Converts WGS-84 GPS coordinates into Baidu's system, so they match the
                    // bd09ll fixes from the Baidu client. The result is used only when it has
                    // exactly two values.
                    double[] mars = JNITools.wgsToBaidu(lat, lon);
                    if (mars != null && mars.length == 2) {
                        // Rounds to six decimals, half up: 116.1234565 becomes 116.123457.
                        latitude = BigDecimal.valueOf(mars[0])
                                .setScale(6, RoundingMode.HALF_UP).doubleValue();
                        longitude = BigDecimal.valueOf(mars[1])
                                .setScale(6, RoundingMode.HALF_UP).doubleValue();
                    }


                    // Fixes without altitude are not fed, so AltitudeManager keeps its previous
                    // source.
                    if (location.hasAltitude()) {
                        AltitudeManager.getInstance().feedRawLocation(location);
                    }

                    setAddrStrLatLon();

                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    // ==================== 统一点击处理 ====================

    private void handleAllClick(int id) {
        // Ids come from both the map and compass layers. The four data-area ids share one case
        // that advances the group.
        switch (id) {
            // 地图层按钮
            case R.id.change_icon:
                switchViewMode(!isMapMode);
                break;
            case R.id.setting_bt:
                Intent intent = new Intent(getContext(), TrackSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.location_bt:
                showMarkDialog();
                break;
            case R.id.track_start_bt:
                Intent markListIntent = new Intent(getContext(), MarkListActivity.class);
                startActivity(markListIntent);
                break;
            case R.id.track_record_bt:
                showTrackDialog();
                break;

            // 底部数据区域：点击切换数据组
            case R.id.latlng_layout:
            case R.id.weather_layout:
            case R.id.date_addr_layout:
            case R.id.sun_moon_layout:
                switchNextDataGroup();
                break;
            default:
                break;
        }
    }


    // ==================== 海拔面板更新 ====================

    private void updateAltitudeUI(double altitude) {
        // The number is in the chosen unit with an enlarged span, followed by the unit word.
        SpannableString spannableString = buildAltitudeSpannable(altitude);
        mGpsViewHolder.currentAltitudeText.setText(spannableString);
    }


    /**
     * Altitude in feet is metres times 3.28084: 100 m shows "328.1". The coordinates are passed
     * signed here, unlike setAddrStrLatLon, which splits the sign into a hemisphere label.
     */
    private void refreshMapPanelData() {
            double alt = AltitudeManager.getInstance().getAltitude();
            String altText;
            if (strackPreferences.getAltUnit() == 0) {
                altText = dFormat.format(alt);
            } else {
                // 米转英尺
                altText = dFormat.format(alt * 3.28084);
            }
            mGpsViewHolder.mapAltitudeText.setText(altText);
            mGpsViewHolder.mapAddrText.setText(
                    StringUtil.isNullOrEmpty(address) ? "" : address);



        // 经纬度格式
        boolean isDMS = strackPreferences.getLatlngType() == 0;
        mGpsViewHolder.mapLongitudeVal.setText(CompassUtils.getLocationString(longitude, isDMS));
        mGpsViewHolder.mapLatitudeVal.setText(CompassUtils.getLocationString(latitude, isDMS));

        // 日出日落（从天气数据同步到地图面板）
        mGpsViewHolder.mapSunriseVal.setText(mGpsViewHolder.tvSunrise.getText());
        // Copies the text already in the compass panel, so the map panel only follows sunrise and
        // sunset after initWeather has filled them.
        mGpsViewHolder.mapSunsetVal.setText(mGpsViewHolder.tvSunset.getText());
    }


    /**
     * Only one mark dialog at a time. A latitude of exactly 0.0 counts as no fix and only shows a
     * toast.
     */
    private void showMarkDialog() {
        if (markDialog != null && markDialog.isShowing()) {
            return;
        }

        if (latitude == 0.0) {
            Toast.makeText(getContext(), "未定位成功！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Snapshot used by both the display and the save button, so later fixes do not change what
        // is saved.
        currentLat = latitude;
        currentLon = longitude;
        currentAlt = AltitudeManager.getInstance().getAltitude();
        currentAddr = address;
        // A new DAO is created each time the dialog opens. The save lambda captures this field's
        // value at click time.
        markDao = new MarkDao(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mark_dialog_layout, null);

        // 初始化底部地图
        thumbMapView = view.findViewById(R.id.map_thumb);
        thumbBaiduMap = thumbMapView.getMap();
        thumbBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        TextView tvMarkAlt = view.findViewById(R.id.tv_mark_alt);
        TextView tvMarkLon = view.findViewById(R.id.tv_mark_lon);
        TextView tvMarkLat = view.findViewById(R.id.tv_mark_lat);
        TextView tvMarkAddr = view.findViewById(R.id.tv_mark_addr);
        EditText etMarkName = view.findViewById(R.id.et_mark_name);
        TextView btnSaveMark = view.findViewById(R.id.btn_save_mark);

        etMarkName.setHintTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));

        // 海拔回显
        String altText;
        if (strackPreferences.getAltUnit() == 0) {
            altText = dFormat.format(currentAlt) + "米";
        } else {
            double alt = currentAlt * 3.28084;
            altText = dFormat.format(alt) + "英尺";
        }
        tvMarkAlt.setText(altText);

        // 经纬度回显
        boolean isDMS = strackPreferences.getLatlngType() == 0;
        // The absolute value is shown after a hemisphere label: a longitude of -122.4 shows the
        // west label followed by 122.4 in the chosen format.
        String lonText = getString(currentLon < 0 ? R.string.w_longitude : R.string.e_longitude) + "：" + CompassUtils.getLocationString(Math.abs(currentLon), isDMS);
        String latText = getString(currentLat < 0 ? R.string.s_latitude : R.string.n_latitude) + "：" + CompassUtils.getLocationString(Math.abs(currentLat), isDMS);
        tvMarkLon.setText(lonText);
        tvMarkLat.setText(latText);

        // 地址
        String addrText = "地点：" + (StringUtil.isNullOrEmpty(currentAddr) ? "" : currentAddr);
        tvMarkAddr.setText(addrText);


        LatLng ll = new LatLng(currentLat, currentLon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.track_map_point_icon);
        // The 0.5, 0.5 anchor centres the icon on the point instead of hanging it from the bottom.
        MarkerOptions options = new MarkerOptions()
                .position(ll)
                .icon(bitmap)
                .anchor(0.5f, 0.5f);
        thumbBaiduMap.addOverlay(options);
        thumbBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 18));

        // The name is trimmed and may be empty. The timestamp is taken at click time, not when the
        // dialog opened.
        btnSaveMark.setOnClickListener(v -> {
            String pointName = etMarkName.getText().toString().trim();
            long currentTime = System.currentTimeMillis();
            MarkPoint markPoint = new MarkPoint(
                    currentLat, currentLon, currentAlt,
                    currentAddr, pointName, currentTime);
            long result = markDao.insertMark(markPoint);
            // A result of -1 means the insert failed, and the dialog stays open so the user can
            // retry.
            if (result != -1) {
                Toast.makeText(getContext(), "足迹标记保存成功！", Toast.LENGTH_SHORT).show();
                markDialog.dismiss();
            } else {
                Toast.makeText(getContext(), "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog is built after the save listener is set. The listener reads markDialog when
        // clicked, and by then this assignment has happened.
        markDialog = new CustomDialog(getContext(), R.style.customAlertDialog);
        markDialog.setContentView(view);
        markDialog.setCanceledOnTouchOutside(true);
        markDialog.setCancelable(true);
        markDialog.show();

        // The thumbnail map is resumed after show, once its view is attached, and is paused and
        // destroyed only in onDestroy.
        thumbMapView.onResume();
    }

    /**
     * Both the compass and map panels display the value. Only barometer readings feed
     * AltitudeManager, and only when both the sea-level reference and the reading are positive.
     * Weather pressure is display-only.
     */
    private void updatePressureDisplay(float pressureHPa, boolean fromWeatherData) {
        mGpsViewHolder.pressureValueText.setText(convertPressureUnit(pressureHPa));

        // 同步更新地图面板气压
        if (mGpsViewHolder.mapPressureVal != null) {
            mGpsViewHolder.mapPressureVal.setText(convertPressureUnit(pressureHPa));
        }


        if (!fromWeatherData
                && AltitudeManager.getInstance().getSeaLevelPressure() > 0
                && pressureHPa > 0) {
            AltitudeManager.getInstance().feedBarometerPressure(pressureHPa);
        }
    }



    /**
     * Only one track dialog at a time. Each option opens its activity and dismisses the dialog,
     * and cancel just dismisses it.
     */
    private void showTrackDialog() {
        if (trackDialog != null && trackDialog.isShowing()) {
            return;
        }
        trackDialog = new CustomDialog(getContext(), R.style.customAlertDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.track_dialog_layout, null);
        trackDialog.setContentView(view);

        LinearLayout itemRecordLayout = view.findViewById(R.id.item_record_layout);
        LinearLayout itemViewLayout = view.findViewById(R.id.item_view_layout);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);

        itemRecordLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), TrackRecordMapActivity.class);
            startActivity(intent);
            trackDialog.dismiss();
        });

        itemViewLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), TrackListActivity.class);
            startActivity(intent);
            trackDialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> trackDialog.dismiss());

        trackDialog.setCanceledOnTouchOutside(true);
        trackDialog.setCancelable(true);
        trackDialog.show();
    }

    /**
     * Registers the altitude callback before the sensors so the first altitude updates reach the
     * UI. Then it restarts the dial loop, resumes the visible map, re-requests GPS updates and
     * refreshes every panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        AltitudeManager.getInstance().registerCallback(mAltCallback);
        registerSensorManager();
        mStopDrawing = false;
        // A zero delay starts the updater on the next loop pass. It keeps reposting itself until
        // onPause sets mStopDrawing.
        mHandler.postDelayed(mCompassViewUpdater, 0);

        if (isMapMode && mGpsViewHolder != null && mGpsViewHolder.mMapView != null) {
            mGpsViewHolder.mMapView.onResume();
        }

        try {
            if (mGPSLocationProvider != null && mGPSLocationManager != null) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // With neither fine nor coarse location granted, this return also skips
                    // refreshAllDisplay at the end.
                    return;
                }
                Location location = mGPSLocationManager.getLastKnownLocation(mGPSLocationProvider);
                updateGPSLocation(location);
                // The intervals match location(): 60 s with auto-update off, or 1 s plus the 20 s
                // NMEA altitude listener with it on.
                if (!preferences.isAutoUpdateInfo()) {
                    mGPSLocationManager.requestLocationUpdates(mGPSLocationProvider, 60000, 0, mGPSLocationListener);
                } else {
                    mGPSLocationManager.requestLocationUpdates(mGPSLocationProvider, 1000, 0, mGPSLocationListener);
                    registerGPSLocationManager(getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshAllDisplay();

    }

    /**
     * Registers the listeners from a new worker thread, so onResume does not wait on the
     * registration calls.
     */
    private void registerSensorManager() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                if (mSdg != null) {
                    useAccelerometerSensor = false;
                }
                // getActivity() is called from this worker thread when the manager is missing.
                if (null == mSensorManager)
                    mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                if (mMag != null)
                    mSensorManager.registerListener(GpsFragment.this, mMag, SensorManager.SENSOR_DELAY_NORMAL);
                if (mSdg != null)
                    mSensorManager.registerListener(GpsFragment.this, mSdg, SensorManager.SENSOR_DELAY_NORMAL);
                if (mPressure != null)
                    mSensorManager.registerListener(GpsFragment.this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);
                if (accelerometerSensor != null)
                    mSensorManager.registerListener(GpsFragment.this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);

            }
        };
        thread.start();
    }

    /**
     * unregisterListener(this) removes every sensor at once. The Baidu client and GPS updates
     * stop, and the altitude callback is dropped so it cannot reach views while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // A non-null provider means initGPSServices has already set mGPSLocationManager.
        if (mGPSLocationProvider != null) {
            mGPSLocationManager.removeUpdates(mGPSLocationListener);
        }
        // The updater sees this on its next tick and stops reposting.
        mStopDrawing = true;
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mGpsViewHolder != null && mGpsViewHolder.mMapView != null) {
            mGpsViewHolder.mMapView.onPause();
        }
        AltitudeManager.getInstance().unregisterCallback(mAltCallback);
    }

    /**
     * Releases everything onPause did not: the listener registration, pending handler posts, the
     * NMEA listener, the broadcast receiver, the mark dialog with its map, and the main MapView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }

        // Clears any updater post still queued, so the loop cannot run after destruction.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGPSLocationManager != null && mNmeaListener != null) {
            mGPSLocationManager.removeNmeaListener(mNmeaListener);
        }
        // hasReceiver is cleared before unregistering, so the receiver is unregistered at most
        // once.
        if (getActivity() != null && myReceiver != null && hasReceiver) {
            hasReceiver = false;
            getActivity().unregisterReceiver(myReceiver);
        }

        if (markDialog != null) {
            if (thumbMapView != null) {
                thumbMapView.onPause();
                thumbMapView.onDestroy();
            }
            markDialog.dismiss();
            markDialog = null;
        }
        if (mGpsViewHolder != null && mGpsViewHolder.mMapView != null) {
            mGpsViewHolder.mMapView.onDestroy();
        }
    }

    /**
     * Handles request code 82 from the address-text handlers. The in-page panel is hidden, and on
     * a grant the Baidu client restarts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.appFrontBack = true;
        if (requestCode == 82) {
            if (mGpsViewHolder.permissionDialog != null) {
                mGpsViewHolder.permissionDialog.setVisibility(View.GONE);
            }
            // When the system no longer offers a rationale, the flag is cleared. Later taps then
            // show a toast instead of the in-page panel.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    && compassPreferences != null) {
                compassPreferences.setLocationPermissionShow(false);
            }
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initBDLocation();
            }
        }
    }


    /**
     * Reacts to the three actions registered in onActivityCreated, on the thread that delivers the
     * broadcast.
     */
    public class MyReceiver extends BroadcastReceiver {

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Unregisters and re-registers the orientation sensor so its listener restarts at
            // NORMAL rate.
            if (action.equals("compass_run")) {
                mSensorManager.unregisterListener(GpsFragment.this, mSdg);

                if (mSdg != null)
                    mSensorManager.registerListener(GpsFragment.this, mSdg,
                            SensorManager.SENSOR_DELAY_NORMAL);
            } else if (action.equals("com.taltedex.compass.autoUpate.info")) {
                // Re-runs onResume so GPS updates are requested again at the interval for the new
                // auto-update setting. While paused, the next onResume does that.
                if (isResumed()) {
                    GpsFragment.this.onResume();
                }
                // With auto-update on, the Baidu client restarts with a 2000 ms scan. With it off,
                // the client is stopped and dropped.
                if (preferences.isAutoUpdateInfo()){
                    initBDLocation();
                }else {
                    if (mLocationClient!=null){
                        mLocationClient.stop();
                        mLocationClient = null;
                    }
                }
            } else if (action.equals("com.taltedex.compass.weather.action.weather.update")) {
                // Reloads the cached weather, then copies the new sunrise and sunset into the map
                // panel.
                initWeather();
                refreshMapPanelData();
            }

        }
    }
    /**
     * Unit 0 shows metres; any other unit converts to feet: 100 m gives "328.1英尺".
     */
    public String getAltitudeDisplayText(double altitude) {
        if (strackPreferences.getAltUnit() == 0) {
            return dFormat.format(altitude) + "米";
        } else {
            return dFormat.format(altitude * 3.28084) + "英尺";
        }
    }


    public SpannableString buildAltitudeSpannable(double altitude) {
        String altitudeText = getAltitudeDisplayText(altitude);

        // The span covers the number in the chosen unit: 100 m gives 3, covering "100" in "100米".
        String numericPart = dFormat.format(strackPreferences.getAltUnit() == 0 ? altitude : altitude * 3.28084);
        // The span length comes from the same format as the displayed number, so the unit suffix
        // is never enlarged.
        int numericLen = numericPart.length();

        // The textSize40 appearance covers only the numeric prefix; the unit keeps the view's own
        // text size.
        SpannableString spannable = new SpannableString(altitudeText);
        spannable.setSpan(
                new TextAppearanceSpan(App.getContext(), R.style.textSize40),
                0,
                numericLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }

}
