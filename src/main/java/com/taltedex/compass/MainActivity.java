/*
 * Hosts the app's six-tab main screen and acts as the hub that ties the tab fragments, broadcasts,
 * server configuration, update prompts, rating prompts, weather refresh and full-screen ads
 * together. onCreate reads preferences and sensors, builds and shows the fragments, registers
 * three receivers and starts delayed work. Most later work arrives as numbered messages on
 * mHandler, which runs on the main thread and chains steps such as the config request, the APK
 * download and the update dialog. Fragments are reached through typed fields and the fragments
 * array, and each callback first checks that its target exists and is added. Shared state lives in
 * fields, in SharedPreferences files and in static flags on App and MyFragment.
 */
package com.taltedex.compass;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UseTimeDataManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.ParamUtil;
import com.teltenex.accounts.utils.RSAUtils;
import com.taltedex.compass.Fragment.CompassFragment1;
import com.taltedex.compass.Fragment.LevelFragment1;
import com.taltedex.compass.Fragment.MapFragment;
import com.taltedex.compass.Fragment.RecommendFragment;
import com.taltedex.compass.Fragment.StepFragment;
import com.taltedex.compass.Recommend_zz.DownloadDialog;
import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.commonVip.BuyMemberActivity;
import com.taltedex.compass.commonVip.MyFragment;
import com.taltedex.compass.config.TTAdManagerHolder;
import com.taltedex.compass.entities.Constant;
import com.taltedex.compass.entities.GetNetDataTask;
import com.taltedex.compass.entities.MyActions;
import com.taltedex.compass.entities.ShareConfig;
import com.taltedex.compass.entities.SplashBannerBean;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.step.todaystep.TodayStepManager;
import com.taltedex.compass.task.TaskPreferences;
import com.taltedex.compass.task.notification.TaskAlarmNotify;
import com.taltedex.compass.utils.ADUtils;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.AgreementUtils;
import com.taltedex.compass.utils.CalendarUtils;
import com.taltedex.compass.utils.HoliImageSharePreference;
import com.taltedex.compass.utils.MD5;
import com.taltedex.compass.utils.MarketJumpUtil;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.weather.entities.AutoLocation;
import com.taltedex.compass.weather.entities.GetWeatherTask;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.teltenex.accounts.utils.StringUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also receives the rating dialog's button callbacks through
 * CommentDialog.CommentDialogListener; see commentPositiveClick and commentNegativeClick.
 */
public class MainActivity extends BaseActivity implements CommentDialog.CommentDialogListener {

    /**
     * ButterKnife.bind in onCreate fills these fields, and updateTabState recolors them. There are
     * five labels for six tabs: the recommend tab at index 4 has no label field.
     */
    @BindView(R.id.tab_step_text)        public TextView tabStepText;
    @BindView(R.id.tab_map_text)         public TextView tabMapText;
    @BindView(R.id.tab_setting_text)        public TextView tabSettingText;
    @BindView(R.id.tab_compass_text)     public TextView tabCompassText;
    @BindView(R.id.tab_level_text)       public TextView tabLevelText;

    /**
     * Posted once from a background thread 1.5 s after onCreate; the handler then requests the
     * server configuration and starts location.
     */
    public static final int LOADING_VIEW = 0x01;
    /**
     * 0xC8 is 200 in decimal. Messages with this code carry holiday image JSON under the
     * "dataJson" bundle key and are passed to myFragment.
     */
    public static final int HOLI_PIC = 0xC8;
    public MyFragment myFragment;

    public StepFragment stepFragment;
    public MapFragment mapFragment;
    public CompassFragment1 compassFragment;
    public RecommendFragment recommendFragment;
    public LevelFragment1 levelFragment;



    /**
     * Set when the update dialog is shown and never cleared in this class, so toUpdate shows at
     * most one update dialog per activity instance.
     */
    public boolean showDialogFlage = false;
    public Preferences mPreferences;
    /**
     * Network state, sampled once in onCreate. It gates the network toast, the config request and
     * both APK download threads, and this class does not refresh it later.
     */
    public boolean mIsHavaNet = true;
    /**
     * False when the device has neither an orientation sensor nor both a magnetic-field sensor and
     * an accelerometer. In that case the rating prompt is never scheduled and the server's update
     * instruction is ignored in addAdvertise.
     */
    public boolean canUse = true;
    /**
     * Together with downTime, this identifies an app download passed in through the launch intent.
     * broadcastReceiver1 rebuilds the expected file name from both values and sets statisticsFlag
     * once a completed download matches it.
     */
    public String url;

    public long downTime;
    public boolean statisticsFlag;

    /**
     * True when the locale's language contains "zh". Automatic location in onNewIntent, in
     * LOADING_VIEW and after permission request 82 runs only when this is true.
     */
    public boolean zh = true;
    public boolean isStep = false;
    public  String tempUrl;
    public String title;
    /**
     * Static lists filled from the config response. shareConfigs is cleared and refilled only when
     * the response has "shareConfig". videoBeans is cleared in onCreate and replaced when
     * "videoVos" is present.
     */
    public static List<ShareConfig> shareConfigs = new ArrayList<>();
    public static List<SplashBannerBean> videoBeans = new ArrayList<>();
    // 指南针页的屏幕常亮开关（轨迹记录页打开时沿用）
    public static boolean isScreenLongLight = false;

    /**
     * Both receivers are created with the activity, registered in onCreate and unregistered in
     * onDestroy.
     */
    public MyReceiver broadcastReceiver = new MyReceiver();
    public APPReceiver appBroadcastReceiver = new APPReceiver();

    /**
     * Records that broadcastReceiver was registered, so onDestroy unregisters it only in that
     * case.
     */
    public boolean hasLocalReceiver = false;

    /**
     * Holds the key decoded from the config response's "aesKey", which is passed to
     * ADUtils.getVideoData. It stays as initialized until a response supplies one.
     */
    public String aesKey="";

    /**
     * Theme index from the "theme" preference. Values 0 and 1 select one window style and any
     * other value selects the other. MyReceiver compares this field with the stored value and
     * refreshes the fragments only when they differ.
     */
    public int theme;
    public String gameURL = "";
    public String gameIconURL = "";

    /***
     * 下载app 广播
     */
    public BroadcastReceiver broadcastReceiver1;



    /**
     * Kept for other classes through getBackListener and setBackListener; nothing in this class
     * calls it.
     */
    public FragmentBackListener backListener;

    /**
     * Slot i holds the fragment of tab i: 0 step, 1 map, 2 compass, 3 level, 4 recommend, 5 the
     * personal page. tabs uses the same indexes.
     */
    public Fragment[] fragments = new Fragment[6];
    public FragmentManager mFragmentManager;
    /**
     * Begun fresh in each setCurrentItem call and reset to null after the commit, so the next
     * switch starts a new transaction.
     */
    public FragmentTransaction mCurTransaction = null;
    public FrameLayout mContentLayout;
    public View []tabs = new View[6];
    /**
     * Starts at 2 because setCurrentItem reads fragments[mCurrentPosition] to pause the old tab
     * before it updates this field. The first call therefore needs a valid slot here.
     */
    public int mCurrentPosition = 2;

    /**
     * Time of the last back press that showed the quit toast. onKeyDown finishes the activity if
     * the next press comes within 2000 ms of it.
     */
    public long firstTime = 0;
    public boolean isInterception = false;
    /**
     * Set from the config response's "is_poppraise". Message 69 shows the rating dialog only when
     * this is true, so a prompt that fires while the flag is still false is dropped.
     */
    public boolean popCommentDialogFlag = false;

    /**
     *  定义穿山甲广告
     * */
    public TTAdNative mTTAdNative;
    public TTFullScreenVideoAd mttFullVideoAd;
    /**
     * True from the moment a cached full-screen ad is shown until 1.5 s after it closes. onRestart
     * does not request another ad while this is true.
     */
    public boolean hasAdShow = false;
    public CompassPreferences compassPreferences;

    /**
     * Setup runs in a fixed order: window style from the theme, layout, an optional jump to the
     * membership or login page, view binding, SDK privacy consent and the step counter, first-run
     * and version bookkeeping, the sensor check, fragments and the first tab, receivers, the
     * delayed config and location start, intent extras, usage sync, alarm, ad, OAID and a
     * channel-specific activation report. ButterKnife.bind must run after setContentView and
     * before setCurrentItem, because setCurrentItem recolors the bound tab labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences("theme", 0);
        theme = preferences.getInt("theme", 0);
        // Themes 0 and 1 pass false to initWindows and any other theme passes true. setCurrentItem
        // applies the same rule to every tab except the personal page.
        if (theme == 0 || theme == 1) {
            MyUtils.initWindows(this, 0, false);
        } else {
            MyUtils.initWindows(this, 0, true);
        }
        setContentView(R.layout.main_layout);
        // App.appFrontBack is set true here and in several handlers below; onRestart does its work
        // only when it finds the flag false.
        App.appFrontBack = true;
        mPreferences = new Preferences(this);

        // A launch with removeAdClick=true sends a signed-in user to the membership purchase page
        // (request 11). Anyone else goes to login first with isEnterVip set, so the login result
        // in onActivityResult can continue to the purchase page.
        if (getIntent()!=null&&getIntent().hasExtra("removeAdClick")&&getIntent().getBooleanExtra("removeAdClick",false)){
            MyFragment.needGoToVipInfo = true;
            if (MyAccountManager.hasAccount(MainActivity.this)){
                Intent  in =new Intent(MainActivity.this, BuyMemberActivity.class);
                startActivityForResult(in,11);
            } else {
                MyFragment.isEnterVip =true;
                Intent in = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(in,MyFragment.REQUEST_LOGIN);
            }
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }



        ButterKnife.bind(this);

        StatService.enableAppList(this, false);
        /**
         *  初始化步数管理器
         *
         * */
        TodayStepManager.init(App.getApplication());
        // Both SDKs are told that the user agreed to the privacy terms before any location is
        // requested later in this class.
        SDKInitializer.setAgreePrivacy(App.getContext().getApplicationContext(), true);
        LocationClient.setAgreePrivacy(true);

