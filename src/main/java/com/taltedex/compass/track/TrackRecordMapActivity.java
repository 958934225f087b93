/*
 * Shows a live GPS track on a Baidu map while a bound TrackRecordService records points, and lets
 * the user start, pause, resume, and stop-and-save the recording. Points arrive through
 * mPointCallback and are handed to the main thread. There addTrackPointToMap draws one polyline
 * per segment plus start, end and segment-start markers, and adds to the running distance in
 * cachedTotalMeter. On bind, restoreTrackFromService redraws the points the service already holds.
 * A one-second runnable refreshes distance and time, AltitudeManager supplies altitude, and saving
 * writes the points through TrackDao on a background thread before opening the track list.
 */
package com.taltedex.compass.track;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.App;
import com.taltedex.compass.MainActivity;
import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.track.bean.TrackPoint;
import com.taltedex.compass.track.db.TrackDao;
import com.taltedex.compass.track.service.TrackRecordService;
import com.taltedex.compass.track.util.DateUtil;
import com.taltedex.compass.utils.AltitudeManager;
import com.taltedex.compass.utils.CompassUtils;
import com.teltenex.accounts.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 轨迹记录界面 Activity
 * 功能：
 * 1. 百度地图显示
 * 2. 实时绘制轨迹线+起止点图标
 * 3. 暂停/继续/停止保存轨迹
 * 4. GPS获取海拔数据
 */
public class TrackRecordMapActivity extends BaseActivity implements SensorEventListener {

    // 轨迹样式常量
    public static final int TRACK_COLOR = 0xFF56D25E;
    /**
     * Width and color are applied only when a segment's polyline is created; setPoints on an
     * existing polyline does not restyle it.
     */
    public static final int TRACK_WIDTH = 8;

    /**
     * Delay in milliseconds for postDelayed: refreshDataRunnable re-posts itself every 1000 ms
     * until removeCallbacks is called in saveTrackAndExit or onDestroy.
     */
    public static final long REFRESH_INTERVAL = 1000; // 底部面板刷新间隔
    
    // 按钮图标资源
    public static final int drawableStart = R.drawable.track_start_icon;
    /**
     * The start/pause button shows drawablePause only while recording and not paused;
     * drawableStart covers both the idle and the paused states.
     */
    public static final int drawablePause = R.drawable.track_pause_icon;

    // 视图组件
    @BindView(R.id.map_view)
    public MapView mMapView;
    @BindView(R.id.btnStart)
    public ImageView btnStart;
    @BindView(R.id.btnStopSave)
    public ImageView btnStopSave;
    /**
     * Bound to the wsdt_bt view, whose clicks are handled by onClickSwitchMap.
     */
    @BindView(R.id.wsdt_bt)
    public ImageView ivWxdt;
    @BindView(R.id.tvDis)
    public TextView tvDis;
    @BindView(R.id.tvSpeed)
    public TextView tvSpeed;
    @BindView(R.id.tvTime)
    public TextView tvTime;
    @BindView(R.id.tvAlt)
    public TextView tvAlt;

    // 核心成员
    public BaiduMap mBaiduMap;
    /**
     * Supplies the altitude unit read by updateAltitudeUI: 0 selects meters, any other value feet.
     */
    public StrackPreferences trackPreferences;
    public BitmapDescriptor startIcon;
    /**
     * All three icons are built from the same drawable in initBaseData and are recycled in
     * onDestroy.
     */
    public BitmapDescriptor segmentDotIcon; // 折线转折点图标
    public BitmapDescriptor endIcon;
    
    /**
     * Formats distance with at most two decimals, e.g. 1234.5 m divided by 1000 becomes "1.23" for
     * the km label.
     */
    public final DecimalFormat dfKm = new DecimalFormat("0.##");

    public TrackDao trackDao;
    public TrackRecordService trackService;
    public Intent trackServiceIntent;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and unbindServiceSafe; it
     * keeps unbindService from being called on a connection that is no longer bound.
     */
    public boolean isServiceBound = false;
    /**
     * Carries only the save result back from the saving thread; onDestroy drops anything still
     * queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts false whatever App.mapType holds, so the first tap on the switch button always
     * selects the satellite type.
     */
    public boolean isSatelliteMap = false;
    public boolean autoFollowMap = true;

