/*
 * Sets up process-wide state when the app starts and exposes it through static fields and
 * accessors. If the stored preferences say the user agreement still has to be shown, onCreate
 * stops after loading preferences: no SDK consent, native library, step counter or callbacks.
 * Otherwise it sets SDK privacy consent, loads a native library, starts step counting and sets the
 * channel. It also registers a foreground/background listener that times each visible session and
 * starts sysAccountTask, plus activity callbacks that count started activities for isForeground.
 */
package com.taltedex.compass;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.ForegroundCallbacks;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UseTimeDataManager;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.taltedex.compass.entities.SelfAdData;
import com.taltedex.compass.entities.SplashBannerBean;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.step.todaystep.TodayStepManager;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class App extends Application {

	public static Context sContext;
	public static final String MAP_SDK_BASE_SO = "libBaiduMapSDK_base_v5_3_2.so";
	public static final String MAP_SDK_MAP_SO = "libBaiduMapSDK_map_v5_3_2.so";
	public static final String MAP_SDK_SO_ZIP = "mapso.zip";

	/**
	 * Returns the application context captured in onCreate, or null before onCreate has run.
	 */
	public static Context getContext() {
		return sContext;
	}

	/**
	 * Hands back the shared taskDownData map itself, so changes made by a caller are seen by every
	 * other user of it.
	 */
	public static Map<String, String> getDownLoadTasks() {
		return taskDownData;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can be loaded from
		// the first line of onCreate onward.
		MultiDex.install(this);
	}

    /**
     * One worker thread and a queue of 20: with one task running and 20 waiting, a 22nd submission
     * is dropped by DiscardPolicy without any exception.
     */
    public final static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 100,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(20), new ThreadPoolExecutor.DiscardPolicy());
	public static List<ActivityManager.RunningAppProcessInfo> processInfos;
    public static ArrayList<ActivityManager.RunningServiceInfo> runningService;
	public static boolean appFrontBack = false;
	public static Map<String,String> taskDownData = new HashMap<>();
    public static boolean isAlive;
    public static boolean isDownLoadApp = false;
    /**
     * Stays false when onCreate returns early for the agreement, and becomes true only after
     * consent and the native library load succeed.
     */
    public static boolean adInit = false;
    public static boolean splashClickArea = true;
    public static boolean splashDownAlert = true;
	public static boolean bannerDownAlert = true;
	public static boolean hasAppAd = false;
	public static int preps = 0;
	// 轨迹页地图类型（普通/卫星），进程内沿用
	public static int mapType = BaiduMap.MAP_TYPE_NORMAL;

	public static List<SplashBannerBean> spotBeans =new ArrayList<>();

	//开屏配置项
	public static boolean spotFirstOpen = false;//首次启动开关
	public static boolean spotHotOpen = false;//热启动开关
	public static int spotDayNum = 0;//当天第几次打开
	public static int spotInterval = 0;//广告间隔时间
	public static int spotDelayDay = 0;//广告延迟时间

	public static SelfAdData adData;
	public static List<PackageInfo> pinfo =null;


	/**
	 * 当前Application对象
	 */
	public static App application;

	public static String androidID = "";


	public static String deviceId = "";
	public static String macAddress = "";

	public CompassPreferences compassPreferences;

	// 当前使用时长
	public UseTimeDataManager useTimeDataManager;

	/**
	 * Raised in onActivityStarted and lowered in onActivityStopped, so it counts activities that
	 * are started but not yet stopped.
	 */
	public int appCount = 0;// activity 数
	public long openTime = 0;// 打开时间
	/**
	 * Zero means no foreground switch has happened yet, and onBecameBackground then records
	 * nothing.
	 */
	public long newOpenTime = 0;//新的打开时间
	/**
	 * Read from the comment_event preferences; 0 when no value is stored, which changes how
	 * sysAccountTask logs in and which device id it sends.
	 */
	public int versionCode = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		application = this;
		// Reset before the agreement check so an early return leaves the flag false.
		adInit = false;
		compassPreferences = new CompassPreferences(this);
		// While the agreement is pending, no callbacks are registered, so appCount stays 0 and
		// isForeground returns false for this process.
		if(compassPreferences.isShowAgreement()){
			return;
		}

		// Consent is given to the map and location SDKs before any other SDK setup in this method.
		SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
		LocationClient.setAgreePrivacy(true);

		// Throws UnsatisfiedLinkError if the library is not packaged, which would abort onCreate
		// before adInit is set.
		System.loadLibrary("msaoaidsec");

		adInit = true;

		//初始化计步
		TodayStepManager.init(this);
		// setChannel calls equals on its argument, so this meta-data value must not be null.
		ChannelControl.setChannel(MyUtils.getAppMetaData(App.this.getBaseContext(), "BaiduMobAd_CHANNEL"));
		//初始化账户相关
		versionCode = App.this.getSharedPreferences("comment_event", Context.MODE_PRIVATE).getInt("versionCode", 0);
		// A stored version code of 94 clears the saved use-time date string.
		if (versionCode == 94){
			new AccountPreferences(App.this).setUseTimeDate("");
		}
		newOpenTime = 0;
		useTimeDataManager = new UseTimeDataManager(this);
		ForegroundCallbacks.init(this);
		ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {

			@Override
			public void onBecameForeground() {
				// Start of the visible session that onBecameBackground measures.
				newOpenTime = System.currentTimeMillis();
				appFrontBack = true;
				// A new task object is built each time, since an AsyncTask instance can be
				// executed only once.
				new sysAccountTask().execute();
			}

			@Override
			public void onBecameBackground() {
				appFrontBack = false;
				pinfo =null;
				if (newOpenTime == 0)
					return;
				// Whole seconds, truncated: foreground at 1,000,000 ms and background at 1,125,500
				// ms gives 125.
				long seconds = (System.currentTimeMillis() - newOpenTime) / 1000l;
				// Use time is stored only when an account exists on the device.
				if (MyAccountManager.hasAccount(getApplicationContext())) {
					if (null != useTimeDataManager){
						useTimeDataManager.setTodayUseTime((int) seconds);
					}
				}
			}
		});

		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity paramActivity) {
				appCount--;
			}

			@Override
			public void onActivityStarted(Activity paramActivity) {
				appCount++;
			}

			@Override
			public void onActivitySaveInstanceState(Activity paramActivity,
					Bundle paramBundle) {
			}

			@Override
			public void onActivityResumed(Activity paramActivity) {
			}

			@Override
			public void onActivityPaused(Activity paramActivity) {
			}

			@Override
			public void onActivityDestroyed(Activity paramActivity) {
			}

			@Override
			public void onActivityCreated(Activity paramActivity,
					Bundle paramBundle) {
            }
        });
	}

    //发起登录，刷新userToken
    public class sysAccountTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Boolean doInBackground(String... params) {
            MyAccountManager accountManager = new MyAccountManager(getApplicationContext());
            // A non-zero stored version code means login info is set up before the account is
            // read.
            if (versionCode != 0){
                accountManager.initLoginInfo();
            }
            //发起登录，刷新access_token
            if (MyAccountManager.hasAccount(getApplicationContext())) {
                AccountEntity accountEntity = accountManager.getAccount();
                // Builds a form-style body such as
                // "access_token=T&appId=9&devBrand=B&devModel=M&v=101&device_token=D&netType=N&screen=S".
                StringBuilder sb = new StringBuilder();
                sb.append("access_token=").append(accountEntity.getAccessToken());// 用户token
                sb.append("&appId=").append(9);// app的id
                sb.append("&devBrand=").append(Build.BRAND);// 设备的品牌
                sb.append("&devModel=").append(Build.MODEL);// 设备的型号
                sb.append("&v=").append(101);

                // With a stored version code, the device id is sent, plus the operator when known;
                // otherwise the Android ID is sent as device_token.
                if (versionCode != 0){
                    sb.append("&device_token=").append(MyUtils.getDeviceId(getApplicationContext()));// 设备id
                    String operator = ActivityUtil.getOperator(getApplicationContext());
                    if(!TextUtils.isEmpty(operator)){
                        sb.append("&service=").append(operator);
                    }
                }else{
                    sb.append("&device_token=").append(MyUtils.getAndroidID(getApplicationContext()));
                }
                sb.append("&netType=").append(ActivityUtil.getNetType(getApplicationContext()));
                sb.append("&screen=").append(ActivityUtil.getResolution(getApplicationContext()));
                // Posts the body to the visitor event URL; both callbacks are empty, so the
                // outcome does not affect this task.
                new GetAccountInfoTask(getApplicationContext(), new GetAccountInfoTask.OnTaskListener() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure() {
                    }
                }).execute(GlobalAttributes.VISTER_EVENT_URL, sb.toString());
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                return;
            }
        }
    }

	public boolean isForeground() {
		// True while at least one activity is between onStart and onStop.
		return appCount > 0 ? true : false;
	}

	// 获取Application对象
	public static App getApplication() {
		// Null until onCreate has assigned it.
		return application;
	}

}