        MyActions.initActivity(this);
        MyUtils.isApkDebugable(this);
        // Clears static ad data left by an earlier activity instance before a new config response
        // fills it.
        videoBeans.clear();

        SharedPreferences permissionPreferences = getSharedPreferences("permission", 0);
        //判断是否是第一次安装
        boolean isFirst = permissionPreferences.getBoolean("isFirst", true);
        // Only the first launch sees true here. The flag is flipped at once and not read again in
        // this class.
        if (isFirst) {
            permissionPreferences.edit().putBoolean("isFirst", false).apply();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", MODE_PRIVATE);
        //第一次安装写入本地版本（游客模式未同意协议，不写）
        int nowVersionCode = ActivityUtil.getVersionCode(this);
        // This read happens before the write below, so on a fresh install oldVersionCode is 0 here
        // and the first-run permission step later in onCreate still runs. In visitor mode the
        // write is skipped, the stored value stays 0, and that step repeats on every launch.
        int oldVersionCode = sharedPreferences.getInt("upgradeVersionCode", 0);

        if (oldVersionCode != nowVersionCode && !new CompassPreferences(this).isVisitorMode()) {
            sharedPreferences.edit().putInt("upgradeVersionCode", nowVersionCode).apply();
        }

        // 判断指南针所需的传感器是否可用
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensorMeg = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor sensorOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        Sensor sensorAcc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Example: a device with an accelerometer but no magnetic sensor and no orientation sensor
        // gets canUse false. Any device with an orientation sensor gets true, whatever the other
        // two sensors are.
        if (sensorOrientation == null && (sensorMeg == null || sensorAcc == null)) {
            canUse = false;
        } else {
            canUse = true;
            // Called only when the sensors allow the compass, so devices that cannot use it never
            // get a rating prompt.
            initCommentDialog();
        }

        /**
         * 判断是否是中文环境
         * */
        String language=getResources().getConfiguration().locale.getLanguage();
        // Example: the language "zh" gives true; "en" or an empty value gives false.
        if (!com.teltenex.accounts.utils.StringUtil.isNullOrEmpty(language) && language.contains("zh")) {zh = true; } else {zh = false; }

        // When isStep is true, the step tab (0) is the first tab shown instead of the compass tab
        // (2).
        if (getIntent() != null && getIntent().hasExtra("isStep")) {
            isStep = getIntent().getBooleanExtra("isStep", false);
        }

        mIsHavaNet = NetworkControl.getNetworkState(this);

        mFragmentManager = getSupportFragmentManager();
        mContentLayout = (FrameLayout) findViewById(R.id.content);

        // initFragments must fill all six slots first, because setCurrentItem hides every slot and
        // then shows the chosen one.
        initFragments();
        initTab();
        if (isStep) {setCurrentItem(0); } else {setCurrentItem(2);}
        if (!mIsHavaNet){ Toast.makeText(this, R.string.network, Toast.LENGTH_LONG).show(); }

        // Shows the last cached holiday image at once through the handler; getHoliPic replaces it
        // later with fresh server data. At this point myFragment is non-null only if initFragments
        // created it new.
        Message message=Message.obtain();
        Bundle bundle=new Bundle();
        bundle.putString("dataJson", HoliImageSharePreference.getInstance(this).getHolidayImage());
        message.setData(bundle);
        message.what=HOLI_PIC;
        mHandler.sendMessage(message);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        filter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        filter.addAction("DouDouDownloadComplete.com.taltedex.compass");
        filter.addAction("com.taltedex.compass.show.map.city");
        filter.addAction("com.taltedex.compass.weather.action.weather.update");
        filter.addAction("com.taltedex.compass.main.AnotherBroadcastReceiver");
        filter.addAction("DOWNLOAD_CANCELL.doudoucompress");
        filter.addAction("com.taltedex.compass.latlon.state");
        filter.addAction("com.teltenex.calculator.theme.update");
        filter.addAction("com.taltedex.compass.autoUpate.info");
        registerReceiver(broadcastReceiver, filter);
        hasLocalReceiver = true;
        // Package add and remove broadcasts match only with the "package" data scheme.
        // appBroadcastReceiver passes the package name on to the personal page.
        IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addDataScheme("package");
        registerReceiver(appBroadcastReceiver, appFilter);
        compassPreferences = new CompassPreferences(MainActivity.this);
        // First run only: marks the permissions as initialized and posts message 80 after 300 ms,
        // which asks for permissions through MyUtils.initPermission.
        if (oldVersionCode == 0) {
            compassPreferences.setHasInitPermission(true);  // 第一次打开APP 初始化 权限
            mHandler.sendEmptyMessageDelayed(80, 300);
        }

        /**
         *  1.5s 后加载广告配置并定位
         * */
        new Thread(new Runnable() {
            // The 1.5 s sleep runs on its own thread, so onCreate returns at once. The posted
            // LOADING_VIEW message is handled on the main thread, where the config request and
            // location start. An interrupt only cuts the wait short.
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = LOADING_VIEW;
                mHandler.sendMessage(message);
            }
        }).start();

        // A stored date of 0 means no ad has been shown yet. Otherwise, if that date falls on a
        // different day from today, the ad count restarts at 0, so the spotDayNum cap in
        // toRandomAdvertise counts per calendar day.
        if (!(compassPreferences.getSpotShowDate() == 0)) {

            // 如果不是同一天的，则次数更新为0
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(compassPreferences.getSpotShowDate());
            if (CalendarUtils.getDayOffset(mCalendar, Calendar.getInstance()) != 0) {
                compassPreferences.setSpotShowCount(0);
            }
        }


        // Handles the download-complete and retry broadcasts. The method is synchronized, and
        // everything sits inside one catch, so a bad extra is only logged.
        broadcastReceiver1 = new BroadcastReceiver() {
            @Override
            public synchronized void onReceive(Context context, Intent intent) {
                try {

                    if ("DouDouDownloadComplete.com.taltedex.compass".equals(intent.getAction())) {
                        NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        String stopService = intent.getStringExtra("stopService");
                        // A stopService of "true" removes the download notification given by
                        // NOTIFICATION_ID before the path check. "over" ends handling at once. Any
                        // other value goes straight to the path check.
                        if ("true".equals(stopService)) {
                            m.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                        } else if ("over".equals(stopService)) {
                            return;
                        }
                        // downLoadPath must be present; otherwise new File throws and the catch
                        // below logs the error.
                        final File ff = new File(intent.getStringExtra("downLoadPath"));
                        if (!TextUtils.isEmpty(MainActivity.this.url)) {
                            if (!statisticsFlag) {
                                // The expected name is the MD5 of url's UTF-8 bytes, then "$#&",
                                // then downTime as yyyy-MM-dd, then ".apk", inside
                                // DownLoadManagerService's download folder. Only an exact path
                                // match sets statisticsFlag, and once it is set the check is not
                                // repeated.
                                String key = MD5.getMessageDigest(MainActivity.this.url.getBytes(Charset.forName("UTF-8"))) + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(MainActivity.this.downTime)) + ".apk";
                                File DOWNLOAD_FILE_PATH = DownLoadManagerService.getDownloadFilePath(context);
                                File file = new File(DOWNLOAD_FILE_PATH, key);
                                String s = file.toString();
                                String s2 = ff.toString();
                                if (s.equals(s2)) {
                                    statisticsFlag = true;
                                }
                            }
                        }
                    } else if ("DouDouRetryUrl.com.doudou.flashlight".equals(intent.getAction())) {
                        // A "new" extra of "no" cancels the old notification. If the "new" extra
                        // is missing, the call throws and the catch below handles it.
                        if (intent.getStringExtra("new").equals("no")) {
                            NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            m.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                        }
                        App.threadPoolExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // If App.isAlive is false, the download service is started (as a
                                // foreground service from API 26). The thread then waits 700 ms
                                // and marks the service alive before broadcasting, so the download
                                // request goes out after the service was started.
                                if (!App.isAlive) {
                                    Intent intent1 = new Intent(MainActivity.this, DownLoadManagerService.class);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(intent1);
                                    }else {
                                        startService(intent1);
                                    }

                                    try {
                                        Thread.sleep(700);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    App.isAlive = true;
                                }
                                String downloadUrl = intent.getStringExtra("downloadUrl");
                                // The retry is sent again as a DouDouDownloadUrl broadcast with
                                // new="yes" and the same url and position. position defaults to 10
                                // when the extra is absent.
                                int position = intent.getIntExtra("position", 10);
                                Intent intent1 = new Intent("DouDouDownloadUrl.com.taltedex.compass");
                                intent1.putExtra("downloadUrl", downloadUrl);
                                intent1.putExtra("new", "yes");
                                intent1.putExtra("position", position);
                                context.sendBroadcast(intent1);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DouDouDownloadComplete.com.taltedex.compass");
        intentFilter.addAction("DouDouRetryUrl.com.doudou.flashlight");
        // From API 33 the receiver is registered as not exported. Earlier versions instead require
        // senders to hold the app's DOWNLOAD_BROADCAST permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver1, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver1, intentFilter, com.taltedex.compass.Manifest.permission.DOWNLOAD_BROADCAST, null);
        }




        Intent uIntent = getIntent();
        // tempUrl makes onWindowFocusChanged install that APK once the window has focus. url and
        // downTime feed the download match in broadcastReceiver1. title comes from whichever of
        // the two extra blocks runs last.
        if (uIntent.hasExtra("tempUrl")) {
            tempUrl = uIntent.getStringExtra("tempUrl");
            title = uIntent.getStringExtra("title");
        }

        if (uIntent.hasExtra("url")) {
            url = uIntent.getStringExtra("url");
            downTime = uIntent.getLongExtra("downTime", 0);
            title = uIntent.getStringExtra("title");
        }


        // For a signed-in user, pending usage-time data is uploaded, and today's usage time is
        // saved locally only if the upload succeeds. An empty result skips the upload.
        if (MyAccountManager.hasAccount(this)) {
            final UseTimeDataManager useTimeDataManager = new UseTimeDataManager(this);
            final String useTimeData = useTimeDataManager.sysUseTimeData();
            if (!StringUtil.isNullOrEmpty(useTimeData)) {
                new MyAccountManager(this).sysUseTimeData(useTimeData, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        useTimeDataManager.saveTodayUseTime();
                    }
                    @Override
                    public void onFail() {}
                });
            }
        }