    // 绘制核心：分段折线列表 (每个分段创建一个新的Polyline对象)
    public final List<Polyline> trackPolylineList = new ArrayList<>();
    // 当前分段折线的点集合：只用来给【当前分段折线】设置点，绝对不污染历史
    public final List<LatLng> currentSegmentPoints = new ArrayList<>();
    /**
     * Null means the current segment has no polyline yet; the next time the segment holds two
     * points a new polyline is created.
     */
    public Polyline currentPolyline; // 仅引用当前正在写入点的折线
    /**
     * lastSegmentMarker is replaced on each segment start, so at most one segment-start marker is
     * on the map.
     */
    public Marker mStartMarker, mEndMarker, lastSegmentMarker;
    /**
     * Drives only refreshDataRunnable, so removeCallbacks on it stops the panel refresh without
     * touching mainHandler.
     */
    public final Handler uiTimerHandler = new Handler(Looper.getMainLooper());
    public Runnable refreshDataRunnable;

    // 传感器（保留）
    public Sensor accelerometerSensor, mMag, mPressure;
    public SensorManager mSensorManager;
    /**
     * One-decimal format shared by the altitude label and the Baidu speed label.
     */
    public DecimalFormat dFormat = new DecimalFormat("0.#");
    // 保留全部轨迹点
    public final List<LatLng> allLatLngList = new ArrayList<>();
    // 缓存【总里程】：只在新增点位时累加
    public double cachedTotalMeter = 0.0;
    // 记录上一个算距离的点：用来计算相邻两点距离
    public LatLng lastCalcLatLng = null;
    
    public float mCurrentAccracy;
    public MyLocationData locData;
    public float[] accelerometerValues = new float[3];
    public float[] maneticValues = new float[3];

    public float lastDegree = 0;
    public float mCurrentDirection = 0;
    public double mCurrentLat = 0.0;
    public double mCurrentLon = 0.0;
    public float[] gravityAcc = new float[3];
    public float[] linearAcc = new float[3];
    public float calcSpeedMs = 0.0f;
    public long lastSensorTime = 0L;

    // GPS定位
    public LocationManager mGPSLocationManager;
    public String mGPSLocationProvider;
    /**
     * Kept in a field so onDestroy can remove the NMEA listener if it is still registered.
     */
    private OnNmeaMessageListener mNmeaListener;

    public final float filterAlpha = 0.8f;
    
