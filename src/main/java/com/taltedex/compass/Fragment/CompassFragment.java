/*
 * Shows a compass screen that turns a dial or pointer toward the device heading and surrounds it
 * with magnetic field strength, air pressure, altitude, coordinates, address and weather.
 * onSensorChanged turns orientation-sensor readings, or accelerometer plus magnetometer readings,
 * into lastDegree and direction, and setCompassStat copies direction into mTargetDirection. The
 * mCompassViewUpdater runnable then moves mDirection toward that target in small steps and draws
 * it on whichever CompassView the pref display mode selects. Location comes from the platform GPS
 * provider (updateLocation, with NMEA GGA sentences for altitude) and from the Baidu
 * LocationClient (MyBDLocationListener), and both write the same coordinate and altitude views.
 * onResume registers sensors, starts the drawing loop and requests location updates, onPause
 * undoes all three, and MyReceiver switches display mode, refreshes weather or reapplies the
 * auto-update setting when broadcasts arrive.
 */
package com.taltedex.compass.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.taltedex.compass.App;
import com.taltedex.compass.CalibrateActivity;
import com.taltedex.compass.MainActivity;
import com.taltedex.compass.Preferences;
import com.taltedex.compass.R;
import com.taltedex.compass.activity.NewSettingActivity;
import com.taltedex.compass.commonVip.WebViewActivity;
import com.taltedex.compass.entities.ShareConfig;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.utils.AgreementUtils;
import com.taltedex.compass.utils.AltitudeJson;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.utils.ShareUtil;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.view.CompassView;
import com.taltedex.compass.view.DiskView;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherCurrentCondition;
import com.taltedex.compass.weather.entities.WeatherInfo;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.taltedex.compass.weather.view.WeatherViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most view fields stay null until initView runs from onActivityCreated. The sensor callbacks, the
 * updater runnable, the location listeners and the receiver read these fields directly and do not
 * look the views up again.
 */
public class CompassFragment extends Fragment implements SensorEventListener {

    /**
     * Instance Preferences created in onActivityCreated and read mostly for the auto-update flag,
     * which picks the location request intervals and the Baidu scan mode. The static pref further
     * down is a separate instance used by static code and by the updater.
     */
    public Preferences preferences;

    public SensorManager mSensorManager;
    public Sensor mMag;
    public Sensor accelerometerSensor;
    public Sensor mSdg;
    public Sensor mPressure;
    /**
     * Angle currently drawn. Each updater tick moves it part of the way toward mTargetDirection,
     * and normalizeDegree keeps both angles in [0, 360).
     */
    public float mDirection; // 0-360
    public float mTargetDirection; // 0-360
    public AccelerateInterpolator mInterpolator;
    /**
     * While true, the updater runnable neither draws nor reposts itself. initView and onPause set
     * it, and onResume clears it just before posting the first tick.
     */
    public boolean mStopDrawing;
    public LinearLayout weatherLayout;
    public ImageView weatherIcon;
    public TextView tempText;
    public double latitude;
    public double longitude;
    public double altitude;

    public TextView tv_Altitude;
    public TextView latitude_text;
    public TextView longitude_text;
    public DiskView intention;

    //气压
    public RelativeLayout pressureLayout;
    public TextView pressureText;
    public RelativeLayout relativeLayout_rectify;
    public ImageView imageView_rectify;
    public Button btn_know;
    public FrameLayout pressureLine;

    //磁场
    public RelativeLayout magneticLayout;
    public FrameLayout magneticLine;
    public TextView magneticText;
    public RelativeLayout calibrationLayout;
    public ImageView calibrationIcon;
    public TextView calibrationHitText;
    public int ids[] = {R.mipmap.calibration1, R.mipmap.calibration2,
            R.mipmap.calibration3, R.mipmap.calibration4, R.mipmap.calibration5,
            R.mipmap.calibration6, R.mipmap.calibration7};

    public TextView language;
    public DecimalFormat dFormat = new DecimalFormat("#.00");
    public ImageView gameIcon;
    public ImageView problemSymbolIcon;
    public RelativeLayout lightBt;
    public RelativeLayout lockingBt;
    public TextView lightText;
    public TextView lockingText;

    public TextView text_compass;
    public TextView tv_AddrStr;
    public TextView latitudeOri;
    public TextView longitudeOri;
    public TextView magneticT;
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener mBDLocationListener;

    public RelativeLayout zhizhengzhaun, panzhaun, compassPointView;
    public CompassView compassView, pointView, mPointer, mPointer2;

    public LinearLayout lonlatLayout;

    public View view = null;

    // 是否是第一次进入
    public boolean isFirstIn = true;

    /**
     * Makes sure the no-magnetometer toast appears at most once for this fragment instance.
     */
    public boolean isEnter = false;

    // 是否使用加速传感器
    public boolean useAccelerometerSensor = false;

    // float[]磁场+forantion指南针
    public float[] accelerometerValues = new float[3];
    /**
     * Latest accelerometer and magnetometer readings. Both start as zero vectors and are fed to
     * SensorManager.getRotationMatrix on the accelerometer-based heading path, so a heading
     * computed before both sensors have reported uses a zero vector.
     */
    public float[] maneticValues = new float[3];

    // 上次指向北的角度
    public float lastDegree = 0;

    // 是否锁向
    public boolean locking = false;

    // 屏幕是否长明
    public boolean isScreenLongLight = false;

    // 旋转矩阵
    public float[] r = new float[9];
    /**
     * Holds the latest magnetometer values and is used only for the field-strength magnitude. It
     * stays null until the first magnetic event arrives.
     */
    public float[] geomagnetic = null;

    /**
     * Signed target angle before normalisation. It is +lastDegree in compass-run mode and
     * -lastDegree otherwise, so in the other modes the dial turns against the heading.
     * setCompassStat normalises it into mTargetDirection.
     */
    public float direction;
    public float[] I = new float[9];

    // 判断系统语言
    public boolean zh = true;

    // 自动更新信息
    public TextView autoBt;

    /**
     * Handler bound to the looper of the thread that constructs the fragment, which drives the
     * mCompassViewUpdater ticks. onDestroy empties its queue so that no tick runs after the
     * fragment is destroyed.
     */
    public final Handler mHandler1 = new Handler();

    /**
     * Used as the clamp for diff in the updater and as the factor applied to lastDegree when
     * building direction. At 1.0 that multiplication leaves the angle unchanged, e.g. a lastDegree
     * of 90 gives a direction of 90 or -90.
     */
    public static final float MAX_ROATE_DEGREE = 1.0f;

    public AnimationDrawable drawable;

    /**
     * Static so that the static getLocationString can read it. Each reader recreates it lazily
     * when it is null, and onActivityCreated replaces it with a fresh instance.
     */
    public static Preferences pref;

    public LocationManager mLocationManager;
    private OnNmeaMessageListener mNmeaListener;
    public CompassPreferences compassPreferences;
    public Location currentLocation;

    public int i;
    public int j;