        // 如果打开制定了闹钟提醒，需要开启闹钟
        TaskPreferences taskPreferences = new TaskPreferences(this);
        // Sets the task alarm again on each launch when the user has turned it on.
        if (taskPreferences.getTaskAlarmOpen()) {TaskAlarmNotify.setTaskAlarm(this); }
        //广告
        if (NetworkControl.getNetworkState(this)) {toRandomAdvertise();}


        // The OAID arrives through a callback and is stored only when non-empty. The check below
        // uses whatever value is stored at that moment, which may come from an earlier launch.
        UMConfigure.getOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                if (!StringUtil.isNullOrEmpty(s)) {
                    compassPreferences.setOaid(s);
                }
            }
        });

        if (!StringUtil.isNullOrEmpty(compassPreferences.getOaid())) {
            StatService.setOaid(this, compassPreferences.getOaid());
        }

        // The activation report in sendAppActive is sent only for one channel name read from the
        // app metadata.
        if ("honor".equals(MyUtils.getAppChannel(this))) {
            sendAppActive();
        }
    }




    /**
     * Visitor mode switches statistics to browse mode and unauthorized state; any other mode turns
     * both back. This runs on every onStart, so a change of mode takes effect when the screen
     * returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (compassPreferences != null && compassPreferences.isVisitorMode()) {
            StatService.browseMode(true);
            StatService.setAuthorizedState(this, false);
        } else {
            StatService.browseMode(false);
            StatService.setAuthorizedState(this, true);
        }
    }

    /**
     * Unregisters the three receivers and closes a showing token dialog. It also drops every
     * pending handler message, including delayed ones such as 31 and 69, so none of them run after
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver != null && hasLocalReceiver) {
            unregisterReceiver(broadcastReceiver);
        }
        if (tokenExpiredDialog != null && tokenExpiredDialog.isShowing()) {
            tokenExpiredDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        unregisterReceiver(broadcastReceiver1);
        unregisterReceiver(appBroadcastReceiver);
        if (mttFullVideoAd != null ) {mttFullVideoAd = null;}
    }

    /**
     * Wires up the six tab views. In visitor mode, every tab except the compass tab (index 2)
     * shows the visitor dialog and the current tab stays.
     */
    private void initTab() {
        tabs[0] = findViewById(R.id.tab_step_layuot);
        tabs[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainActivity.this);
                    return;
                }
                setCurrentItem(0);
            }
        });

        tabs[1] = findViewById(R.id.ta_map_layuot);
        tabs[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainActivity.this);
                    return;
                }
                setCurrentItem(1);
            }
        });

        tabs[2] = findViewById(R.id.tab_compass_layout);
        tabs[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(2);
            }
        });

        tabs[3] = findViewById(R.id.tab_level_layuot);
        tabs[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainActivity.this);
                    return;
                }
                setCurrentItem(3);
            }
        });

        tabs[4] = findViewById(R.id.tab_recommend_layout);
        tabs[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainActivity.this);
                    return;
                }
                setCurrentItem(4);
            }
        });

        tabs[5] = findViewById(R.id.tab_setting_layout);
        tabs[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compassPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainActivity.this);
                    return;
                }
                setCurrentItem(5);
            }
        });
    }

    /**
     * Switching follows a fixed order: mark only the chosen tab selected, pause the current
     * fragment if it is resumed, then either resume a fragment already in the manager under its
     * tag or add the new one. Next it hides all six, shows the chosen one, commits and runs the
     * transaction at once, and finally updates mCurrentPosition, the window style and the label
     * colors. onPause and onResume are called on fragments directly because hide and show do not
     * change a fragment's lifecycle.
     */
    private void setCurrentItem(int position) {
        App.appFrontBack = true;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(false);
        }
        tabs[position].setSelected(true);

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        if (fragments[mCurrentPosition].isResumed()) {
            fragments[mCurrentPosition].onPause();
        }

        String name = makeFragmentName((long) position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment already known by its tag is only resumed, since adding it a second time would
        // throw. The isAdded check guards the other path in the same way.
        if (fragment != null) {
            fragment.onResume();
        } else {
            fragment = fragments[position];
            if (!fragment.isAdded()) {
                mCurTransaction.add(mContentLayout.getId(), fragment, makeFragmentName((long) position));
            }
        }

        for (int i = 0; i < fragments.length; i++) {
            mCurTransaction.hide(fragments[i]);
        }
        mCurTransaction.show(fragments[position]);

        // The commit is skipped while the activity is finishing, but mCurTransaction is still
        // cleared so the next call begins a new transaction. commitAllowingStateLoss avoids the
        // exception a plain commit throws after state is saved. executePendingTransactions applies
        // the change before the window style is set.
        if (!isFinishing()) {
            mCurTransaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        mCurTransaction = null;

        mCurrentPosition = position;


        // The personal page (5) always uses the false style; the other tabs follow the theme rule
        // from onCreate.
        if(position == 5){
            MyUtils.initWindows1(this, 0, false);
        } else {
            if (theme == 0 || theme == 1) {
                MyUtils.initWindows1(this, 0, false);
            } else {
                MyUtils.initWindows1(this, 0, true);
            }
        }
        updateTabState(mCurrentPosition);

    }

    /**
     * Resets all five labels to the skin's normal tab color, then paints the current tab's label
     * in the selected color. mCurrentPosition, already updated by setCurrentItem, decides which
     * label that is. Position 4 has no label, so on the recommend tab all five labels stay normal.
     */
    private void updateTabState(int position) {

        tabStepText.setTextColor(SkinManager.getInstance().getColor("tab_color", R.color.tab_color));
        tabMapText.setTextColor(SkinManager.getInstance().getColor("tab_color", R.color.tab_color));
        tabCompassText.setTextColor(SkinManager.getInstance().getColor("tab_color", R.color.tab_color));
        tabSettingText.setTextColor(SkinManager.getInstance().getColor("tab_color", R.color.tab_color));
        tabLevelText.setTextColor(SkinManager.getInstance().getColor("tab_color", R.color.tab_color));

        if (mCurrentPosition == 0) {
            tabStepText .setTextColor(SkinManager.getInstance().getColor("tab_color_sel", R.color.tab_color_sel));
        } else if (mCurrentPosition == 1) {
            tabMapText.setTextColor(SkinManager.getInstance().getColor("tab_color_sel", R.color.tab_color_sel));
        } else if (mCurrentPosition == 2) {
            tabCompassText.setTextColor(SkinManager.getInstance().getColor("tab_color_sel", R.color.tab_color_sel));
        } else if (mCurrentPosition == 3) {
            tabLevelText .setTextColor(SkinManager.getInstance().getColor("tab_color_sel", R.color.tab_color_sel));
        } else if (mCurrentPosition == 5) {
            tabSettingText.setTextColor(SkinManager.getInstance().getColor("tab_color_sel", R.color.tab_color_sel));
        }

    }

    /**
     * Restored fragments are found under the same "android:switcher:N" tag and reused; only
     * missing ones are created. A restored fragment fills only its array slot and leaves its typed
     * field, such as mapFragment, null. The calls guarded by those fields are then skipped for it.
     */
    private void initFragments() {

        for (int i = 0; i < 6; i++) {
            String name = makeFragmentName((long) i);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                fragments[i] = fragment;
            } else {
                switch (i) {
                    case 0:
                        fragments[0] = stepFragment = new StepFragment();
                        break;

                    case 1:
                        fragments[1] = mapFragment = new MapFragment();
                        break;

                    case 2:
                        fragments[2] = compassFragment = new CompassFragment1();
                        break;

                    case 3:
                        fragments[3] = levelFragment = new LevelFragment1();
                        break;
                    case 4:
                        fragments[4] = recommendFragment = new RecommendFragment();
                        break;

                    case 5:
                        fragments[5] = myFragment = new MyFragment();
                        break;
                }
            }
        }
    }

    /**
     * Example: id 3 gives "android:switcher:3". The same name is used both to add a tab's fragment
     * and to find it again.
     */
    public String makeFragmentName(long id) {
        return "android:switcher:" + id;
    }

    /**
     * Gaining focus is the point at which a pending install prompt or compass location request
     * starts.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // tempUrl is copied and cleared on the worker thread before the 350 ms wait, so a
            // second focus gain does not start the same install twice.
            if (!TextUtils.isEmpty(tempUrl)) {
                App.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String tmp = tempUrl;
                        tempUrl = null;
                        try {
                            Thread.sleep(350);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        MyUtils.toInstallApk(getApplication(), tmp);
                    }
                });
            }

            // When the flag is set, which the onCreate removeAdClick path does, the next focus
            // gain asks the compass view to locate and then clears the flag.
            if (MyFragment.needGoToVipInfo) {
                if (compassFragment != null && compassFragment.isAdded() && compassFragment.getCompassView() != null) {
                    compassFragment.getCompassView().location(MainActivity.this);
                }
                MyFragment.needGoToVipInfo = false;
            }

        }
    }

    /**
     * setIntent makes later getIntent calls see this intent. Location restarts when fine location
     * is granted and the locale is Chinese, and an isStep extra of true jumps to the step tab.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (zh) {
                AutoLocation autoLocation = new AutoLocation(this, mHandler);
                autoLocation.getLoc(this);
            }
        }

        if (getIntent() != null && getIntent().hasExtra("isStep")) {
            isStep = getIntent().getBooleanExtra("isStep", false);
        }
        if (isStep) {setCurrentItem(0); }
    }

    /**
     * One second after a restart, the code acts only if App.appFrontBack is false at that moment.
     * It then sets the flag, checks the login token and, if hot-start ads are on and none is
     * showing, tries an ad. This class sets the flag true on tab switches, ad clicks and closes,
     * and permission results.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // new Handler() binds to the main looper here, because onRestart runs on the main thread.
        // runOnUiThread below therefore runs its work directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!App.appFrontBack) {
                    App.appFrontBack = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkTokenExpired(MainActivity.this);

                            if (App.spotHotOpen && !hasAdShow) {
                                toRandomAdvertise();
                            }

                        }
                    });
                }
            }
        }, 1000);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first press at time T shows the quit toast and stores T. A press at T+1500 ms
        // falls within 2000 ms and finishes the activity; a press at T+2500 ms starts over. The
        // press is consumed in every case, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断是否在两秒之内连续点击返回键，是则退出，否则不退出
            if (System.currentTimeMillis() - firstTime > 2000) {
                setFinish();
            } else {
                App.isDownLoadApp = false;
                // 两秒之内按返回键，就会退出
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While an app download is running, the quit toast and timestamp come only after the user
     * confirms the dialog. Cancel leaves firstTime unchanged, so the next press asks again.
     * Without a download, the toast and timestamp come at once.
     */
    private void setFinish() {
        if (App.isDownLoadApp) {
            com.teltenex.accounts.view.CustomDialog.Builder builder = new com.teltenex.accounts.view.CustomDialog.Builder(this);
            builder.setTitle("提示").setMessage("您现在有下载任务未完成，退出应用可能导致您未能获得积分，确定是否要退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(MainActivity.this, R.string.quit,Toast.LENGTH_SHORT).show();
                            firstTime = System.currentTimeMillis();
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
        } else {
            Toast.makeText(this, R.string.quit,Toast.LENGTH_SHORT).show();
            firstTime = System.currentTimeMillis();
        }
    }

    /**
     * Every call applies a new default Configuration to the resources before returning them.
     * Values held in the live configuration, such as font scale, are therefore replaced by
     * defaults for anything loaded through this activity.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }



    public FragmentBackListener getBackListener() {
        return backListener;
    }

    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * A getter and setter pair kept for other classes; nothing in this class reads the flag.
     */
    public boolean isInterception() {
        return isInterception;
    }

    public void setInterception(boolean interception) {
        isInterception = interception;
    }

    /**
     * Requests holiday images with aidx 9 and picType holiday. A response with a "status" other
     * than 200 is dropped, and only "code" 0 with non-empty "data" reaches the handler as
     * HOLI_PIC. Failures are ignored, so the cached image shown in onCreate stays.
     */
    private void getHoliPic(){
        String data = "aidx=" + 9+
                "&picType="+"holiday";
        new GetAccountInfoTask(this, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (!com.teltenex.accounts.utils.StringUtil.isNullOrEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("status") && jsonObject.optInt("status") != 200) {
                            return;
                        }

                        if (jsonObject.has("code")) {

                            int code = jsonObject.getInt("code");

                            if (0 == code) {

                                String dataJson=jsonObject.optString("data");

                                if (!com.teltenex.accounts.utils.StringUtil.isNullOrEmpty(dataJson)){

                                    Message message=Message.obtain();
                                    Bundle bundle=new Bundle();
                                    bundle.putString("dataJson",dataJson);
                                    message.setData(bundle);
                                    message.what=HOLI_PIC;
                                    mHandler.sendMessage(message);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure() {}}).execute(GlobalAttributes.HOLIDAY_PIC_URL, data) ;
    }

    /**
     * Filled by addAdvertise. enterUrl goes to the recommend page in message 27, hasAppRecom
     * decides whether the personal page gets the app list, and hasisEnter records whether the
     * recommend tab was turned on.
     */
    public  String enterUrl = "";
    public boolean hasAppRecom = false;
    public boolean hasisEnter = false;
    /**
     * The three fields are reset before each request, so values from an earlier response never
     * carry over into this one.
     */
    private void addAdvertise() {
        enterUrl = "";
        hasAppRecom = false;
        hasisEnter = false;
        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(final String result) {
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        // Keys are read in a fixed order. is_enter, is_update and the update
                        // fields use getInt and getJSONObject, so a missing key throws, skips
                        // every later step including the UI update at the end, and is logged by
                        // the outer catch. Optional keys use has or opt.
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("aesKey")) {
                            String key = jsonObject.optString("aesKey");
                            aesKey = RSAUtils.decrypt1(key);
                        }

                        if (jsonObject.has("videoVos")) {
                            JSONArray videoArray = jsonObject.getJSONArray("videoVos");
                            // Video ads are decoded with the key found above. App.hasAppAd becomes
                            // true when at least one entry comes back; this code does not clear it
                            // when none do.
                            List<SplashBannerBean> videoDatas = ADUtils.getVideoData(videoArray,aesKey);

                            videoBeans = videoDatas;
                            if (videoBeans != null && videoBeans.size() > 0) {
                                App.hasAppAd = true;
                            }
                        }

                        // shareConfig
                        if (jsonObject.has("shareConfig")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("shareConfig");
                            shareConfigs.clear();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject shareObject = jsonArray.getJSONObject(i);
                                        int flag = shareObject.optInt("shareFlag");
                                        // Only entries with shareFlag 1 and all four of name,
                                        // title, description and image non-empty are kept. A bad
                                        // entry is logged and skipped without stopping the loop.
                                        if (flag == 1) {

                                            ShareConfig shareConfig = new ShareConfig();
                                            shareConfig.shareName = shareObject.optString("shareName");
                                            shareConfig.shareFlag = true;
                                            shareConfig.shareTitle = shareObject.optString("shareTitle");
                                            shareConfig.shareContent = shareObject.optString("shareDesc");
                                            shareConfig.shareLogoUrl = shareObject.optString("shareImg");

                                            if (!TextUtils.isEmpty(shareConfig.shareName) &&
                                                    !TextUtils.isEmpty(shareConfig.shareTitle) &&
                                                    !TextUtils.isEmpty(shareConfig.shareContent) &&
                                                    !TextUtils.isEmpty(shareConfig.shareLogoUrl)) {
                                                shareConfigs.add(shareConfig);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        int isEnter = jsonObject.getInt("is_enter");

                        // 判断是不是有进屏的显示
                        if (isEnter == 1) {

                            // is_enter 1 posts message 27, which shows the recommend tab and then
                            // calls getHoliPic; any other value calls getHoliPic directly. The
                            // holiday image is requested in both cases.
                            hasisEnter = true;
                            if (jsonObject.has("enterurl")) {
                                enterUrl = jsonObject.optString("enterurl");
                            }
                            mHandler.sendEmptyMessage(27);
                            // 否则请求节日图片
                        } else {
                            getHoliPic();
                        }

                        int update = jsonObject.getInt("is_update");
                        //判断是否需要更新APP
                        if (update == 1) {

                            // The update settings are saved first so that toUpdate can read them.
                            // Example: the stored url equals downurl, the stored urlversion is 41
                            // and channelversion is 41, so message 28 reuses 41.apk. With
                            // channelversion 42 or a new url, message 29 downloads again as
                            // 42.apk.
                            if (canUse) {
                                SharedPreferences setPreferences = getSharedPreferences("app", 0);
                                int updateVersion = jsonObject.getInt("channelversion");
                                JSONObject object = jsonObject.getJSONObject("upgradeVo");
                                String url = object.getString("downurl");
                                int rateDown = object.getInt("updaterate");
                                int timesDown = object.getInt("updatetimes");
                                String info = object.getString("updatedesc");
                                SharedPreferences.Editor editor = setPreferences.edit();
                                editor.putString("updatedesc", info);
                                editor.putInt("updaterate", rateDown);
                                editor.putInt("updatetimes", timesDown);
                                editor.apply();
                                if (url != null) {
                                    String downUrl = setPreferences.getString("url", "");
                                    int version = setPreferences.getInt("urlversion", 0);
                                    if (url.equals(downUrl) && updateVersion <= version) {
                                        Message mMsgUí = mHandler.obtainMessage(28);
                                        mMsgUí.obj = url;
                                        mMsgUí.arg1 = version;
                                        mMsgUí.sendToTarget();
                                    } else {
                                        Message mMsgUí = mHandler.obtainMessage(29);
                                        mMsgUí.obj = url;
                                        mMsgUí.arg1 = updateVersion;
                                        mMsgUí.sendToTarget();
                                    }
                                }
                            }

                        }

                        if (jsonObject.has("is_poppraise")) {
                            int popFlag = jsonObject.optInt("is_poppraise");

                            if (popFlag == 1) {
                                popCommentDialogFlag = true;
                            }
                        }

                        try {
                            // 获取反馈配置信息
                            JSONObject feedObject = jsonObject.optJSONObject("feedBackConfig");
                            String qqgroupNum = feedObject.getString("qqgroupNum");
                            String qqKey = feedObject.optString("qqkey", "YOUR_QQ_GROUP_KEY");
                            Constant.qqonline = feedObject.optString("qqonline","");
                            Constant.phoneNum = feedObject.optString("telNum","");
                            Constant.wxOnline = feedObject.optString("wxOnline","");
                            SharedPreferences sharedPreferences = getSharedPreferences("doudou_key", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            if (!StringUtil.isNullOrEmpty(qqgroupNum)) {
                                editor.putString("qqgroupNum", qqgroupNum);
                                Constant.qqgroupNum = qqgroupNum;
                            }
                            if (!StringUtil.isNullOrEmpty(qqKey)) {
                                editor.putString("qqkey", qqKey);
                                Constant.qqKey = qqKey;
                            }
                            editor.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 判断应用中心是否能够显示

                        if (jsonObject.has("is_recommend")) {
                            if (jsonObject.optInt("is_recommend") == 1) {
                                hasAppRecom = true;
                            }
                        }


                        // The game entry is set only when isVisible is true. Otherwise gameURL and
                        // gameIconURL keep their earlier values, which start empty.
                        if (jsonObject.has("isVisible") && jsonObject.getBoolean("isVisible")) {
                            gameURL = jsonObject.optString("theClickUrl");
                            gameIconURL = jsonObject.optString("thePictureUrl");
                        }

                        // UI changes run on the main thread. The compass view gets the game entry.
                        // When hasAppRecom is set and the personal page is added, that page gets
                        // the whole raw response for its app list.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // 显示游戏入口
                                if (compassFragment != null && compassFragment.isAdded() && compassFragment.getCompassView() != null) {
                                    compassFragment.getCompassView().showGame(MainActivity.this, gameURL, gameIconURL);
                                }

                                if (hasisEnter) {
                                    if (hasAppRecom && myFragment!= null && myFragment.isAdded()) {
                                        myFragment.setRecomApp(MainActivity.this, result);
                                    }
                                } else {
                                    if (myFragment!= null && myFragment.isAdded() && hasAppRecom ) {
                                        myFragment.setRecomApp(MainActivity.this, result);
                                    }
                                }

                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored. The request goes to Constant.getDoWhatUrl with the type 0
            // parameters from buildParams.
            @Override
            public void onFailure() {}
        }, true, 3, 3, 5).execute(Constant.getDoWhatUrl(),buildParams(MainActivity.this, 0, 0));
    }


    /**
     * Builds the form body: "data=" followed by MyUtils.toEncode of the plain query. Type 0 is the
     * config request and reports lastversion. Any other type is a feedback post, which adds
     * selection unless it is -1.
     */
    private String buildParams(Context context, int type, int selection) {
        StringBuilder builder = new StringBuilder();
        int newAppVersion = ActivityUtil.getVersionCode(this);
        builder.append("aidx=" + 9);
        builder.append("&source=" + MyUtils.getAppMetaData(this.getBaseContext(), "BaiduMobAd_CHANNEL"));
        builder.append("&currentversion=" + newAppVersion);
        builder.append("&imei=" + MyUtils.getDeviceId(this));
        builder.append("&apkname=" + this.getPackageName());
        builder.append("&mac=" + MyUtils.getMacAddress());
        builder.append(ParamUtil.getDoWhatParam(this,"&apiv=100"));

        SharedPreferences setPreferences = context.getSharedPreferences("app", 0);

        // lastversion is filled only after the user tapped update, meaning "button" is positive
        // and the saved version is lower than the running one. Example: saved 40 and running 41
        // adds "&lastversion=40" and calls MyUtils.toDeleteApk for 40. Version 41 and button
        // negative are then saved, so the report is sent only once.
        if (type == 0) {
            String push = setPreferences.getString("button", "negative");
            if (push.equals("positive")) {
                SharedPreferences.Editor editor = setPreferences.edit();
                int oldVersion = setPreferences.getInt("version", newAppVersion);
                if (oldVersion < newAppVersion) {
                    builder.append("&lastversion=" + oldVersion);
                    MyUtils.toDeleteApk(this, oldVersion);
                } else {
                    builder.append("&lastversion=");
                }
                editor.putInt("version", newAppVersion);
                editor.putString("button", "negative");
                editor.apply();
            } else {
                builder.append("&lastversion=");
            }

        } else {
            if (selection != -1) {
                builder.append("&selection=" + selection);
            }
        }

        String st = "data=" + MyUtils.toEncode(builder.toString());
        return st;
    }

    /**
     * Runs on its own thread for message 28. If the APK for the stored version already exists, it
     * goes straight to message 30. Otherwise it creates the file and downloads msg.obj into it,
     * provided the network was up when the activity started. Any exception calls
     * MyUtils.toDeleteApk for that version.
     */
    private void toInstall(Message msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    String apkPath;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        apkPath = getExternalFilesDir(null) + "/apk";
                    } else {
                        apkPath = getFilesDir() + "/apk";
                    }

                    File path = new File(apkPath);
                    if (!path.exists() || !path.isDirectory()) {
                        path.mkdirs();
                    }

                    File file = new File(path, msg.arg1 + ".apk");

                    if (file.exists()) {
                        Message mMsg = mHandler.obtainMessage(30);
                        mMsg.obj = file;
                        mMsg.sendToTarget();
                        return;
                    } else {
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (mIsHavaNet) {
                        URL url = new URL((String) msg.obj);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(80000);
                        conn.setDoInput(true);
                        // Only a 200 response is written. The body streams in 90 KB chunks, and
                        // the connection and both streams are closed in finally even when a read
                        // fails.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            try {
                                is = conn.getInputStream();
                                fos = new FileOutputStream(file, false);
                                byte buf[] = new byte[1024 * 90];
                                while (true) {
                                    int numread = is.read(buf);
                                    if (numread == -1) {
                                        break;
                                    }
                                    fos.write(buf, 0, numread);
                                }
                                fos.flush();
                            } finally {
                                conn.disconnect();
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                            }
                        }

                        Message mMsg = mHandler.obtainMessage(30);
                        mMsg.obj = file;
                        mMsg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyUtils.toDeleteApk(MainActivity.this, msg.arg1);
                }
            }
        }).start();
    }

    /**
     * Works like toInstall but for message 29: it always downloads, overwriting any earlier file.
     * It then saves the url and version as the current download and resets appUpdateTime and
     * appUpdateCount to 0, so the prompt schedule in toUpdate starts over for the new version.
     */
    private void toDownAndInstall(final Message msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String apkPath;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        apkPath = getExternalFilesDir(null) + "/apk";
                    } else {
                        apkPath = getFilesDir() + "/apk";
                    }

                    File path = new File(apkPath);
                    if (!path.exists() || !path.isDirectory()) {
                        path.mkdirs();
                    }
                    File file = new File(path, msg.arg1 + ".apk");

                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (mIsHavaNet) {
                        URL url = new URL((String) msg.obj);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(80000);
                        conn.setDoInput(true);

                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            try {
                                is = conn.getInputStream();
                                fos = new FileOutputStream(file, false);
                                byte buf[] = new byte[1024 * 90];
                                while (true) {
                                    int numread = is.read(buf);
                                    if (numread == -1) {
                                        break;
                                    }
                                    fos.write(buf, 0, numread);
                                }
                                fos.flush();
                            } finally {
                                conn.disconnect();
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                            }
                        }

                        // These stored values are what addAdvertise compares against. A later
                        // response with the same url and a version no higher than this one goes to
                        // message 28 instead of downloading again.
                        SharedPreferences setPreferences = getSharedPreferences("app", 0);
                        SharedPreferences.Editor editor = setPreferences.edit();
                        editor.putString("url", String.valueOf(msg.obj));
                        editor.putInt("urlversion", msg.arg1);
                        editor.putLong("appUpdateTime", 0);
                        editor.putInt("appUpdateCount", 0);
                        editor.apply();

                        Message mMsg = mHandler.obtainMessage(30);
                        mMsg.obj = file;
                        mMsg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyUtils.toDeleteApk(MainActivity.this, msg.arg1);
                }
            }
        }).start();
    }

    /**
     * Decides from saved preferences alone whether to show the update dialog. It shows when fewer
     * than updatetimes prompts have been shown and at least updaterate days have passed since the
     * last one. With appUpdateTime 0 the time check always passes, and updatetimes 0 never shows
     * the dialog.
     */
    private void toUpdate(Message msg) {
        SharedPreferences setPreferences = getSharedPreferences("app", 0);
        int rateDown = setPreferences.getInt("updaterate", 0);
        int timesDown = setPreferences.getInt("updatetimes", 0);
        final String info = setPreferences.getString("updatedesc", "无流量更新,并且无需下载");
        long time = setPreferences.getLong("appUpdateTime", 0);
        int count = setPreferences.getInt("appUpdateCount", 0);

        if (count < timesDown) {
            long currentTime = System.currentTimeMillis();
            // rateDown * 24 * 60 * 60 is still int arithmetic; the final * 1000L makes the result
            // long. Example: 30 days gives 2,592,000,000 ms, which is beyond int range, so the
            // last step must be long.
            long rate = rateDown * 24 * 60 * 60 * 1000L;
            long delay = currentTime - time;
            if (delay >= rate) {
                if (!showDialogFlage) {
                    showDialogFlage = true;
                    DownloadDialog dialog = new DownloadDialog(this, R.style.updateCustomDialog, info,
                            new DownloadDialog.DialogClickListener() {
                                // Update opens the app market page, saves button positive so the
                                // next config request reports the old version, and posts feedback
                                // 1. Cancel saves negative and posts 0.
                                @Override
                                public void onUpdateListener() {
                                    MarketJumpUtil.goToCommentMarket(MainActivity.this);

                                    SharedPreferences setPreferences = getSharedPreferences("app", 0);
                                    SharedPreferences.Editor editor = setPreferences.edit();
                                    editor.putString("button", "positive");
                                    editor.apply();
                                    toFeed(1);
                                }

                                @Override
                                public void onCancelListener() {
                                    SharedPreferences setPreferences = getSharedPreferences("app", 0);
                                    SharedPreferences.Editor editor = setPreferences.edit();
                                    editor.putString("button", "negative");
                                    editor.apply();
                                    toFeed(0);
                                }
                            });
                    dialog.show();

                    // Showing the dialog posts feedback -1, which sends no selection field. It
                    // also records one more prompt with the current time.
                    toFeed(-1);
                    SharedPreferences.Editor editor = setPreferences.edit();
                    editor.putInt("appUpdateCount", count + 1);
                    editor.putLong("appUpdateTime", System.currentTimeMillis());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Sends a form POST with the type 1 parameters from buildParams on a new thread. The response
     * code is read to complete the request and then discarded; any error is only logged.
     */
    private void toFeed(final int selection) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Constant.getDoWhatUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(100000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");
                    String string = buildParams(MainActivity.this, 1, selection);
                    conn.setRequestProperty("Content-Length", String.valueOf(string.length()));
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try {
                        conn.connect();
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        try {
                            out.writeBytes(string);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * Forwards download events to the personal page when it is added; otherwise the event is
     * dropped.
     */
    private void downloadAppStat(String action, int position, int result, String url){
        if (myFragment !=null&& myFragment.isAdded()) {
            myFragment.downloadAppStat(this,action,position,result,url);
        }
    }

    /**
     * Created with the activity on the main thread, so its callback runs on the main looper.
     * Codes: LOADING_VIEW starts config and location, 27 the recommend tab, 28 and 29 APK reuse or
     * download, 30 then 31 after 3 s the update dialog, 69 the rating dialog, 80 permissions, 11
     * to 13 weather, HOLI_PIC the holiday image. Returning true marks each message as handled.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){

                case HOLI_PIC:
                    if (myFragment != null) {
                        myFragment.setHoliData(message.getData().getString("dataJson"), MainActivity.this);
                    }
                    break;

                case  LOADING_VIEW:

                    String channelName = MyUtils.getAppMetaData(getBaseContext(), "BaiduMobAd_CHANNEL");
                    // The config request needs network and a metadata channel name that is neither
                    // empty nor the one excluded name. Location starts separately when fine
                    // location is granted and the locale is Chinese.
                    if (mIsHavaNet && channelName != null && !channelName.equals("") && !channelName.equals("googlePlay")) {
                        addAdvertise();
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        if (zh) {
                            AutoLocation autoLocation = new AutoLocation(MainActivity.this, mHandler);
                            autoLocation.getLoc(MainActivity.this);
                        }
                    }
                    break;

                // 弹出评价对话框
                case 69: {
                    // Each prompt shown saves the time and raises openCount. initCommentDialog
                    // stops scheduling at 3 and waits 24 h between prompts, so one cycle shows at
                    // most two. Example: openCount 1 shows a prompt and becomes 2; a day later
                    // another is shown and it becomes 3.
                    if (popCommentDialogFlag) {
                        new CommentDialog(MainActivity.this, R.style.commentCustomDialog, MainActivity.this).show();
                        SharedPreferences commentPreferences = getSharedPreferences("comment_event", 0);
                        int openCount = commentPreferences.getInt("openCount", 0);
                        SharedPreferences.Editor editor = commentPreferences.edit();
                        editor.putLong("time", System.currentTimeMillis());
                        editor.putInt("openCount", openCount + 1);
                        editor.apply();
                    }
                    break;
                }

                // 显示推荐入口并请求节日图片
                case 27:
                    // Shows the recommend tab, passes enterUrl to its fragment, switches the tab
                    // bar background to the skin's tab_bg_more drawable, and then requests holiday
                    // pictures.
                    if (tabs != null) {
                        tabs[4].setVisibility(View.VISIBLE);
                        if (recommendFragment != null && recommendFragment.isAdded()) {
                            recommendFragment.setRemUrl(enterUrl);
                        }
                    }
                    findViewById(R.id.tab_layout)
                            .setBackground(SkinManager.getInstance().getDrawable("tab_bg_more",R.drawable.tab_bg_more));

                    getHoliPic();

                    break;

                // what, obj and arg1 are copied into a new Message because the received message is
                // recycled after handleMessage returns, while the worker thread reads its copy
                // later.
                case 28:
                    Message mMsg = new Message();
                    mMsg.obj = message.obj;
                    mMsg.arg1 = message.arg1;
                    toInstall(mMsg);
                    break;
                case 29:
                    mMsg = new Message();
                    mMsg.obj = message.obj;
                    mMsg.arg1 = message.arg1;
                    toDownAndInstall(mMsg);
                    break;
                // The 3000 ms pause sits between a finished APK step and the update dialog.
                // Message 31 then calls toUpdate, which decides from preferences alone.
                case 30:
                    mMsg = new Message();
                    mMsg.obj = message.obj;
                    mMsg.what = 31;
                    mHandler.sendMessageDelayed(mMsg, 3000);
                    break;
                case 31:
                    mMsg = new Message();
                    mMsg.obj = message.obj;
                    toUpdate(mMsg);
                    break;

                // Message 11 carries a located city. It stores a WeatherSet with the location flag
                // and the current time, fetches that city's weather, and then deletes the previous
                // located city when its id is given.
                case 11:

                    String city = message.getData().getString("city");
                    String cityid = message.getData().getString("cityid");
                    String oldLocalCityId = message.getData().getString("oldLocalCityId");
                    boolean isLocation = message.getData().getBoolean("isLocation", false);

                    LocalWeatherManager manager = new LocalWeatherManager(MainActivity.this);
                    WeatherSet set = new WeatherSet();
                    set.setCityCn(city);
                    set.setCityId(cityid);
                    set.setCurrentMillis(System.currentTimeMillis());
                    set.isLocation(isLocation);
                    manager.addWeatherData(set);

                    updateWeather(MainActivity.this, city, cityid);

                    if (!StringUtil.isNullOrEmpty(oldLocalCityId)) {
                        LocalWeatherManager.deleteCity (MainActivity.this, oldLocalCityId, true);
                    }

                    break;

                 // 请求权限
                case 80:
                    MyUtils.initPermission(MainActivity.this, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;

                // Message 12 refreshes the first stored city's weather, but only with fine
                // location granted. Message 13 refreshes the given city only when
                // LocalWeatherManager.isUpdated returns true.
                case 12:
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        List<WeatherSet> arrList = LocalWeatherManager.getAllWeather(MainActivity.this);
                        if (arrList != null && arrList.size() > 0) {
                            WeatherSet weatherSet = arrList.get(0);
                           updateWeather(MainActivity.this, weatherSet.getCityCn(), weatherSet.getCityId());
                        }
                    }
                    break;

                case 13:
                    city = message.getData().getString("city");
                    cityid = message.getData().getString("cityid");
                    if (LocalWeatherManager.isUpdated(MainActivity.this)){
                        updateWeather(MainActivity.this, city, cityid);
                    }

                    break;
                default:
                    break;
            }
            return true;
        }});


    /**
     * Handles the actions registered in onCreate. Each branch checks that its target fragment
     * exists and is added, so a broadcast arriving before then is dropped. Download actions use
     * position 10 when the extra is missing.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);
                int fromFlash = intent.getIntExtra("result", 0);
                String taskId = "";
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }
                downloadAppStat(intent.getAction(), position, fromFlash, taskId);
            }else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);
                downloadAppStat(intent.getAction(), position, 0, "");
            }else if ("DouDouDownloadComplete.com.taltedex.compass".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);
                downloadAppStat(intent.getAction(), position, 0, "");
            }else if (intent.getAction().equals("com.taltedex.compass.show.map.city")) {

                if (mapFragment != null && mapFragment.isAdded()) {
                    // Default coordinates are used when the broadcast omits y or x; y is passed
                    // first.
                    double y = intent.getDoubleExtra("y", 39.915071);
                    double x = intent.getDoubleExtra("x", 116.403907);
                    mapFragment.showMapView(y, x);
                }

            } else if (intent.getAction().equals("com.taltedex.compass.weather.action.weather.update")) {
                if (compassFragment != null && compassFragment.isAdded() && compassFragment.getCompassView() != null) {
                    compassFragment.getCompassView().updateWeather(context);
                }
            } else if (intent.getAction().equals("com.taltedex.compass.main.AnotherBroadcastReceiver")) {

                // The theme broadcast refreshes the level and compass pages only when the stored
                // theme differs from the field. The game entry is redrawn after the compass theme
                // changes.
                SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("theme", 0);
                int theme = sharedPreferences.getInt("theme", 0);
                if (MainActivity.this.theme == theme) {
                    return;
                } else {
                    MainActivity.this.theme = sharedPreferences.getInt("theme", 0);

                    if (levelFragment != null && levelFragment.isAdded()) {
                        levelFragment.setTheme();
                    }

                    if (compassFragment != null && compassFragment.isAdded()) {
                        compassFragment.setTheme();

                        if (compassFragment.getCompassView() != null) {
                            compassFragment.getCompassView().showGame(MainActivity.this, gameURL, gameIconURL);
                        }
                    }
                }
            } else if (intent.getAction().equals("DOWNLOAD_CANCELL.doudoucompress")) {
                int position = intent.getIntExtra("position", 10);
                if (myFragment != null && myFragment.isAdded()) {
                    myFragment.toStopDownload(position, 0f);
                }
            } else if (intent.getAction().equals("com.taltedex.compass.latlon.state")) {

                if (compassFragment != null && compassFragment.isAdded() && compassFragment.getCompassView() != null) {
                    compassFragment.getCompassView().updateLatLonState(MainActivity.this);
                }

            } else if (intent.getAction().equals("com.teltenex.calculator.theme.update")) {

                if (stepFragment != null && stepFragment.isAdded()) {
                    stepFragment.updateTheme();
                }


            } else if (intent.getAction().equals("com.taltedex.compass.autoUpate.info")) {
                // When the auto-update preference is off, the map's location updates stop. Turning
                // it back on does nothing here.
                if (mapFragment != null && mapFragment.isAdded()) {
                    if (!mPreferences.isAutoUpdateInfo()) {
                        mapFragment.stopLocation();
                    }
                }
            }
        }
    }

    /*
     * app 增减
     * */
    public class APPReceiver extends BroadcastReceiver {
        /**
         * For a "package:" data URI, the scheme-specific part is the package name. It goes to the
         * personal page marked as installed or removed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))  {
                String installPkg = intent.getData().getSchemeSpecificPart();
                appUpdateUI(installPkg,true);
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                String deletePkg = intent.getData().getSchemeSpecificPart();
                appUpdateUI(deletePkg,false);
            }
        }
    }

    private void appUpdateUI(String packageName, boolean isInstall){
        if (myFragment !=null&& myFragment.isAdded()) {
            myFragment.updateAPPUI(packageName,isInstall);
        }
    }



    // ---------------------------------弹框评价----------------------------------------
    private void initCommentDialog() {
        // Rating prompt bookkeeping lives in comment_event. A versionCode of 0 marks first use and
        // resets openCount. After an upgrade with no earlier rating tap, the odd/even "version"
        // counter delays the reset by one launch. Example: version 1 becomes 2 and the old count
        // is kept; the next launch sees 2, resets openCount to 0 and version to 1, and saves the
        // new versionCode.
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", MODE_PRIVATE);
        int openCount = 0;
        int openCountPer = sharedPreferences.getInt("openCount", 0);
        boolean clickCommentFlag = sharedPreferences.getBoolean("clickComment", false);


        // 第一次 初始化 版本
        int versionFlag = sharedPreferences.getInt("versionCode", 0);
        if (versionFlag == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("versionCode", ActivityUtil.getVersionCode(this));
            editor.putInt("openCount", 0);
            editor.apply();
        } else if (versionFlag != ActivityUtil.getVersionCode(this) && !clickCommentFlag) {
            int version = sharedPreferences.getInt("version", 1);

            if (version % 2 == 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("openCount", 0);
                editor.putInt("version", 1);
                editor.putInt("versionCode", ActivityUtil.getVersionCode(this));
                editor.apply();
            } else {
                version++;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("version", version);
                editor.apply();
                openCount = openCountPer;
            }
        } else {
            openCount = openCountPer;
        }


        // An openCount of 0 only becomes 1, so the first launch of a cycle never prompts. Counts 1
        // and 2 post message 69 after 20 s once more than 24 h have passed since the last prompt;
        // a stored time of 0 always passes.
        if (openCount < 3) {

            if (openCount == 0) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("openCount", 1);
                editor.apply();

            } else {

                long startTime = sharedPreferences.getLong("time", 0);

                int delay = 24 * 60 * 60 * 1000;
                long currentTime = System.currentTimeMillis();
                long delayTime = currentTime - startTime;
                if (delayTime > delay) {
                    mHandler.sendEmptyMessageDelayed(69, 20000);
                }
            }
        }


    }

    /**
     * Agreeing sets openCount to 3, so no further prompts are scheduled, and sets clickComment
     * true, so upgrades no longer reset the count. It then opens the market page.
     */
    @Override
    public void commentPositiveClick() {
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("openCount", 3);
        editor.putBoolean("clickComment", true);
        editor.apply();

        MarketJumpUtil.goToCommentMarket(MainActivity.this);
    }

    /**
     * Declining only clears clickComment. openCount is unchanged, so later prompts still follow
     * the 24 h rule.
     */
    @Override
    public void commentNegativeClick() {
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("clickComment", false);
        editor.apply();
    }

    /**
     * Fetches the city's weather with an empty middle argument. On success it broadcasts the
     * weather update action, which MyReceiver turns into a compass view refresh.
     */
    private void updateWeather(final Context context, final String city, final String cityid) {
        new GetWeatherTask(context, false, new GetWeatherTask.OnTaskListener() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    Intent intent = new Intent("com.taltedex.compass.weather.action.weather.update");
                    intent.putExtra("cityid", cityid);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure() {

            }
        }).execute(city,"",cityid);
    }


    /**
     * The personal page gets every result when it is added. Without it, a successful login started
     * with isEnterVip continues to the purchase page (request 11). Request 1 with RESULT_OK also
     * refreshes the step page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (myFragment != null && myFragment.isAdded()) {
            myFragment.onActivityResult(requestCode, resultCode, data);
        }else {
            if (requestCode==MyFragment.REQUEST_LOGIN && resultCode==RESULT_OK && MyFragment.isEnterVip){
                MyFragment.isEnterVip = false;
                Intent in = new Intent(MainActivity.this,BuyMemberActivity.class);
                startActivityForResult(in,11);
                overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
            }

        }


        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (stepFragment != null && stepFragment.isAdded()) {
                stepFragment.updateData(MainActivity.this);
            }
        }

    }



    /**
     * Routes results by request code: 81 to the map, 10 to the step page, and 82 restarts location
     * and goes to the compass view. For any code, the compass view locates again and the personal
     * page receives the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        App.appFrontBack = true;
        if (requestCode == 81) {
            if (mapFragment != null && mapFragment.isAdded()) {
                mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        if (requestCode == 10) {
            if ( stepFragment != null && stepFragment.isAdded()) {
                stepFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        if (compassFragment != null && compassFragment.isAdded() && compassFragment.getCompassView() != null) {
            compassFragment.getCompassView().location(MainActivity.this);
        }

        if (requestCode == 82) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (zh) {
                    AutoLocation autoLocation = new AutoLocation(this, mHandler);
                    autoLocation.getLoc(this);
                }
            }

            if (compassFragment != null && compassFragment.isAdded() && compassFragment.getCompassView() != null) {
                compassFragment.getCompassView().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        if (myFragment != null && myFragment.isAdded()) {
            myFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /*
    插屏广告配置信息
    * */
    private void toRandomAdvertise(){

        // Ad checks run in order: an active membership (deadline after now), fewer days since
        // first open than spotDelayDay, today's count at spotDayNum when that is non-zero, and
        // less than spotInterval minutes since the last ad when that is non-zero. Example:
        // spotInterval 5 needs 300,000 ms since the last ad shown.
        MyAccountManager manager = new MyAccountManager(MainActivity.this);
        if (MyAccountManager.hasAccount(MainActivity.this)&& manager.getAccount().getVipDeadLine()>System.currentTimeMillis()){
            return ;
        }
        if (compassPreferences == null) {
            compassPreferences = new CompassPreferences(MainActivity.this);
        }

        long time = compassPreferences.getFirstOpenAppTime();

        // 天数延迟计算
        Calendar mCalendar = Calendar.getInstance();
        long currentTime = mCalendar.getTimeInMillis();
        long deadTime = currentTime - time;
        int openAppDay = CalendarUtils.getDeadDays(deadTime);
        if (App.spotDelayDay > openAppDay) {
            return;
        }


        if (App.spotDayNum != 0) {
            if (App.spotDayNum <= compassPreferences.getSpotShowCount()) { // 展示次数
                return;
            }
        }

        // 时间间隔计算
        if (App.spotInterval != 0) { // 时间计算
            long currentMillionSeconds = Calendar.getInstance().getTimeInMillis();
            if (currentMillionSeconds - compassPreferences.getSpotShowDate() <
                    App.spotInterval * 60 * 1000) {
                return;
            }
        }

        // 随机展示广点通和穿山甲
        int total = 0;
        // Weighted pick example: percents 30 and 70 give a total of 100, and nextInt(100) returns
        // 0 to 99. A draw of 45 passes the first sum of 30 and stops at 100, choosing the second
        // entry. A total of 0 shows nothing.
        if (App.spotBeans!=null&&App.spotBeans.size()>0){
            for (int i=0;i<App.spotBeans.size();i++){
                total+=App.spotBeans.get(i).percent;
            }
            if (total==0){
                return;
            }

            if (total>0) {

                Random randomLevel = new Random();
                int percent = randomLevel.nextInt(total);
                try {
                    int sum = 0;
                    for (SplashBannerBean bean : App.spotBeans) {
                        sum += bean.percent;
                        if (percent < sum) {
                            toDisplayAdvertise(bean);
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // When the weighted loop does not return, one of the first two entries is chosen with
            // equal chance.
            Random randomLevel = new Random();
            int random = randomLevel.nextInt(2);
            if (random==0){
                toDisplayAdvertise(App.spotBeans.get(0));
            } else{
                toDisplayAdvertise(App.spotBeans.get(1));
            }

        }
    }

    /**
     * A null entry is skipped. Only an entry whose platfrom equals the one name accepted here
     * loads an ad; any other platform does nothing.
     */
    private void  toDisplayAdvertise(SplashBannerBean bean){
        if (bean==null){
            return;
        }

        // 只展示穿山甲广告
        if (!"广点通".equals(bean.platfrom) && "穿山甲".equals(bean.platfrom)){
            loadCSJAd(bean);
        }
    }

    /*
    * 穿山甲广告
    * */
    private void loadCSJAd(SplashBannerBean bean){


        //step1:初始化sdk
        TTAdManagerHolder.init(this,bean.appid);
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.asid)
                .setExpressViewAcceptedSize(500,500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();



        //step4:请求广告，调用全屏视频请求接口
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // loadCSJAd initializes the ad SDK with the entry's appid and requests a full-screen
            // video for its asid, with a 500x500 express size and orientation 1; these are the
            // callbacks. A load error only clears hasAdShow, so a later restart may try again.
            @Override
            public void onError(int code, String message) {
                String result = "穿山甲插屏错误 " + code + "   "+ message;

                hasAdShow =false;
            }

            // The ad is kept in mttFullVideoAd until the cached callback shows it. Clicks and
            // closes set App.appFrontBack true, which makes onRestart's delayed check skip its
            // work if the flag is still true then. hasAdShow is cleared 1.5 s after close, later
            // than onRestart's 1 s check.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;

                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdVideoBarClick() {
                        App.appFrontBack =true;
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClose() {
                        App.appFrontBack =true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hasAdShow = false;
                            }
                        },1500);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Download events for the ad's app are only logged with tag DML.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }
                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }
                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                    }
                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName="+fileName+",appName="+appName);
                    }
                });
            }
            // Shows the ad only while mttFullVideoAd is set, then nulls it, so a second cached
            // callback cannot show it twice. Before showing, today's ad count is raised and the
            // time saved for the limits in toRandomAdvertise.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (mttFullVideoAd!=null){
                    hasAdShow = true;
                    compassPreferences.setSpotShowCount(compassPreferences.getSpotShowCount()+1);
                    compassPreferences.setSpotShowDate(Calendar.getInstance().getTimeInMillis());
                    mttFullVideoAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS,null);
                    mttFullVideoAd = null;
                }

            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * For signed-in users only: fetches the user info and acts only on an expired token, showing a
     * dialog that an outside tap cannot close. Both buttons sign out and broadcast the logout
     * action; OK also opens the login page.
     */
    public void checkTokenExpired(final Context context) {

        final MyAccountManager accountManager = new MyAccountManager(this);
        if (!MyAccountManager.hasAccount(context)) {
            return;
        }
        accountManager.getUserInfo(new MenberInfoResultListener() {

            @Override
            public void onSuccess(AccountEntity account) {
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onTokenExpired() {

                tokenExpiredDialog = new CustomDialog.Builder(context).setTitle("提示")
                        .setMessage(context.getResources().getString(R.string.relogin))
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tokenExpiredDialog.dismiss();
                                accountManager.logoutAccount();
                                // 发送广播退出账户
                                Intent intent = new Intent("doudou.action.account.logout");
                                sendBroadcast(intent);
                                // 跳转到登录页面
                                Intent intent2 = new Intent(context, LoginActivity.class);
                                context.startActivity(intent2);
                            }
                        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tokenExpiredDialog.dismiss();
                                accountManager.logoutAccount();
                                Intent intent = new Intent("doudou.action.account.logout");
                                sendBroadcast(intent);
                            }
                        }).create();
                tokenExpiredDialog.show();
            }
        });
    }

    /**
     * Kept as a field so that onDestroy can dismiss it while it is showing.
     */
    public CustomDialog tokenExpiredDialog;


    /**
     * Sends one activation report with the OAID, device id, brand, model, SDK level, version code,
     * operator, network type and resolution. imei and idfa are sent empty, and the response is
     * ignored.
     */
    private void  sendAppActive() {
        // 应用激活上报
        String oaid = compassPreferences.getOaid();
        String android_id = MyUtils.getDeviceId(this);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        int systemVersion = Build.VERSION.SDK_INT;
        int versionCode = ActivityUtil.getVersionCode(this);
        String service = ActivityUtil.getOperator(this);
        String netType = ActivityUtil.getNetType(this);
        String screen = ActivityUtil.getResolution(this);

        new GetAccountInfoTask(this, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure() {

            }
        }).execute(GlobalAttributes.APP_ACTIVE_EVENT_URL,
                "&appId=" + 9 +
                "&os=" + 1 +
                "&activeType=" + 0 +
                "&oaid=" + oaid +
                "&imei=" + "" +
                "&android_id=" + android_id +
                "&idfa=" + "" +
                "&rpid=" + 5 +
                "&si=" + 5 +
                "&cid=" + 3 +
                "&devBrand=" + brand +
                "&devModel=" + model +
                "&osVer=" + systemVersion +
                "&appVer=" + versionCode +
                "&service=" + service +
                "&netType=" + netType +
                "&screen=" + screen);
    }


}