    /**
     * AltitudeManager may call this off the main thread, so the label update is posted with
     * runOnUiThread; it is registered in onResume and unregistered in onPause, so altitude only
     * refreshes while the screen is in the foreground.
     */
    public AltitudeManager.AltitudeCallback mAltCallback = (altitude, state) -> runOnUiThread(() -> {
        updateAltitudeUI(altitude);
    });
    /**
     * Converts to feet with 3.28084 when the unit is not 0, e.g. 100 m becomes 328.084 and shows
     * as "328.1ft"; an altitude of exactly 0 is skipped, leaving the previous text in place.
     */
    private void updateAltitudeUI(double altitude) {
        int altUnit = trackPreferences.getAltUnit();
        if (altitude != 0) {
            tvAlt.setText((altUnit ==0?dFormat.format(altitude):dFormat.format(altitude*3.28084))+(altUnit == 0 ? "m" : "ft"));
        }
    }
    /**
     * Registered in initGPSServices on the GPS provider; each fix only feeds altitude, the track
     * itself comes from the service.
     */
    public LocationListener mGPSLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateGPSLocation(location);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // On any status other than 0 the last known GPS fix is re-read and fed through
            // updateGPSLocation, which ignores a null fix.
            if (status != 0) {
                updateGPSLocation(mGPSLocationManager.getLastKnownLocation(mGPSLocationProvider));
            }
        }
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onProviderDisabled(String provider) {}
    };

    public boolean hasGPSAltitude = false;

    // 服务连接
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to TrackRecordService.TrackBinder, so this connection only works
            // with that service's binder.
            TrackRecordService.TrackBinder binder = (TrackRecordService.TrackBinder) service;
            trackService = binder.getService();
            isServiceBound = true;
            // 服务连接成功后，立即注册回调
            trackService.setPointCallback(mPointCallback);
            // 恢复之前记录的轨迹（状态切换衔接）
            restoreTrackFromService();
            // 更新按钮状态
            refreshBtnState();
            // 正在记录时启动底部面板定时刷新
            if (trackService.isRecording()) {
                // Resumes the panel refresh only for a recording already in progress; a new
                // recording starts it in onClickStartPause.
                uiTimerHandler.post(refreshDataRunnable);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaches the callback so the service holds no reference to this activity once the
            // connection is lost.
            if (trackService != null) {
                trackService.setPointCallback(null);
            }
            trackService = null;
            isServiceBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the timer runnable must exist before onServiceConnected posts it, the
        // icons from initBaseData are used by the one-shot location marker and by
        // addTrackPointToMap, and the map must be set up before bindTrackService triggers
        // restoreTrackFromService.
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, 0);
        // The map SDK is initialized before inflating the layout that contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.track_record_layout);
        ButterKnife.bind(this);

        // Keeps the display on during recording when the shared screen-light setting is enabled.
        if (MainActivity.isScreenLongLight) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        initTimerTask(); // 先初始化定时刷新
        initBaseData();  // 初始化基础配置
        initMap();       // 初始化地图
        initSingleLocationClient();
        bindTrackService(); // 绑定服务（恢复Service缓存）
        initGPSServices();
    }

    /**
     * 初始化定时刷新任务：每秒刷新底部面板
     */
    private void initTimerTask() {
        // Updates distance and time, then re-posts itself, giving a fixed cycle of
        // REFRESH_INTERVAL; updateBottomPanelInfo returns early while the service is not bound.
        refreshDataRunnable = new Runnable() {
            @Override
            public void run() {
                updateBottomPanelInfo();
                uiTimerHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        };
    }

    /**
     * 初始化基础配置
     */
    private void initBaseData() {
        trackDao = new TrackDao(this);
        // Creates the DAO used for saving tracks and discarding temporary points.
        trackPreferences = new StrackPreferences(this);;
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_dot_2);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_dot_2);
        segmentDotIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_dot_2); // 折线转折点图标
        btnStart.setBackgroundResource(drawableStart);
        // Starts with an empty point list, zero distance and no previous point.
        resetTrackStatCache();
    }
    /**
     * 重置缓存（清空轨迹时必须调用）
     */
    private void resetTrackStatCache() {
        // Clears only the statistics; the map overlays are removed by clearAllTrackOverlay, which
        // calls this.
        allLatLngList.clear();
        cachedTotalMeter = 0.0;
        lastCalcLatLng = null;  // 重置上一个点
    }

    /**
     * 初始化地图：缩放级别和地图类型
     */
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        // 直接跳18级
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        // App.mapType is a static shared across screens, so the last chosen map type carries over;
        // saveTrackAndExit resets it to normal.
        mBaiduMap.setMapType(App.mapType);
    }

    
    /**
     * Requests one Baidu fix in bd09ll coordinates to show the user's position and center the map
     * before any track point exists. The marker it adds is not kept in a field, so
     * clearAllTrackOverlay never removes it. Any exception is printed and ignored.
     */
    private void initSingleLocationClient() {
        try {
            LocationClient mLocClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式
            option.setCoorType("bd09ll"); // 百度经纬度坐标系
            option.setScanSpan(0); // 设置0=单次定位（只定位一次，不持续）
            option.setOpenGps(true); // 开启GPS
            option.setIsNeedAltitude(true); // 需要海拔
            mLocClient.setLocOption(option);

            // 监听单次定位结果
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location == null) return;

                    // 1. 显示定位箭头
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    // Updates the built-in location indicator; the marker below is a separate
                    // overlay drawn with the start icon.
                    mBaiduMap.setMyLocationData(locData);

                    // 2. 添加本地图片Marker定位在当前位置
                    LatLng curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    OverlayOptions markerOptions = new MarkerOptions()
                            .position(curLatLng)
                            .icon(startIcon)
                            .anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(markerOptions);

                    // 3. 仅第一次定位相机聚焦
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(curLatLng, 18));

                    // 定位完成后停止客户端，释放资源
                    mLocClient.stop();
                }
            });
            // start() is called before requestLocation(), and the listener stops the client after
            // the first result.
            mLocClient.start();
            mLocClient.requestLocation(); // 只请求1次定位

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sets up the platform GPS listener that feeds altitude. The provider is fixed to
     * GPS_PROVIDER. A disabled provider only shows a toast, and registration continues. Without
     * fine or coarse location permission it returns before registering, and no permission request
     * is made here.
     */
    private void initGPSServices() {
        mGPSLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(true);  // 强制要求获取海拔
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_FINE);
        criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
        mGPSLocationProvider = LocationManager.GPS_PROVIDER;

        if (!mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, R.string.gps, Toast.LENGTH_LONG).show();
        }
        try {
            if (null != mGPSLocationProvider && null != mGPSLocationManager) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // 1. 先加载GPS硬件缓存的上次海拔
                updateGPSLocation(mGPSLocationManager.getLastKnownLocation(mGPSLocationProvider));
                // Minimum interval of 5000 ms and minimum distance of 0 m, so updates are limited
                // by time only.
                mGPSLocationManager.requestLocationUpdates(mGPSLocationProvider, 5000, 0, mGPSLocationListener);
                // 2. 注册NMEA监听（最多20秒）
                registerGPSLocationManager(TrackRecordMapActivity.this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // ========== 兼容7.0+：主动监听卫星原始海拔NMEA ==========
    @SuppressLint("MissingPermission")
    public void registerGPSLocationManager(Context context) {
        // Wall-clock milliseconds taken once; messages whose timestamp exceeds this by more than
        // 20000 ms make the listener remove itself.
        long startTime = Calendar.getInstance().getTimeInMillis();
        if (null == mGPSLocationManager) mGPSLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Requires fine location permission and API level 24 or higher; otherwise no NMEA listener
        // is registered.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 24) {
                mNmeaListener = new OnNmeaMessageListener() {
                    @Override
                    public void onNmeaMessage(String message, long timestamp) {
                        // 监听超过20秒，自动移除监听
                        if (timestamp - startTime > 20000) {
                            mGPSLocationManager.removeNmeaListener(this);
                            return;
                        }

                        // Activity关闭后自动清理
                        if (context != null && ((Activity)context).isFinishing()) {
                            mGPSLocationManager.removeNmeaListener(this);
                            return;
                        }

                        // Empty strings and messages rejected by CompassUtils.isValidForNmea are
                        // skipped without ending the listener.
                        if (StringUtil.isNullOrEmpty(message) || !CompassUtils.isValidForNmea(message)) {
                            return;
                        }

                        // 匹配GGA语句：取一次海拔即可
                        if (message.startsWith("$GNGGA") || message.startsWith("$GPGGA")) {
                            float alt = AltitudeManager.getInstance().parseGgaAltitude(message);
                            if (!Double.isNaN(alt)) {
                                AltitudeManager.getInstance().feedNmeaAltitude(alt);
                            }
                            // 取到一句GGA后立即移除监听
                            mGPSLocationManager.removeNmeaListener(this);
                        }
                    }
                };
                mGPSLocationManager.addNmeaListener(mNmeaListener);
            }
        }
    }

    /**
     * Only fixes that carry an altitude reach AltitudeManager; a null fix, such as a missing last
     * known location, is ignored.
     */
    private void updateGPSLocation(Location location) {
        hasGPSAltitude = false;
        if (location != null) {
            if (location.hasAltitude()) {
                AltitudeManager.getInstance().feedRawLocation(location);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) return;
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            float pressure = event.values[0];
        }
    }
    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    private void initSensorManager() {}
    private void registerSensorListener() {}
    private void unregisterSensorListener() {}

    /**
     * 绑定轨迹服务（恢复Service缓存的核心）
     */
    private void bindTrackService() {
        // startService before bindService keeps the service running after this activity unbinds,
        // which lets a recording continue and be restored by a later instance of this screen.
        trackServiceIntent = new Intent(this, TrackRecordService.class);
        startService(trackServiceIntent);
        bindService(trackServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * onNewTrackPoint draws each recorded point and refreshes the panel. onBDLocation only updates
     * the speed label from a Baidu fix.
     */
    public final TrackRecordService.OnNewPointCallback mPointCallback =
            new TrackRecordService.OnNewPointCallback() {
                @Override
                public void onNewTrackPoint(TrackPoint point) {
                    // Service底层回调是子线程，必须切回主线程更新UI
                    runOnUiThread(() -> {
                        // 先执行：更新地图轨迹（根据TrackPoint画折线/Marker）
                        addTrackPointToMap(point);
                        // 再执行：更新底部面板
                        updateBottomPanelInfo();
                        // 速度（从TrackPoint取速度）
                        float speedKmH = point.getSpeed();
                        // One decimal with the default locale, e.g. a speed of 3.456 shows as "3.5
                        // km/h".
                        tvSpeed.setText(String.format("%.1f km/h", speedKmH));
                        // 更新定位图标
                        MyLocationData locData = new MyLocationData.Builder()
                                .latitude(point.getLat())
                                .longitude(point.getLng())
                                .accuracy(point.getAccuracy())
                                .speed(point.getSpeed())
                                .build();
                        mBaiduMap.setMyLocationData(locData);
                        // addTrackPointToMap has already animated to the same point when
                        // autoFollowMap is set, so this repeats that move.
                        if (autoFollowMap) {
                            LatLng latLng = new LatLng(point.getLat(), point.getLng());
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                        }
                    });
                }
                @Override
                public void onBDLocation(BDLocation bdLocation) {
                    // Below 0.1 the label shows "0 km/h"; otherwise one decimal through dFormat,
                    // e.g. 12.34 becomes "12.3 km/h".
                    float speed = bdLocation.getSpeed(); // km/h 单位
                    String speedStr;
                    if (speed <0.1f){
                        speedStr = "0 km/h";
                    } else {
                        speedStr = dFormat.format(speed) + " km/h";
                    }
                    tvSpeed.setText(speedStr);
                }
            };

    /**
     * Traced for points A(segment start), B, C, D(segment start), E: A gets the start, segment and
     * end markers; B adds A–B and creates polyline [A,B]; C extends it to [A,B,C]; D clears the
     * segment, moves the segment marker and adds no distance; E creates a second polyline [D,E].
     * The total is AB+BC+DE.
     */
    private void addTrackPointToMap(TrackPoint point) {
        LatLng latLng = point.getLatLng(); // 无需重复new LatLng
        // 1. 全量轨迹点：永远添加，不清空任何已有点！
        allLatLngList.add(latLng);
        // ========== 分段逻辑 ==========
        // 如果是分段起点，销毁当前折线引用
        if (point.isSegmentStart()) {
            currentSegmentPoints.clear();
            currentPolyline = null;
        }
        // 2. 累加总里程：只算真正有效点之间的距离，新分段不串记录
        currentSegmentPoints.add(latLng);
        // A segment start adds no distance, so the gap since the last point of the previous
        // segment is never counted.
        if (lastCalcLatLng != null && !point.isSegmentStart()) {
            double dis = DistanceUtil.getDistance(lastCalcLatLng, latLng);
            cachedTotalMeter += dis;
        }
        // Updated even on a segment start, so the next point measures from the new segment's first
        // point.
        lastCalcLatLng = latLng;

        // 3. 第一个点：起点Marker
        if (allLatLngList.size() == 1) {
            MarkerOptions startOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(startIcon)
                    .anchor(0.5f, 0.5f)
                    .zIndex(10);
            mStartMarker = (Marker) mBaiduMap.addOverlay(startOptions);
        }
        // ========== 分段起点添加转折点Marker ==========
        if (point.isSegmentStart()) {
            // 如果有旧的转折点，先移除，只保留一个最新的
            if (lastSegmentMarker != null) {
                lastSegmentMarker.remove();
            }
            MarkerOptions segmentOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(segmentDotIcon) // 使用转折点图标（无需重复生成）
                    .anchor(0.5f, 0.5f) // 锚点居中，适合小圆点显示
                    .zIndex(10);
            lastSegmentMarker = (Marker) mBaiduMap.addOverlay(segmentOptions);
        }
        // 4. 核心：分段折线 → 只更新【当前分段】，绝对不污染历史折线！
        if (currentSegmentPoints.size() >= 2) {
            if (currentPolyline == null) {
                // 创建全新折线（仅当前分段的点）
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(TRACK_WIDTH)
                        .color(TRACK_COLOR)
                        .points(new ArrayList<>(currentSegmentPoints));
                currentPolyline = (Polyline) mBaiduMap.addOverlay(polylineOptions);
                // 加入分段列表，绝对不清空！
                trackPolylineList.add(currentPolyline);
            } else {
                // 只给【当前分段】设置点，历史分段不动、不刷新！
                currentPolyline.setPoints(new ArrayList<>(currentSegmentPoints));
            }
        }

        // 5. 终点Marker：首次创建，之后只移动位置
        if (mEndMarker == null) {
            MarkerOptions endOptions = new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .zIndex(10)
                    .icon(endIcon);
            mEndMarker = (Marker) mBaiduMap.addOverlay(endOptions);
        } else {
            mEndMarker.setPosition(latLng);
        }

        // 6. 地图跟随：只移动，不重绘
        if (autoFollowMap) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }
    // 清空地图所有轨迹覆盖物（转折点/起点/终点/折线）
    private void clearAllTrackOverlay() {
        // 1. 移除所有分段折线
        for (Polyline polyline : trackPolylineList) {
            if (polyline != null) {
                polyline.remove();
            }
        }
        trackPolylineList.clear();
        currentSegmentPoints.clear();
        currentPolyline = null;
        resetTrackStatCache();

        // 2. 移除转折点覆盖物
        if (lastSegmentMarker != null) {
            lastSegmentMarker.remove();
            lastSegmentMarker = null;
        }

        // 3. 清空起点覆盖物（必须加！不然一直在地图上）
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }

        // 4. 清空终点覆盖物（必须加！不然一直在地图上）
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
    }
    /**
     * 从Service恢复缓存的轨迹（状态切换衔接，无缝续绘）
     */
    private void restoreTrackFromService() {
        // Only a recording in progress is restored; an empty point list returns early and leaves
        // the current overlays untouched.
        if (trackService == null || !trackService.isRecording()) return;
        List<TrackPoint> trackPoints = trackService.getTrackPoints();

        if (trackPoints.isEmpty()) return;
        // 清空地图和缓存，避免重复绘制
        clearAllTrackOverlay();
        for (TrackPoint point : trackPoints) {
            addTrackPointToMap(point);
        }
        LatLng endLatLng = trackPoints.get(trackPoints.size() - 1).getLatLng();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(endLatLng));
        updateBottomPanelInfo();
        refreshBtnState();
    }

    /**
     * 更新按钮状态
     */
    private void refreshBtnState() {
        // Both callers run only after trackService has been assigned.
        if (!trackService.isRecording()) {
            btnStart.setBackgroundResource(drawableStart);
        } else {
            btnStart.setBackgroundResource(trackService.isTrackPause() ? drawableStart : drawablePause);
        }
    }

    /**
     * 刷新底部面板数据
     */
    private void updateBottomPanelInfo() {
        // Distances under 1000 m show in meters, e.g. 850 → "850m"; from 1000 m upward in km, e.g.
        // 1234.5 → "1.23km". The time comes from the service's getEffectiveDurationMs value,
        // passed to DateUtil.formatDuration.
        if (!isServiceBound || trackService == null) return;
        List<TrackPoint> trackPoints = trackService.getTrackPoints();
        // 总里程：用缓存的cachedTotalMeter（m和km自动切换）
        if (cachedTotalMeter < 1000) {
            tvDis.setText(dfKm.format(cachedTotalMeter) + "m");
        } else {
            tvDis.setText(dfKm.format(cachedTotalMeter / 1000.0) + "km");
        }
        // 总时长：用Service的有效时长
        long userSeconds = trackService.getEffectiveDurationMs();
        tvTime.setText(DateUtil.formatDuration(userSeconds));
    }

    /**
     * 开始/暂停按钮点击
     */
    @OnClick(R.id.btnStart)
    public void onClickStartPause() {
        if (!isServiceBound || trackService == null) {
            Toast.makeText(this, "轨迹服务未就绪", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isRecording = trackService.isRecording();
        if (!isRecording) {
            // 初始启动轨迹绘制：从记录状态重新开始，清空旧轨迹
            updateAltitudeUI(AltitudeManager.getInstance().getAltitude());
            // The old overlays are cleared after startRecord, in the same click handler, so the
            // new recording starts on an empty map with zero distance.
            trackService.startRecord();
            btnStart.setBackgroundResource(drawablePause);
            Toast.makeText(this, "开始轨迹记录", Toast.LENGTH_SHORT).show();
            // 启动定时刷新任务
            uiTimerHandler.post(refreshDataRunnable);
            // 清空地图轨迹：新开始绘制，避免和旧轨迹重叠
            clearAllTrackOverlay();
        } else {
            // 暂停/继续点击：仅切换暂停状态
            boolean newPauseState = !trackService.isTrackPause();
            trackService.setTrackPause(newPauseState);
            btnStart.setBackgroundResource(newPauseState ? drawableStart : drawablePause);
            Toast.makeText(this, newPauseState ? "已暂停轨迹记录" : "继续记录轨迹", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止并保存按钮点击
     */
    @OnClick(R.id.btnStopSave)
    public void onClickStopSave() {
        saveTrackAndExit();
    }

    /**
     * 地图切换按钮点击
     */
    @OnClick(R.id.wsdt_bt)
    public void onClickSwitchMap() {
        isSatelliteMap = !isSatelliteMap;
        App.mapType = isSatelliteMap ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL;
        mBaiduMap.setMapType(App.mapType);
        Toast.makeText(this, isSatelliteMap ? "卫星地图" : "普通地图", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存轨迹并退出
     */
    private void saveTrackAndExit() {
        // With fewer than two points, temporary points are discarded and the screen closes without
        // saving. Otherwise saveTrack runs on a new thread, and the main thread then stops
        // recording, unbinds and opens the track list. On failure the temporary points are kept.
        App.mapType = BaiduMap.MAP_TYPE_NORMAL;
        uiTimerHandler.removeCallbacks(refreshDataRunnable);

        if (isServiceBound && trackService != null) {
            List<TrackPoint> trackPoints = trackService.getTrackPoints();
            if (trackPoints.size() < 2) {
                Toast.makeText(this, "轨迹点位不足，无法保存", Toast.LENGTH_SHORT).show();
                trackDao.clearTempTrackPoints();
                trackService.stopRecord();
                unbindServiceSafe();
                finish();
                return;
            }
            new Thread(() -> {
                long startTime = trackService.getTrackStartTime();
                long endTime = System.currentTimeMillis();
                // An id above 0 counts as success; any other value is reported as a failure.
                long id = trackDao.saveTrack(startTime, endTime, trackPoints);

                // 切回主线程更新UI
                mainHandler.post(() -> {
                    if (id > 0) {
                        Toast.makeText(this, "轨迹保存成功", Toast.LENGTH_SHORT).show();
                        trackDao.clearTempTrackPoints();
                    } else {
                        Toast.makeText(this, "轨迹保存失败", Toast.LENGTH_SHORT).show();
                    }
                    // Recording is stopped and the service unbound whether or not the save
                    // succeeded.
                    trackService.stopRecord();
                    unbindServiceSafe();

                    // 跳转列表页
                    Intent intent = new Intent(TrackRecordMapActivity.this, TrackListActivity.class);
                    startActivity(intent);
                    finish();
                });
            }).start();
        } else {
            Toast.makeText(this, "服务未连接", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 安全解绑服务
     */
    private void unbindServiceSafe() {
        // Calling unbindService for a connection that is not bound throws
        // IllegalArgumentException, so the flag guards it.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // 重新绑定回调，防止回调失效
        if (trackService != null) {
            // Re-attaches the point callback, since the service may still hold the one set
            // earlier.
            trackService.setPointCallback(mPointCallback);
        }
        AltitudeManager.getInstance().registerCallback(mAltCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pairs with the registration in onResume so AltitudeManager does not hold this callback
        // while paused.
        AltitudeManager.getInstance().unregisterCallback(mAltCallback);
    }

    @Override
    public void onDestroy() {
        // unbindService does not invoke onServiceDisconnected, so trackService is still set
        // afterward and the callback can still be detached from the service.
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        uiTimerHandler.removeCallbacks(refreshDataRunnable);
        unbindServiceSafe();
        if (trackService != null) {
            trackService.setPointCallback(null); // 解绑回调，防内存泄漏
        }
        mMapView.onDestroy();

        clearAllTrackOverlay();
        recycleBitmap(startIcon);
        recycleBitmap(endIcon);
        recycleBitmap(segmentDotIcon);

        // mGPSLocationProvider is set in initGPSServices before the permission check, so removal
        // is attempted even when registration was skipped.
        if (mGPSLocationProvider != null) {
            mGPSLocationManager.removeUpdates(mGPSLocationListener);
            if (Build.VERSION.SDK_INT >= 24 && mNmeaListener != null) {
                mGPSLocationManager.removeNmeaListener(mNmeaListener);
            }
        }

    }

    /**
     * 释放Bitmap
     */
    private void recycleBitmap(BitmapDescriptor descriptor) {
        if (descriptor != null) {
            descriptor.recycle();
        }
    }
}