    /**
     * Animation loop. Each tick moves mDirection a fraction of the way toward mTargetDirection
     * along the shorter arc, then hands the result to the CompassView that belongs to the current
     * display mode.
     */
    public Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {

            if (!mStopDrawing && isAdded()) {
                // When the two angles are already equal, nothing is drawn, but the runnable still
                // reposts itself below so that a later target change is picked up.
                if (mDirection != mTargetDirection) {

                    // calculate the short routine
                    float to = mTargetDirection;
                    // Unwraps the target so that the turn takes the shorter arc. For example, with
                    // mDirection 350 and a target of 10, the difference is -340, so the target
                    // becomes 370 and the dial turns +20 through north instead of -340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }
                    float diff = to - mDirection;
                    if (Math.abs(diff) > MAX_ROATE_DEGREE) {
                        diff = diff > 0 ? MAX_ROATE_DEGREE : -MAX_ROATE_DEGREE;
                    }

                    // Because diff was clamped just above, the 0.3 branch is the one taken.
                    // AccelerateInterpolator with its default factor returns t squared, which is
                    // 0.09, so each tick covers 9% of the remaining gap. Tracing 350 to 370: 350 +
                    // 20 × 0.09 = 351.8, and normalizeDegree keeps 351.8. Near the target the
                    // steps shrink, so the dial eases in rather than snapping.
                    float f = Math.abs(diff) > MAX_ROATE_DEGREE ? 0.4f : 0.3f;
                    mDirection = normalizeDegree(mDirection + ((to - mDirection) * mInterpolator.getInterpolation(f)));

                    // Recreated lazily because this runnable can run before pref has been
                    // assigned, or after it has been cleared.
                    if (pref == null) {
                        pref = new Preferences(getActivity());
                    }
                    // Chooses which view gets the angle, in the same mode order as initView and
                    // MyReceiver. Compass-run draws on mPointer2, point-south draws on both
                    // compassView and pointView, and any other mode draws on mPointer.
                    if (pref.isCompassRun()) {
                        if (mPointer2 != null) {
                            mPointer2.updateDirection(mDirection);
                        }
                    } else if (pref.isPointSouth()) {
                        if (compassView != null) {
                            compassView.updateDirection(mDirection);
                        }
                        if (pointView != null) {
                            pointView.updateDirection(mDirection);
                        }
                    } else {
                        if (mPointer != null) {
                            mPointer.updateDirection(mDirection);
                        }
                    }

                }
                // Reposts about once a frame (20 ms) until stopped, leaving the looper time for
                // other messages; onResume starts it again.
                mHandler1.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };


    public static final int SHOW_LOCATION = 0;
    /**
     * Carries reverse-geocoded addresses from the showLocation worker thread to the main thread as
     * SHOW_LOCATION messages.
     */
    public MyHandler handler = new MyHandler(this);

    /**
     * 渠道信息
     */
    public String channelName = "";

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep it
     * reachable. Once the reference is cleared, the message is dropped.
     */
    public class MyHandler extends Handler {

        public WeakReference<CompassFragment> mActivityReference;

        public MyHandler(CompassFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CompassFragment activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case SHOW_LOCATION:
                        // msg.obj is the formatted address String that showLocation takes from the
                        // geocoder JSON. The four leading spaces indent it inside the address
                        // view.
                        String address = (String) msg.obj;
                        tv_AddrStr.setText("    " + address);
                        break;
                }
            }
        }
    }

    /**
     * Layout choice read from the "theme" shared preferences in onCreateView: 0 and 1 pick the
     * first two layouts and any other value picks the third. updateWeather also uses the value 2
     * to choose the notification-style weather icons.
     */
    public int theme = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the theme on every view creation, so a changed theme takes effect the next time
        // the view is recreated.
        theme = getContext().getSharedPreferences("theme", 0).getInt("theme", 0);
        if (theme == 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_compass, container, false);
        } else if (theme == 1){
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_compass_two, container, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_compass_three, container, false);
        }
        // Detaches the view from any parent before returning it. The inflation above passes
        // attachToRoot false, so a freshly inflated view has no parent.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        // Binds the @BindView fields, such as permissionDialog, which the location-permission
        // flows show and hide.
        ButterKnife.bind(this,view);
        return view;
    }

    /**
     * The setup order matters. Preferences and pref come first because initView reads them. The
     * sensors are looked up before initView because it checks mMag. Next come the animations, then
     * Baidu and platform location, the open counter, the broadcast receiver and finally the
     * auto-update button.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferences = new Preferences(getContext());
        compassPreferences = new CompassPreferences(getContext());
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        channelName = MyUtils.getAppMetaData(getActivity(), "BaiduMobAd_CHANNEL");
        // Any language code that does not contain "zh" clears zh. updateWeather then hides the
        // weather block entirely.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (StringUtil.isNullOrEmpty(language) || !language.contains("zh")) {
            zh = false;
        } else {
            zh = true;
        }

        pref = new Preferences(getContext());

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        initView();

        // Shown at most once, and only on devices without a magnetometer; the compass still runs
        // from whatever other sensors exist.
        if (mMag == null && !isEnter) {
            isEnter = true;
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.toast_text), Toast.LENGTH_LONG).show();

        }

        // 如果没有电子罗盘传感器，使用加速度传感器
        useAccelerometerSensor = false;
        // The accelerometer-based heading is used only when there is no orientation sensor and an
        // accelerometer exists. If both are absent, useAccelerometerSensor stays false, so nothing
        // ever updates the heading.
        if (mSdg == null) {
            if (accelerometerSensor != null) {
                useAccelerometerSensor = true;
            }
        }

        // The accelerometer and barometer are registered here and again in onResume, with the
        // magnetometer and orientation sensor, after onPause has unregistered them all.
        if (accelerometerSensor != null)
            mSensorManager.registerListener(this, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        if (mPressure != null)
            mSensorManager.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);

        // Half-second fade-in and fade-out for the calibration prompt. Ending the fade-out is what
        // sets the prompt layout to GONE, so the visibility checks in onSensorChanged and
        // onAccuracyChanged only see GONE after a fade has finished.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);

        disappearAnimation = new AlphaAnimation(1, 0);
        disappearAnimation.setDuration(500);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // Null-checked because the animation can finish after the view fields have been
                // released.
                if (calibrationLayout != null) {
                    calibrationLayout.setVisibility(View.GONE);
                }
            }
        });

        // On this path, only builds whose channel is not "googlePlay" start the Baidu client. The
        // googlePlay build gets its address from showLocation, which the platform location
        // listener calls.
        if (channelName == null || channelName.equals("") || !channelName.equals("googlePlay")) {
            initLocation();
        }

        // initServices must run before initGPS, because initGPS reads mLocationManager without
        // checking it.
        initServices();
        initGPS();

        // openCount counts both creations of this fragment and taps on btn_know, all in one stored
        // preference.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("openCount", getActivity().MODE_PRIVATE);
        openCount = sharedPreferences.getInt("openCount", 0);
        drawable = new AnimationDrawable();

        // Dismisses the rectify overlay. It also adds one to the stored openCount, re-reading it
        // first so that the field and the stored value agree. In visitor mode, it shows the
        // visitor dialog instead and changes nothing.
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("openCount", getActivity().MODE_PRIVATE);
                int openCount = sharedPreferences.getInt("openCount", 0);
                SharedPreferences.Editor mEditor = sharedPreferences.edit();
                CompassFragment.this.openCount = ++openCount;
                mEditor.putInt("openCount", openCount);
                mEditor.apply();
                tryRecycleAnimationDrawable(drawable);
                relativeLayout_rectify.setVisibility(View.GONE);
            }

        });

        // Each creation adds one to the stored count, e.g. a stored 4 becomes 5 in both the field
        // and storage.
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putInt("openCount", ++openCount);
        mEditor.apply();

        isFirstIn = false;

        // The three actions handled by MyReceiver. hasReceiver marks the registration so that
        // onDestroy unregisters it exactly once.
        IntentFilter filter = new IntentFilter();
        filter.addAction("compass_run");
        filter.addAction("com.taltedex.compass.weather.action.weather.update");
        filter.addAction("com.taltedex.compass.autoUpate.info");
        getActivity().registerReceiver(myReceiver, filter);
        hasReceiver = true;

        // Without fine-location permission the user is only told; the request itself is made from
        // the weather and location click handlers with request code 82.
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            Toast.makeText(getContext(), "请打开定位权限", Toast.LENGTH_LONG).show();
        } else {
            hasPermission = true;
        }
        autoBt = view.findViewById(R.id.auto_bt);
        // autoBt shows only when auto-update is off and fine location is granted. Tapping it opens
        // the settings screen where auto-update is changed, and the resulting broadcast then hides
        // it.
        if (preferences.isAutoUpdateInfo()) {
            autoBt.setVisibility(View.GONE);
        } else {
            if (hasPermission) {
                autoBt.setVisibility(View.VISIBLE);
            } else {
                autoBt.setVisibility(View.GONE);
            }
        }
        autoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    //显示小游戏icon
    public void showGame(final Context context, final String url, final String iconUrl) {
        // Returns quietly if there is no icon view or no context. The context must be an Activity,
        // because the downloaded image is applied through runOnUiThread on that cast. An empty url
        // or icon url hides the icon.
        if(gameIcon == null || context == null) {
            return;
        }
        if(StringUtil.isNullOrEmpty(url) || StringUtil.isNullOrEmpty(iconUrl)) {
            gameIcon.setVisibility(View.GONE);
            return;
        }
        gameIcon.setVisibility(View.VISIBLE);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Visitor mode blocks the web page. Otherwise the share settings looked up for the
                // "adcard" flag are passed along with the url.
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }

                ShareConfig shareConfig = ShareUtil.hasShareFlag(MainActivity.shareConfigs, "adcard");
                WebViewActivity.showUrl(context, url,
                        shareConfig.shareFlag,
                        shareConfig.shareTitle,
                        shareConfig.shareContent,
                        shareConfig.shareLogoUrl);
            }
        });

        // Glide's get() blocks until the file has been downloaded, so it runs on a plain worker
        // thread. Any failure is only printed, and the icon stays visible with whatever image it
        // already had.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File imageFile = Glide.with(context)
                            .load(iconUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                            if (bitmap == null) {
                                return;
                            }
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Scales the bitmap to a height of 35 dp, keeping the aspect ratio.
                            // For example, with density 3 the target is 105 px, so a 210 px tall
                            // image gets scale 0.5 and is drawn at half size in both directions.
                            float realHeightPx = com.taltedex.compass.utils.MyUtils.getDensity(context) * 35;
                            float scale = realHeightPx / height;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            gameIcon.setImageBitmap(bitmap);
                            gameIcon.startAnimation(alphaAnimation);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Each time the fragment is shown again, Baidu locating restarts (initLocation stops any
     * previous client first). While it is hidden the client is stopped, which saves work while
     * another tab is in front.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initLocation();
        } else {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void location(Context context) {
        // Public refresh entry point. It restarts Baidu for builds other than googlePlay,
        // recomputes autoBt visibility with the same rule as onActivityCreated, then reads the
        // last GPS fix and requests updates again using the interval chosen by the auto-update
        // setting.
        if (channelName == null || channelName.equals("") || !channelName.equals("googlePlay")) {
            initLocation();
        }
        boolean hasPermission = true;
        if (preferences != null && preferences.isAutoUpdateInfo()) {
            hasPermission = true;
            autoBt.setVisibility(View.GONE);
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            } else {
                hasPermission = true;
            }
            if (hasPermission) {
                autoBt.setVisibility(View.VISIBLE);
            } else {
                autoBt.setVisibility(View.GONE);
            }
        }

        try {
            //第一次获取当前经纬度
            if (mLocationManager == null) {
                // Recreates the LocationManager and the provider name if this runs before
                // onActivityCreated has set them up.
                initServices();
            }
            if (mLocationProvider != null) {
                final Location location = mLocationManager
                        .getLastKnownLocation(mLocationProvider);
                updateLocation(location);
                //当地址改变的时候，在onLocationChanged中更新位置信息
                if (preferences != null && !preferences.isAutoUpdateInfo()) {
                    // Manual mode polls GPS every 60 s. Auto mode polls every second and also
                    // registers the NMEA listener for altitude. A minimum distance of 0 means any
                    // movement counts.
                    mLocationManager.requestLocationUpdates(mLocationProvider,
                            60000, 0, mLocationListener);
                } else {
                    mLocationManager.requestLocationUpdates(mLocationProvider,
                            1 * 1000, 0, mLocationListener);
                    registerLocationManager(getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up every view, wires the click handlers and applies the saved mode, screen-light and
     * lock states. It relies on view, pref and the sensor fields having been set already.
     */
    private void initView() {
        lonlatLayout = (LinearLayout) view.findViewById(R.id.longitude_latitude_linearlayout1);
        gameIcon = view.findViewById(R.id.game_icon);
        weatherLayout = view.findViewById(R.id.weather_layout);
        tempText = view.findViewById(R.id.temp);
        weatherIcon = view.findViewById(R.id.weather_icon);

        pressureText = view.findViewById(R.id.pressure_text);
        pressureLine = view.findViewById(R.id.pressure_line);

        problemSymbolIcon = view.findViewById(R.id.problem_symbol);
        // The problem icon starts out visible and is hidden once a real altitude is known, either
        // from a GPS fix, an NMEA sentence or the Baidu province/city table.
        problemSymbolIcon.setVisibility(View.VISIBLE);
        tv_Altitude = view.findViewById(R.id.tv_Altitude);
        intention = (DiskView) view.findViewById(R.id.intension);

        // Tapping weather either asks for fine location (request code 82, which
        // onRequestPermissionsResult handles) or opens the weather pager, passing weatherSet when
        // one has been loaded.
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }

                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The in-layout permission dialog appears only while compassPreferences still
                    // allows it. Once onRequestPermissionsResult has turned that off, only a toast
                    // is shown.
                    if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            82);
                } else {
                    Intent intent = new Intent(getContext(), WeatherViewPager.class);
                    if (weatherSet != null) {
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("weatherSet", weatherSet);
                        intent.putExtras(mbundle);
                    }
                    getContext().startActivity(intent);
                }

            }
        });
        // Runs after the weather and pressure views above have been fetched, because updateWeather
        // writes to tempText and pressureText.
        updateWeather(getContext());

        lightBt = view.findViewById(R.id.light_bt);
        lockingBt = view.findViewById(R.id.locking_bt);
        lightText = view.findViewById(R.id.light_text);
        lockingText = view.findViewById(R.id.locking_text);
        text_compass = view.findViewById(R.id.text_compass);
        latitude_text = view.findViewById(R.id.latitude);
        tv_AddrStr = view.findViewById(R.id.tv_AddrStr);
        longitude_text = view.findViewById(R.id.longitude);

        pressureLayout = view.findViewById(R.id.pressure_layout);
        magneticLayout = view.findViewById(R.id.magnetic_layout);
        magneticLine = view.findViewById(R.id.magnetic_line);
        magneticText = view.findViewById(R.id.magnetic_text);
        magneticT = view.findViewById(R.id.magnetic);

        calibrationLayout = (RelativeLayout) view.findViewById(R.id.calibration_layout);
        calibrationIcon = (ImageView) view.findViewById(R.id.calibration_icon);
        calibrationHitText = (TextView) view.findViewById(R.id.calibration_hit_text);

        magneticLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                Intent intent = new Intent(getContext(), CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        calibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                Intent intent = new Intent(getContext(), CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        latitudeOri = view.findViewById(R.id.weidu);
        longitudeOri = view.findViewById(R.id.jingdu);

        pressureLine.setVisibility(View.VISIBLE);
        pressureLayout.setVisibility(View.VISIBLE);

        // Drawing stays off until onResume clears the flag, and both angles start at 0 so the
        // first ticks have nothing to animate.
        mStopDrawing = true;

        mDirection = 0;
        mTargetDirection = 0;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;

        mPointer = (CompassView) view.findViewById(R.id.compass_pointer);
        mPointer2 = (CompassView) view.findViewById(R.id.compass_pointer2);

        zhizhengzhaun = (RelativeLayout) view.findViewById(R.id.zhizhengzhaun);
        panzhaun = (RelativeLayout) view.findViewById(R.id.panzhaun);
        compassPointView = (RelativeLayout) view.findViewById(R.id.compress_point_view);
        compassView = (CompassView) view.findViewById(R.id.compass_view);
        pointView = (CompassView) view.findViewById(R.id.point_view);

        // Exactly one of the three dial containers is visible. Compass-run shows zhizhengzhaun,
        // point-south shows compassPointView, and any other mode shows panzhaun. The updater and
        // MyReceiver follow the same order.
        if (pref.isCompassRun()) {
            zhizhengzhaun.setVisibility(View.VISIBLE);
            panzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.GONE);
        } else if (pref.isPointSouth()) {
            zhizhengzhaun.setVisibility(View.GONE);
            panzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.VISIBLE);
        } else {
            panzhaun.setVisibility(View.VISIBLE);
            zhizhengzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.GONE);
        }

        relativeLayout_rectify = (RelativeLayout) view.findViewById(R.id.relativeLayout_rectify);
        imageView_rectify = (ImageView) view.findViewById(R.id.imageView_rectify);
        btn_know = (Button) view.findViewById(R.id.btn_know);

        // Reapplies the current keep-screen-on state to the button when the view is recreated. The
        // flag itself lives on the window.
        if (isScreenLongLight) {
            lightText.setTextColor(SkinManager.getInstance().getColor("locking_text_color", R.color.locking_text_color));
            lightBt.setBackground(SkinManager.getInstance().getDrawable("top_bt_selected", R.drawable.top_bt_selected));
        } else {
            lightBt.setBackground(SkinManager.getInstance().getDrawable("top_bt", R.drawable.top_bt));
            lightText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        }

        lightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // Toggles FLAG_KEEP_SCREEN_ON on the host window and copies the state into
                // MainActivity.isScreenLongLight so that other screens can see it.
                isScreenLongLight = !isScreenLongLight;
                MainActivity.isScreenLongLight = isScreenLongLight;
                Window window = getActivity().getWindow();
                if (isScreenLongLight) {
                    lightText.setTextColor(SkinManager.getInstance().getColor("locking_text_color", R.color.locking_text_color));
                    lightBt.setBackground(SkinManager.getInstance().getDrawable("top_bt_selected", R.drawable.top_bt_selected));
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    lightBt.setBackground(SkinManager.getInstance().getDrawable("top_bt", R.drawable.top_bt));
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    lightText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                }
            }
        });

        // Same restore pattern for the lock state. While locked, onSensorChanged returns before it
        // changes the heading.
        if (locking) {
            lockingText.setText(getContext().getResources().getString(R.string.un_locking));
            lockingText.setTextColor(SkinManager.getInstance().getColor("locking_text_color", R.color.locking_text_color));
            lockingBt.setBackground(SkinManager.getInstance().getDrawable("top_bt_selected", R.drawable.top_bt_selected));
        } else {
            lockingText.setText(getContext().getResources().getString(R.string.locking_text));
            lockingText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
            lockingBt.setBackground(SkinManager.getInstance().getDrawable("top_bt", R.drawable.top_bt));
        }

        lockingBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // Locking freezes direction and the heading text at their last values, while field
                // strength and pressure keep updating.
                locking = !locking;
                if (locking) {
                    lockingText.setText(getContext().getResources().getString(R.string.un_locking));
                    lockingText.setTextColor(SkinManager.getInstance().getColor("locking_text_color", R.color.locking_text_color));
                    lockingBt.setBackground(SkinManager.getInstance().getDrawable("top_bt_selected", R.drawable.top_bt_selected));
                } else {
                    lockingText.setText(getContext().getResources().getString(R.string.locking_text));
                    lockingText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                    lockingBt.setBackground(SkinManager.getInstance().getDrawable("top_bt", R.drawable.top_bt));
                }
            }
        });

        problemSymbolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(getContext());
                    return;
                }
                // When GPS is turned off, the toast explains that. Otherwise it explains why no
                // altitude is shown yet.
                if(mLocationManager != null && !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    Toast.makeText(getActivity(), R.string.gps, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getActivity(), R.string.problem_symbol, Toast.LENGTH_LONG).show();
            }
        });

        // Layouts that contain the DiskView show field strength on it. The others use the magnetic
        // row, which is hidden when the device has no magnetometer.
        if (intention == null) {
            if (mMag != null) {
                magneticLayout.setVisibility(View.VISIBLE);
                magneticLine.setVisibility(View.VISIBLE);
            } else {
                magneticLayout.setVisibility(View.GONE);
                magneticLine.setVisibility(View.GONE);
            }
        }

        // Writes the initial heading text. With lastDegree and direction both 0 this shows north
        // and 0°.
        setCompassStat(lastDegree);

    }


    public WeatherSet weatherSet = null;

    //更新天气
    public void updateWeather(Context context) {
        // Weather is offered only for Chinese locales. Without permission, a placeholder label
        // appears instead of the icon and temperature.
        if (!zh) {
            if (weatherLayout != null) {
                weatherLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (context == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (weatherIcon != null) {
                weatherIcon.setVisibility(View.GONE);
            }
            tempText.setText("  天气预报");
            return;
        }
        // Only the first stored WeatherSet is shown. An empty or null list leaves the views as
        // they were, while a null first entry hides the block.
        List<WeatherSet> weatherSetList = LocalWeatherManager.getAllWeather(context);
        if (weatherSetList != null && weatherSetList.size() > 0) {
            weatherSet = weatherSetList.get(0);
            if (weatherSet != null) {
                WeatherCurrentCondition weatherNowCondition = weatherSet.getWeatherCurrentCondition();
                if (weatherLayout != null) {
                    weatherLayout.setVisibility(View.VISIBLE);
                }
                if (weatherNowCondition != null) {
                    if (weatherIcon != null) {
                        weatherIcon.setVisibility(View.VISIBLE);
                        // Theme 2 uses the notification icon set. The icon name must parse as an
                        // integer, because Integer.parseInt throws on anything else.
                        if (theme == 2) {
                            weatherIcon.setBackgroundResource(WeatherInfo.getNotifyIconId(Integer.parseInt(weatherNowCondition.getIconName())));
                        } else {
                            weatherIcon.setBackgroundResource(WeatherInfo.getIconId(Integer.parseInt(weatherNowCondition.getIconName())));
                        }
                    }
                    if (tempText != null) {
                        tempText.setText(weatherNowCondition.getTemp() + context.getResources().getString(R.string.weather_du) + " " + weatherNowCondition.getCondition());
                    }
                    // A stored pressure value fills the same pressureText view that the barometer
                    // also writes to, so whichever runs last wins.
                    String pressure = weatherNowCondition.getPressure();
                    if (!StringUtil.isNullOrEmpty(pressure)) {
                        pressureText.setText(pressure + "hPa");
                    } else {
                        pressureText.setText("");
                    }
                }
            } else {
                if (weatherLayout != null) {
                    weatherLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Time of the last setCompassStat call made from a sensor event. Events within 100 ms of it
     * still update direction but leave the text and target for a later event.
     */
    public long lastUpdate = 0;

    /**
     * Three roles in one callback. Magnetometer events update the field-strength readout and the
     * calibration prompt. Accelerometer and magnetometer together give the heading when there is
     * no orientation sensor. Orientation events give the heading directly, and pressure events
     * update the barometer text.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }

        // Accelerometer and magnetometer share one branch, because either of them can complete a
        // new rotation matrix on the fallback path.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    accelerometerValues = event.values;
                }
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    maneticValues = event.values;
                    geomagnetic = event.values;

                    try {
                        // Field strength in μT is the length of the three-axis vector. For
                        // example, (30, 0, -40) gives 50, which is normal. Values above 90 or
                        // below 10 are treated as red and values above 70 or below 20 as amber, so
                        // (60, 0, -80) giving 100 is red and (15, 0, 0) giving 15 is amber.
                        double calculate = Math.sqrt(geomagnetic[0] * geomagnetic[0]
                                + geomagnetic[1] * geomagnetic[1] + geomagnetic[2]
                                * geomagnetic[2]);

                        //  小于10或大于90就异常

                        int calculateInt = (int) Math.rint(calculate);
                        //正常 70>= <=20
                        if (calculateInt > 90 || calculateInt < 10) {
                            magneticT.setTextColor(Color.parseColor("#e81919"));
                            magneticText.setTextColor(Color.parseColor("#e81919"));
                            // The prompt follows field strength only while accuracy is normal.
                            // When accuracy is unreliable, onAccuracyChanged has already shown the
                            // prompt in red.
                            if (accuracyNormal) {
                                if (calibrationLayout.getVisibility() == View.GONE) {
                                    calibrationIcon.clearAnimation();
                                    calibrationIcon.startAnimation(alphaAnimation);
                                    calibrationLayout.setVisibility(View.VISIBLE);
                                }
                                calibrationHitText.setTextColor(Color.parseColor("#e81919"));
                            }
                        } else if (calculateInt > 70 || calculateInt < 20) {
                            if (accuracyNormal) {
                                if (calibrationLayout.getVisibility() == View.GONE) {
                                    calibrationIcon.clearAnimation();
                                    calibrationIcon.startAnimation(alphaAnimation);
                                    calibrationLayout.setVisibility(View.VISIBLE);
                                }
                                calibrationHitText.setTextColor(Color.parseColor("#ecb00d"));
                            }
                        } else {
                            // A field back in range fades out a visible prompt, and the fade's end
                            // listener hides it.
                            if (accuracyNormal && calibrationLayout.getVisibility() == View.VISIBLE) {
                                calibrationIcon.clearAnimation();
                                calibrationIcon.startAnimation(disappearAnimation);
                            }
                        }
                        // With a DiskView, the rounded magnitude goes to its right progress value.
                        // Otherwise it goes to the text row, coloured with the same three bands
                        // and shown through Math.rint, e.g. 50 μT becomes "50.0μT".
                        if (intention != null) {
                            intention.setProgressRight(Math.round((float) calculate));
                        } else {

                            if (calculateInt > 90 || calculateInt < 10) {
                                magneticT.setTextColor(Color.parseColor("#e81919"));
                                magneticText.setTextColor(Color.parseColor("#e81919"));
                            } else if (calculateInt > 70 || calculateInt < 20) {
                                magneticT.setTextColor(Color.parseColor("#ecb00d"));
                                magneticText.setTextColor(Color.parseColor("#ecb00d"));
                            } else {
                                magneticT.setTextColor(SkinManager.getInstance().getColor("des_color", R.color.des_color));
                                magneticText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                            }
                            magneticText.setText(Math.rint(calculate) + "\u03bcT");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 没有方向传感器时，由加速度和磁场数据计算方向
                if (!useAccelerometerSensor) {
                    return;
                }
                // A locked compass keeps the readout above up to date but leaves direction and the
                // heading text unchanged.
                if (locking) {
                    return;
                }
                // Builds the rotation matrix from gravity and the magnetic field, then reads the
                // azimuth from it. getOrientation returns radians in [-π, π].
                float[] values = new float[9];
                float[] stateValues = new float[3];

                SensorManager.getRotationMatrix(values, null, accelerometerValues,
                        maneticValues);

                SensorManager.getOrientation(values, stateValues);

                // Converts to degrees and moves negative values into 0 to 360, e.g. -90° becomes
                // 270°. A change of less than 1° from lastDegree is ignored to damp jitter.
                float tempLastDegree = (float) Math.toDegrees(stateValues[0]);
                if (Math.abs(tempLastDegree - lastDegree) >= 1) {
                    lastDegree = tempLastDegree;
                    if (lastDegree < 0) {
                        lastDegree += 360;
                    }

                    if (pref.isCompassRun()) {
                        direction = MAX_ROATE_DEGREE * lastDegree;
                    } else {
                        direction = MAX_ROATE_DEGREE * (-1) * lastDegree;
                    }

                    long currentTime = System.currentTimeMillis();
                    // Throttles the target and text updates to at most one every 100 ms.
                    if (currentTime - lastUpdate > 100) {
                        setCompassStat(lastDegree);
                        lastUpdate = currentTime;
                    }
                }
                break;
            case Sensor.TYPE_ORIENTATION:
                if (locking) {
                    return;
                }
                // The first orientation event turns the fallback off for good, so the two sources
                // do not both drive the heading.
                useAccelerometerSensor = false;
                // values[0] of the orientation sensor is the azimuth in degrees, in 0 to 360, so
                // it needs no normalisation.
                float degree = event.values[0];
                if (Math.abs(degree - lastDegree) >= 1) {
                    lastDegree = degree;
                    if (pref.isCompassRun()) {
                        direction = MAX_ROATE_DEGREE * lastDegree;
                    } else {
                        direction = MAX_ROATE_DEGREE * (-1) * lastDegree;
                    }
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdate > 100) {
                        setCompassStat(lastDegree);
                        lastUpdate = currentTime;
                    }
                }
                break;
            // 气压
            case Sensor.TYPE_PRESSURE:
                // Shows one decimal place, e.g. 1013.27 hPa becomes "1013.3hPa".
                float pressureValue = event.values[0];// 当前气压
                String pressureValueStr = String.valueOf(pressureValue);
                DecimalFormat pressIng = new DecimalFormat("0.0");
                pressIng.getRoundingMode();
                String format = pressIng.format(pressureValue);
                pressureText.setText(format + "hPa");
                break;

        }
    }

    /**
     * Sum of the absolute per-axis differences between two 3-element vectors, e.g. (1, 2, 3)
     * against (2, 0, 3) gives 1 + 2 + 0 = 3. Both arrays need at least three entries.
     */
    private float calculateChange(float[] before, float[] after) {
        float change = 0;
        for (int i = 0; i < 3; i++) {
            change += Math.abs(before[i] - after[i]);
        }
        return change;
    }

    /**
     * Logs a move between stationary and moving, and changes no state.
     */
    private void onMotionStateChanged(boolean isStationary) {
        if (isStationary) {
            Log.d("@@@@@@AdvancedMotion", "设备进入静止状态");
        } else {
            Log.d("@@@@@@@AdvancedMotion", "设备开始移动");
        }
    }

    public float gyroMagnitude;
    public float[] lastAccel = new float[3];
    public float[] lastGyro = new float[3];
    public boolean isStationary = false;
    public MyReceiver myReceiver = new MyReceiver();
    public boolean hasReceiver = false;

    /**
     * Sets the animation target from direction and labels the heading with one of eight 45°
     * sectors centred on the compass points. For example, 100.4 rounds to 100 and falls in (67.5,
     * 112.5], so it shows east and 100°.
     */
    private void setCompassStat(float degree) {
        mTargetDirection = normalizeDegree(direction);
        // Math.rint rounds halves to even, so a boundary value of 22.5 shows as 22 and still
        // belongs to north.
        int degreeInt = (int) Math.rint(degree);
        if (degree > 22.5 && degree <= 67.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Northeast) + degreeInt + "°");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 67.5 && degree <= 112.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.east) + degreeInt + "°");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 112.5 && degree <= 157.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Southeast) + degreeInt + "°");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 157.5 && degree <= 202.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.south) + degreeInt + "°");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 202.5 && degree <= 247.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Southwest) + degreeInt + "°");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 247.5 && degree <= 292.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.West) + degreeInt + "°");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 292.5 && degree <= 337.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Northwest) + degreeInt + "°");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (degree > 337.5 && degree <= 360 || degree >= 0 && degree <= 22.5) {
            try {
                text_compass.setText(getContext().getResources().getString(R.string.north) + degreeInt + "°");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Cleared when a sensor reports accuracy 0. While it is false, the magnitude bands in
     * onSensorChanged leave the calibration prompt alone.
     */
    public boolean accuracyNormal = true;

    /**
     * Called for every registered sensor. The flag is reset to normal first and any visible prompt
     * starts fading, so each accuracy change starts again from scratch.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        accuracyNormal = true;
        if (calibrationLayout == null || calibrationIcon == null || calibrationHitText == null) {
            return;
        }
        if (calibrationLayout.getVisibility() == View.VISIBLE) {
            calibrationIcon.clearAnimation();
            calibrationIcon.startAnimation(disappearAnimation);
        }
        // 精度不可靠时提示校准
        if (accuracy == 0) {
            // Accuracy 0 is SensorManager.SENSOR_STATUS_UNRELIABLE. A hidden prompt is faded in
            // and its hint text is coloured red.
            accuracyNormal = false;
            if (calibrationLayout.getVisibility() == View.GONE) {
                calibrationIcon.clearAnimation();
                calibrationIcon.startAnimation(alphaAnimation);
                calibrationLayout.setVisibility(View.VISIBLE);
            }
            calibrationHitText.setTextColor(Color.parseColor("#e81919"));
        }
    }

    /**
     * Copy of the stored "openCount" preference. It is written in onActivityCreated and on
     * btn_know taps.
     */
    public int openCount;

    //自动更新信息 广播接收者
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Receives the three actions registered in onActivityCreated and runs on the main thread,
         * so it can touch views directly.
         */
        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A change of display mode re-registers the orientation sensor and shows the container
            // that matches the new mode. The updater then picks the matching CompassView on its
            // next tick.
            if (action.equals("compass_run")) {
                if (pref == null) {
                    pref = new Preferences(context);
                }
                if (pref.isCompassRun()) {
                    mSensorManager.unregisterListener(CompassFragment.this, mSdg);
                    if (mSdg != null) {
                        mSensorManager.registerListener(CompassFragment.this, mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }

                    zhizhengzhaun.setVisibility(View.VISIBLE);
                    panzhaun.setVisibility(View.GONE);
                    compassPointView.setVisibility(View.GONE);
                } else if (pref.isPointSouth()) {
                    mSensorManager.unregisterListener(CompassFragment.this, mSdg);
                    if (mSdg != null) {
                        mSensorManager.registerListener(CompassFragment.this, mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    zhizhengzhaun.setVisibility(View.GONE);
                    panzhaun.setVisibility(View.GONE);
                    compassPointView.setVisibility(View.VISIBLE);
                } else {
                    mSensorManager.unregisterListener(CompassFragment.this, mSdg);
                    if (mSdg != null) {
                        mSensorManager.registerListener(CompassFragment.this, mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    zhizhengzhaun.setVisibility(View.GONE);
                    panzhaun.setVisibility(View.VISIBLE);
                    compassPointView.setVisibility(View.GONE);
                }
            } else if (action.equals("com.taltedex.compass.weather.action.weather.update")) {
                // Reloads the first stored weather set and pressure into the views.
                updateWeather(context);
            } else if (action.equals("com.taltedex.compass.autoUpate.info")) {
                // Calling onResume directly re-registers sensors, restarts drawing and requests
                // location updates at the new interval. While paused, the next onResume does that.
                if (isResumed()) {
                    onResume();
                }
                // Reapplies the auto-update setting. Turning it on restarts Baidu with the 10 s
                // scan. Turning it off stops the client and drops it, and autoBt is shown again.
                if (preferences.isAutoUpdateInfo()) {
                    initLocation();
                } else {
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                        mLocationClient = null;
                    }
                }
                if (preferences != null && !preferences.isAutoUpdateInfo()) {
                    autoBt.setVisibility(View.VISIBLE);
                } else {
                    autoBt.setVisibility(View.GONE);
                }
            }
        }

    }

    public AlphaAnimation alphaAnimation;
    public AlphaAnimation disappearAnimation;

    public Vibrator vibrator;


    // 定位相关
    public double newLatitude = 0.0d;
    /**
     * Last coordinates shown from the platform provider. getLocationError sets them back to 0, and
     * a latitude of 0 makes updateLatLonState skip its update.
     */
    public double newLongitude = 0.0d;
    /**
     * Set to the GPS provider name by initServices. While it is null, the platform location calls
     * in location, onResume and onPause are skipped.
     */
    public String mLocationProvider; // 位置提供者

    public String address;

    /**
     * Platform GPS listener. It feeds updateLocation, and in googlePlay builds it also triggers
     * the reverse geocode through showLocation.
     */
    public LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
            if (channelName != null && !channelName.equals("") && channelName.equals("googlePlay")) {
                showLocation(location);
            }
        }


        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status other than OUT_OF_SERVICE refreshes the screen from the last known fix.
            if (status != LocationProvider.OUT_OF_SERVICE) {
                Location location = mLocationManager.getLastKnownLocation(mLocationProvider);
                updateLocation(location);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * True once a fix or an NMEA sentence has given a non-zero altitude. While set, the Baidu
     * province/city table altitude does not overwrite it. updateLocation clears it at the start of
     * every fix.
     */
    public boolean hasGPSAltitude = false;
    public int altitude_m;

    // 校验 NMEA 语句格式及校验和
    private boolean isValidForNmea(String sentence) {
        // A sentence must start with '$' and contain '*'. When hex digits follow the '*', they
        // must equal the XOR of every byte between '$' and '*'. For example, a body of "AB" gives
        // 0x41 ^ 0x42 = 0x03, so "*03" passes. A bare '*' with nothing after it is accepted, and
        // non-hex digits reject the sentence.
        byte[] bytes = sentence.getBytes();
        int checksumStart = sentence.indexOf('*');
        boolean isValid = sentence.charAt(0) == '$' && checksumStart != -1;

        if (isValid) {
            String checksumStr = sentence.substring(checksumStart + 1,
                    sentence.length()).trim();
            if (!StringUtil.isNullOrEmpty(checksumStr)) {
                int checksum;
                try {
                    checksum = Integer.parseInt(checksumStr, 16);
                } catch (NumberFormatException e) {
                    return false;
                }
                byte b = 0;
                for (int i = 1; i < checksumStart; i++) {
                    b ^= bytes[i];
                }
                if (checksum != b) {
                    isValid = false;
                }
            }

        }
        return isValid;
    }


    /**
     * 通过 NMEA 语句获取 GPS 海拔（Android 7.0 及以上）
     */
    @SuppressLint("MissingPermission")
    public void registerLocationManager(final Context context) {
        // Start time for a 20-second listening window. The message timestamps are compared against
        // it.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The OnNmeaMessageListener API exists from Android 7.0 (N). Older devices rely on
            // Location.getAltitude alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return;
            }
            mNmeaListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    // Removes itself once messages arrive more than 20 s after registration, or
                    // once the host Activity is finishing. The context is assumed to be an
                    // Activity.
                    if (timestamp - startTime > 20 * 1000) {
                        mLocationManager.removeNmeaListener(this);
                        return;
                    }
                    if (context != null) {
                        if (((Activity) context).isFinishing()) {
                            mLocationManager.removeNmeaListener(this);
                            return;
                        }
                    }

                    if (!StringUtil.isNullOrEmpty(message)) {
                        if (isValidForNmea(message)) {
                            // Only GGA sentences are used. In GGA, field 6 is the fix quality,
                            // where 0 means no fix and the sentence is skipped, and field 9 is the
                            // altitude above mean sea level in metres.
                            if (message.startsWith("$GNGGA")
                                    || message.startsWith("$GPGGA")) {
                                String[] split = message.split(",");
                                if (split != null && split.length > 6 && !split[6].isEmpty() && Integer.valueOf(split[6]) == 0) {
                                    return;
                                }
                                if (split != null && split.length > 9 && !split[9].isEmpty()) {
                                    double altitude = Double.parseDouble(split[9]);
                                    // A zero altitude is treated as unknown. The listener is still
                                    // removed after the first GGA sentence that has an altitude
                                    // field, so only one reading is taken per registration.
                                    if (altitude != 0) {
                                        hasGPSAltitude = true;
                                        altitude_m = (int) altitude;
                                        problemSymbolIcon.setVisibility(View.GONE);
                                        if (intention != null) {
                                            intention.setProgressLeft(altitude_m);

                                        } else {
                                            tv_Altitude.setText(dFormat.format(altitude) + "m");
                                        }
                                    }
                                    mLocationManager.removeNmeaListener(this);

                                }
                            }
                        }

                    }
                }
            };
            mLocationManager.addNmeaListener(mNmeaListener);
        }
    }

    //自定义百度定位listener
    public class MyBDLocationListener extends BDAbstractLocationListener {
        /**
         * Private constructor; the fragment creates the only instance in initLocation.
         */
        private MyBDLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The "vivo" channel stops the client as soon as any result arrives, whatever the
            // auto-update setting is.
            if (MyUtils.getAppChannel(getContext()).equals("vivo")) {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddrStr();
                String latitudeStr = String.valueOf(latitude);
                // Double.toString switches to "E" notation for magnitudes below 0.001, so a
                // latitude that close to zero is treated as a failed fix and handed to
                // getLocationError.
                if (!StringUtil.isNullOrEmpty(latitudeStr)
                        && latitudeStr.contains("E")) {
                    getLocationError();
                    return;
                } else if (!StringUtil.isNullOrEmpty(latitudeStr)
                        && !latitudeStr.contains("E")
                        && (StringUtil.isNullOrEmpty(address))) {

                    // When Baidu returns coordinates but no address, a reverse geocode is
                    // requested. Its result updates the address and coordinate views from a posted
                    // runnable.
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            // A failed reverse geocode leaves the views unchanged.
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                //详细地址获取失败
                            } else if (result == null || result.error == SearchResult.ERRORNO.NO_ERROR) {
                                address = result.getAddress();
                                try {
                                    tv_AddrStr.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (address != null && !address.equals("")) {
                                                tv_AddrStr.setText(address);
                                            }

                                            if (latitude < 0) {
                                                latitudeOri.setText(getContext().getResources().getString(R.string.s_latitude));
                                                latitude_text.setText(getLocationString(getContext(), Double.valueOf(-latitude)));
                                            } else {
                                                latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                                                latitude_text.setText(getLocationString(getContext(), Double.valueOf(latitude)));

                                            }
                                            if (longitude < 0) {
                                                longitudeOri.setText(getContext().getResources().getString(R.string.w_longitude));
                                                longitude_text.setText(getLocationString(getContext(), Double.valueOf(-longitude)));
                                            } else {
                                                longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                                                longitude_text.setText(getLocationString(getContext(), Double.valueOf(longitude)));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                    };
                    geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                            new LatLng(latitude, longitude)));
                }
                // Altitude falls back to a table keyed by province and city, used only when no GPS
                // altitude has been seen. An empty province or city goes to getLocationError.
                province = location.getProvince();
                city = location.getCity();
                if (!StringUtil.isNullOrEmpty(province) && !StringUtil.isNullOrEmpty(city)) {
                    String altitude = AltitudeJson.getAltitude(province, city);
                    if (!StringUtil.isNullOrEmpty(altitude) && !hasGPSAltitude) {
                        problemSymbolIcon.setVisibility(View.GONE);
                        if (intention != null) {
                            intention.setProgressLeft((int) Float.parseFloat(altitude.trim()));
                        } else {
                            tv_Altitude.setText(altitude + "m");
                        }
                    }
                } else {
                    getLocationError();
                }
                // Posted to the address view so that the views are updated on the main thread. A
                // negative latitude or longitude is shown as its absolute value with an S or W
                // label.
                try {
                    tv_AddrStr.post(new Runnable() {
                        @Override
                        public void run() {
                            if (address != null && !address.equals("")) {
                                tv_AddrStr.setText(address);
                            }

                            if (latitude < 0) {
                                latitudeOri.setText(getContext().getResources().getString(R.string.s_latitude));
                                latitude_text.setText(getLocationString(getContext(), Double.valueOf(-latitude)));
                            } else {
                                latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                                latitude_text.setText(getLocationString(getContext(), Double.valueOf(latitude)));

                            }
                            if (longitude < 0) {
                                longitudeOri.setText(getContext().getResources().getString(R.string.w_longitude));
                                longitude_text.setText(getLocationString(getContext(), Double.valueOf(-longitude)));
                            } else {
                                longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                                longitude_text.setText(getLocationString(getContext(), Double.valueOf(longitude)));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getLocationError();
            }
            // With auto-update off, the client stops after the first result, in line with the
            // one-shot option set in initLocation.
            if (!preferences.isAutoUpdateInfo()) {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
        }
    }

    /**
     * Replaces any running Baidu client with a new one. It asks for high accuracy, Baidu bd09ll
     * coordinates, an address and GPS use. Auto-update mode rescans every 10 s, otherwise a single
     * fix is taken. Any failure during setup is only printed.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        try {
            //百度定位
            mLocationClient = new LocationClient(getContext());
            mBDLocationListener = new MyBDLocationListener();
            //注册监听
            mLocationClient.registerLocationListener(mBDLocationListener);

            LocationClientOption option = new LocationClientOption();
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");
            //可选，设置是否需要地址信息，默认不需要
            option.setIsNeedAddress(true);
            //可选，设置是否使用gps，默认false
            //使用高精度和仅用设备两种定位模式的，参数必须设置为true
            option.setOpenGps(true);
            if (preferences.isAutoUpdateInfo()) {
                //可选，设置发起定位请求的间隔，int类型，单位ms
                //如果设置为0，则代表单次定位，即仅定位一次，默认为0
                //如果设置非0，需设置1000ms以上才有效
                option.setScanSpan(10000);
            } else {
                option.setOnceLocation(true);
            }

            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //定位服务的管理类,其中定义了一系列有关地理位置和定位的方法，通过它可以获得设备的地理位置信息和定位提供者的服务方法
    private void initServices() {
        //获取一个LocationManager实例
        mLocationManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);
        //创建一个Criteria对象
        Criteria criteria = new Criteria();
        //设置粗略精确度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //设置是否需要返回速度信息
        criteria.setSpeedRequired(true);
        //设置是否需要返回海拔信息
        criteria.setAltitudeRequired(true);
        //设置是否需要返回方位信息
        criteria.setBearingRequired(false);
        //设置是否允许产生费用
        criteria.setCostAllowed(false);
        //设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //设置对水平精确度的要求
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        //设置对速度的精确度的要求
        criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
        //设置对垂直精确度的要求
        criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
        // The provider is fixed to GPS. When GPS is off, a toast says so, and the provider name is
        // still kept for later calls.
        mLocationProvider = LocationManager.GPS_PROVIDER;
        if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Toast.makeText(getContext(), R.string.gps, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only when fine location is not granted. It posts an update that swaps the address for a
     * permission hint, makes the address and coordinate rows request permission with code 82 on
     * tap, and resets the coordinates to "- -".
     */
    private void getLocationError() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            tv_AddrStr.post(new Runnable() {
                @Override
                public void run() {
                    tv_AddrStr.setText("点击此处或在手机设置中，开启定位权限");
                    tv_AddrStr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (compassPreferences.isVisitorMode()) {
                                AgreementUtils.showVisitorDialog(getContext());
                                return;
                            }
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                                    permissionDialog.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                }
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        82);
                            }
                        }
                    });
                    lonlatLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (compassPreferences.isVisitorMode()) {
                                AgreementUtils.showVisitorDialog(getContext());
                                return;
                            }
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (compassPreferences != null && compassPreferences.isLocationPermissionShow()) {
                                    permissionDialog.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                }
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        82);
                            }
                        }
                    });
                    // Resetting these to 0 stops updateLatLonState from redrawing stale
                    // coordinates.
                    newLatitude = 0;
                    newLongitude = 0;
                    latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                    latitude_text.setText("- -");
                    longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                    longitude_text.setText("- -");
                }
            });
        }
    }

    public String province = "";
    public String city = "";

    /**
     * 更新相关信息
     */
    private void updateLocation(Location location) {
        // Applies a platform fix. A null fix only clears hasGPSAltitude. A non-zero altitude is
        // shown in whole metres on the DiskView, or with two decimals as text otherwise.
        currentLocation = location;
        // Cleared first so that a fix without altitude lets the Baidu table altitude apply again.
        hasGPSAltitude = false;
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            try {
                if (location.hasAltitude()) {
                    altitude = location.getAltitude();
                    if (altitude != 0) {
                        hasGPSAltitude = true;
                        altitude_m = (int) altitude;
                        problemSymbolIcon.setVisibility(View.GONE);

                        if (intention != null) {
                            intention.setProgressLeft(altitude_m);

                        } else {
                            tv_Altitude.setText(dFormat.format(altitude) + "m");
                        }
                    }
                }
                // Shown as absolute values, with an N/S or E/W label chosen from the sign.
                newLatitude = lat;
                newLongitude = lng;
                latitudeOri.setText(getContext().getResources().getString(lat < 0 ? R.string.s_latitude : R.string.n_latitude));
                latitude_text.setText(getLocationString(getContext(), Math.abs(lat)));
                longitudeOri.setText(getContext().getResources().getString(lng < 0 ? R.string.w_longitude : R.string.e_longitude));
                longitude_text.setText(getLocationString(getContext(), Math.abs(lng)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 根据设置返回十进制度数或度分秒格式
    public static String getLocationString(Context context, double pos) {
        // Static, so it creates pref lazily from the given context. getLatlon true selects plain
        // decimal degrees, e.g. 39.9042 is shown as "39.9042".
        if (pref == null) {
            pref = new Preferences(context);
        }
        if (pref.getLatlon() == true) {
            return String.valueOf(pos);
        } else {
            // Degrees, minutes and seconds by truncation, not rounding. For 39.9042: degrees 39,
            // 0.9042 × 3600 = 3255 seconds, 3255 % 60 = 15 and 3255 / 60 = 54, giving 39°54'15". A
            // negative value gets one leading minus sign (-39°54'15").
            String sign = pos < 0 ? "-" : "";
            pos = Math.abs(pos);
            int posDegree = (int) pos;
            int posMinute = (int) ((pos - posDegree) * 3600.0);
            int posSecond = posMinute % 60;
            posMinute = posMinute / 60;
            return (sign + String.valueOf(posDegree) + "°" + String.valueOf(posMinute)
                    + "'" + String.valueOf(posSecond) + "\"");
        }
    }

    /**
     * 切换度分秒格式后，及时更新显示数值
     *
     * @param context
     */
    public void updateLatLonState(final Context context) {
        // Redraws the coordinates after the format setting changes, using absolute values just as
        // updateLocation does.
        if (latitude_text != null && longitude_text != null && newLatitude != 0) {
            latitude_text.setText(getLocationString(context, Math.abs(newLatitude)));
            longitude_text.setText(getLocationString(context, Math.abs(newLongitude)));
        }
    }

    // 显示位置
    private void showLocation(final Location location) {
        //根据经纬度获取地理位置------地理位置的反转
        new Thread(new Runnable() {

            // Runs the Google geocode request off the main thread and passes the first result's
            // formatted_address to the handler. Any HTTP, JSON or view failure is only printed.
            @Override
            public void run() {
                try {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    HttpClient httpClient = new DefaultHttpClient();
                    //维度，经度
                    HttpGet get = new HttpGet(
                            "http://maps.googleapis.com/maps/api/geocode/json?latlng="
                                    + latitude + "," + longitude
                                    + "&sensor=false");
                    // The Accept-Language header is chosen by comparing the language view's text
                    // with three labels. Other text sends no header.
                    if (language.getText().equals("语言")) {
                        get.addHeader("Accept-Language", "zh-CN");//中文
                    }
                    if (language.getText().equals("語言")) {
                        get.addHeader("Accept-Language", "zh-HK");//繁体
                    }
                    if (language.getText().equals("language")) {
                        get.addHeader("Accept-Language", "en-US");//英文
                    }
                    HttpResponse response = httpClient.execute(get);
                    // Only a 200 response with at least one result produces a message. Anything
                    // else leaves the address unchanged.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array.length() > 0) {
                            //获取第一条结果
                            JSONObject object = array.getJSONObject(0);
                            //取出位置的信息
                            String address = object.getString("formatted_address");
                            Message msg = new Message();
                            msg.what = SHOW_LOCATION;
                            msg.obj = address;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Restarts everything onPause stopped. It registers sensors, starts the drawing loop and
     * requests GPS updates using the interval that the auto-update setting selects.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CompassFragment");
        // Sensor registration runs on a separate thread. Each available sensor is registered:
        // magnetometer and orientation at the normal rate, the accelerometer at game rate and the
        // barometer at the normal rate.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An orientation sensor turns the accelerometer fallback off.
                if (mSdg != null) {
                    useAccelerometerSensor = false;
                }
                if (mSensorManager == null) {
                    mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                }

                // 磁场传感器
                if (mMag != null) {
                    mSensorManager.registerListener(CompassFragment.this, mMag,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }

                // 方向传感器
                if (mSdg != null) {
                    mSensorManager.registerListener(CompassFragment.this, mSdg,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
                // 加速度传感器
                if (accelerometerSensor != null) {
                    mSensorManager.registerListener(CompassFragment.this, accelerometerSensor,
                            SensorManager.SENSOR_DELAY_GAME);
                }
                // 气压
                if (mPressure != null)
                    mSensorManager.registerListener(CompassFragment.this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);

            }
        }.start();

        // Clearing the flag before posting matters, because the runnable stops at once while
        // mStopDrawing is true.
        mStopDrawing = false;
        mHandler1.postDelayed(mCompassViewUpdater, 0);

        //定位相关
        try {
            // Skipped until initServices has set both fields. The last known fix is shown right
            // away, before any new update arrives.
            if (mLocationProvider != null && mLocationManager != null) {
                //第一次获取当前经纬度
                final Location location = mLocationManager.getLastKnownLocation(mLocationProvider);
                updateLocation(location);
                //当地址改变的时候，在onLocationChanged中更新位置信息
                if (!preferences.isAutoUpdateInfo()) {
                    mLocationManager.requestLocationUpdates(mLocationProvider, 60000, 0, mLocationListener);
                } else {
                    mLocationManager.requestLocationUpdates(mLocationProvider, 1000, 0, mLocationListener);

                    registerLocationManager(getContext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters every sensor, removes the GPS listener, stops the drawing loop and stops Baidu.
     * onResume starts the first three again.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CompassFragment");
        mSensorManager.unregisterListener(this);
        if (this.mLocationProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mStopDrawing = true;

        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Final cleanup. It unhooks the Baidu listener, empties both handler queues, releases the
     * animation drawable, removes the NMEA listener and unregisters the receiver once through
     * hasReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            // 取消注册监听接口
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mHandler1 != null) {
            mHandler1.removeCallbacksAndMessages(null);
        }

        if (drawable != null) {
            tryRecycleAnimationDrawable(drawable);
        }
        if (mLocationManager != null && mNmeaListener != null) {
            mLocationManager.removeNmeaListener(mNmeaListener);
        }
        if (getActivity() != null) {
            if (myReceiver != null && hasReceiver) {
                hasReceiver = false;
                getActivity().unregisterReceiver(myReceiver);
            }
        }
    }

    /**
     * Shows the problem icon when GPS is off. mLocationManager must already be set by
     * initServices.
     */
    private void initGPS() {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//关闭了GPS
            problemSymbolIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止AnimationDrawable并解除各帧的回调
     *
     * @param animationDrawable
     */
    private void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
        // Stops the animation and clears the callback of every frame and of the drawable. The
        // drawable built in onActivityCreated has no frames, so in that case only the stop and the
        // final callback reset take effect.
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.stop();
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            Drawable mFrame = animationDrawable.getFrame(i);
            if (mFrame instanceof BitmapDrawable) {
                Bitmap mBitmap = ((BitmapDrawable) mFrame).getBitmap();
                if (mBitmap != null) {
                    mBitmap.isRecycled();
                    mBitmap = null;
                }
            }
            mFrame.setCallback(null);
        }
        animationDrawable.setCallback(null);
    }

    /**
     * Handles the code-82 location requests from the weather, address and coordinate taps. The
     * in-layout dialog is hidden either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.appFrontBack = true;
        if (requestCode == 82) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            // Whenever the system would not show a rationale, which includes after a grant and
            // after a permanent denial, the custom dialog is switched off for future requests and
            // those taps show a toast instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (compassPreferences != null) {
                    compassPreferences.setLocationPermissionShow(false);
                }
            }
        }
    }

    /**
     * Bound by ButterKnife in onCreateView and shown by the click handlers while
     * compassPreferences allows the dialog.
     */
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;

    // 将得到的值转换成0~360
    public static float normalizeDegree(float degree) {
        // Adding 720 before the remainder brings inputs from -720 upward into [0, 360). For
        // example, -30 gives 690 % 360 = 330, and 370 gives 1090 % 360 = 10.
        return (degree + 720) % 360;
    }
}
