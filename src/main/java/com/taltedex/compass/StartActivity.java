/*
 * Runs the launch splash screen: it decides whether to show an ad and then opens MainActivity.
 * onCreate resets the ad state held in App and classifies the user as new or returning. It then
 * either shows the user protocol, whose acceptance leads to normalProcess, or calls normalProcess
 * directly. normalProcess sets up the skip controls and the countdown timer, then starts
 * initThread. initThread POSTs to Constant.getDoWhatUrl on a background thread, stores the server
 * config in fields and App statics, and reports back to mHadler with message 237 (show) or 238
 * (skip). mHadler chains into apply, toRandomAdvertise, setImg or delayFinish. The flags
 * mForceGoMain, canJump, stopJump and needFinish work with the lifecycle callbacks so that the
 * jump to MainActivity starts once and is put off while the activity is paused.
 */
package com.taltedex.compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.ParamUtil;
import com.teltenex.accounts.utils.RSAUtils;
import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.commonVip.WebViewActivity;
import com.taltedex.compass.entities.Constant;
import com.taltedex.compass.entities.SelfAdData;
import com.taltedex.compass.entities.SplashBannerBean;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.step.FileUtils;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.AdvertiseUtil;
import com.taltedex.compass.utils.CalendarUtils;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the recommend_view and skip_view ids handled in onClick below.
 */
public class StartActivity extends Activity implements View.OnClickListener {

    public final static int SPLASH_BUTTON_TYPE_FULL_SCREEN = 1;
    public final static int SPLASH_BUTTON_TYPE_DOWNLOAD_BAR = 2;
    public static boolean splashOnlyButton = true;

    /**
     * Set in onPause and cleared in onResume; while it is true, goToMainActivity only records
     * needFinish instead of starting MainActivity.
     */
    public boolean stopJump;
    public boolean hasAd;
    /**
     * Set in onStop for returning users together with mForceGoMain.
     */
    public boolean hasOnClick;

    /**
     * Records a jump that was requested while paused, so that onResume can start MainActivity and
     * finish.
     */
    private boolean needFinish;
    /**
     * False after onPause and true after onResume has run once; onResume calls next only on a
     * later resume, when this is already true.
     */
    private boolean canJump;

    /**
     * Countdown label; the timer's onTick fills %d with the seconds shown, from 5 down to 1.
     */
    public static final String SKIP_TEXT = "跳过 %d";
    public static final int AD_TIME_OUT = 2000;
    public static final int MSG_GO_MAIN = 1;

    public ViewGroup container;
    public TextView skipView;
    public View removeAdView;
    public View removeAdBt;

    private View selfHomeView;
    private TextView countDown;
    private RelativeLayout countDownLayout;
    private CountDownTimer timer;

    public final int SPLASH_DISPLAY_LENGHT = 300; //单位ms
    public long fetchSplashADTime = 0;
    public int minSplashTimeWhenNoAD = 2000; // 单位ms
    /**
     * Replaced by a new Handler each time delayFinish, setImg or onClick schedules the 300 ms
     * jump; onDestroy clears whichever instance the field holds at that point.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copied from the launching intent's "isStep" extra and passed on to MainActivity by every
     * jump that adds it.
     */
    private boolean isStep = false;

    /**
     * True when the "comment_event" preferences hold no upgradeVersionCode; apply clears it when
     * splashStatus is 3.
     */
    private boolean isNewUser = false; // 是否是新用户
    /**
     * Overwritten by the server's splash_open_nettype in initThread and read by mHadler when
     * message 237 arrives.
     */
    private int nettype = 1; //0:不需要显示开屏，1：在WiFi环境下显示开屏，2：移动网络环境下显示开屏，3：任何环境下都显示开屏
    /**
     * RSA-decrypted from the response's "aesKey"; while it is empty, getSpothData and
     * getSplashData add no beans, and randomAdData leaves eventUrl and redirectUrl unset.
     */
    private String aesKey = "";

    /**
     * Shared MainActivity intent used by goToMainActivity and onResume; onClick adds download or
     * tempUrl extras to it before the delayed jump.
     */
    private Intent intent;
    /**
     * One-shot guard: whichever path sets it first (the timer's onFinish, next, or onStop for
     * returning users) makes later paths skip their own start, and makes onResume jump at once.
     */
    protected boolean mForceGoMain=false;
    protected boolean mHasLoaded;

    /**
     * Stays -1 until initThread reads the server's splashStatus; apply treats 1, 2 and 3 specially
     * for new users and sends any other value straight to MainActivity.
     */
    public int splashStatus = -1;
    /**
     * Set when the response has is_recomapp equal to 1, at the same time App.adData is chosen.
     */
    private boolean needSelfHomeAd;
    /*****************启动页配置参数*****************/
    public int splashDayNum = 0;// 每日展示次数上限
    /**
     * Minimum gap between splash displays in minutes; initThread multiplies it by 60 * 1000 to
     * compare with the milliseconds since the last display.
     */
    public int splashInterval = 0;

    /**
     * Filled by getSplashData and read by toRandomAdvertise for its weighted pick.
     */
    private List<SplashBannerBean> splashBeans;

    private CompassPreferences compassPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.initWindows(this, 0, false);

        setContentView(R.layout.start_laout);

        mForceGoMain=false;

        // Clears the App-wide ad and interstitial settings from any earlier launch, so only the
        // values initThread parses in this run are in effect.
        App.adData = null;
        App.hasAppAd = false;
        App.preps = 0;

        App.spotBeans.clear();
        App.spotFirstOpen = false;
        App.spotHotOpen = false;
        App.spotDayNum = 0;
        App.spotInterval = 0;
        App.spotDelayDay = 0;

        compassPreferences = new CompassPreferences(this);

        // A stored date of 0 means no splash has been shown yet, so there is no daily count to
        // reset.
        if (compassPreferences.getSplashShowDate() != 0) {

            // 当前时间
            Calendar calendar = Calendar.getInstance();

            Calendar calendarCache = Calendar.getInstance();
            calendarCache.setTimeInMillis(compassPreferences.getSplashShowDate());

            // 如果缓存时间和当前时间不相同，重新计数。
            if (CalendarUtils.getDayOffset(calendarCache, calendar) != 0) {
                compassPreferences.setSplashShowCount(0);
            }

        }

        intent = new Intent(StartActivity.this, MainActivity.class);

        splashBeans = new ArrayList<SplashBannerBean>();

        countDown = (TextView) findViewById(R.id.count_down);

        countDown.setVisibility(View.GONE);

        skipView = (TextView) findViewById(R.id.skip_view);
        skipView.setOnClickListener(this);
        
        removeAdView = findViewById(R.id.remove_ad);
        removeAdBt = findViewById(R.id.remove_ad_bt);
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        countDownLayout = (RelativeLayout) findViewById(R.id.count_down_layout);

        try {
            // The skin file lives in the app data directory, the parent of getFilesDir.
            File file = new File(getApplicationContext().getFilesDir().getParent() + "/" + SkinManager.whiteSkinName);
            // 拷贝皮肤文件
            if (!file.exists() || compassPreferences.getThemeVersion() < 2) {
                if (FileUtils.copyDataBase(this, getApplicationContext().getFilesDir().getParent() + "/", SkinManager.whiteSkinName)) {
                    compassPreferences.setThemeVersion(2);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // 根据清单中配置的图标设置logo
        String icon_name = "";
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Keeps only the last path segment, e.g. "res/mipmap/icon1.png" becomes "icon1.png",
            // which then picks the icon1 logo below.
            String app_icon = applicationInfo.metaData.getString("app_icon");
            if (app_icon != null) {
                icon_name = app_icon.substring(app_icon.lastIndexOf("/") + 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if ("icon1.png".equals(icon_name)) {
            ((ImageView) findViewById(R.id.logo)).setImageResource(R.mipmap.icon1);
        }

        int versionCode = getSharedPreferences("comment_event", Context.MODE_PRIVATE).getInt("upgradeVersionCode", 0);
        // A missing upgradeVersionCode (read as 0) marks a first run, and the first-open time is
        // stamped now.
        if (versionCode == 0) {
            isNewUser = true;
            compassPreferences.setFirstOpenAppTime(Calendar.getInstance().getTimeInMillis());
        } else {
            isNewUser = false;
            // Returning users who have no first-open time are given one set 100 days ago.
            if (compassPreferences.getFirstOpenAppTime() == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -100);
                compassPreferences.setFirstOpenAppTime(calendar.getTimeInMillis());
            }
            // A returning user who still has the agreement flag set has it cleared here and
            // third-party services started, so the protocol check below is false for them; only
            // new users can reach the protocol branch.
            if (compassPreferences.isShowAgreement()) {
                // 初始化第三方服务
                compassPreferences.setShowAgreement(false);
                App.getApplication().onCreate();
            }
        }

        final String channel = MyUtils.getAppMetaData(this, "BaiduMobAd_CHANNEL");

        if (compassPreferences.isShowAgreement()) {
            // Statistics stay unauthorized until the user accepts the protocol.
            StatService.setAuthorizedState(this, false);
            ActivityUtil.setNewUser(this, true);
            // Also passes mHandler, whose message 75 runs normalProcess; the listener's onEnterApp
            // runs when the user accepts.
            ActivityUtil.initUserProtocol(this, mHandler, new UserProtocolListener() {
                @Override
                public void onEnterApp() {
                    // Visitor mode goes straight to MainActivity, with no ad request and no
                    // third-party init.
                    if (compassPreferences.isVisitorMode()) {
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                        StartActivity.this.finish();
                        StartActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                    } else {
                        // 友盟初始化
                        UMConfigure.submitPolicyGrantResult(StartActivity.this, true);
                        // The policy grant is submitted before UMConfigure.init, in both branches.
                        UMConfigure.init(StartActivity.this, "YOUR_UMENG_APPKEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
                        // 初始化第三方服务
                        compassPreferences.setShowAgreement(false);
                        App.getApplication().onCreate();
                        normalProcess();
                    }
                }
            });
        } else {
            // 友盟初始化
            UMConfigure.submitPolicyGrantResult(this, true);
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            if (compassPreferences.isVisitorMode()) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                StartActivity.this.finish();
                StartActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            } else {
                normalProcess();
            }
        }
    }

    private void normalProcess() {

        Calendar fromDate = Calendar.getInstance();
        fromDate.set(2019, 8, 3, 0, 0, 0);
        fromDate.set(Calendar.MILLISECOND, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 8, 5, 0, 0, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        // isStep only changes when the launching intent carries the extra; otherwise it stays
        // false.
        if (getIntent() != null && getIntent().hasExtra("isStep")) {
            isStep = getIntent().getBooleanExtra("isStep", false);
        }

        ((TextView)findViewById(R.id.app_name)).setText(MyUtils.getAppName(this));

        // Cancelling the timer first stops its onFinish from starting a second MainActivity;
        // making the view unclickable blocks repeated taps from starting more.
        removeAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null) {
                    timer.cancel();
                }
                removeAdView.setClickable(false);
                Intent intent = new Intent(StartActivity.this,MainActivity.class);
                intent.putExtra("removeAdClick",true);
                startActivity(intent);
                StartActivity.this.finish();
                StartActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        // Same behaviour as the remove-ad view: it cancels the timer, disables itself and opens
        // MainActivity with removeAdClick.
        removeAdBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null) {
                    timer.cancel();
                }
                removeAdBt.setClickable(false);
                Intent intent = new Intent(StartActivity.this,MainActivity.class);
                intent.putExtra("removeAdClick",true);
                startActivity(intent);
                StartActivity.this.finish();
                StartActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        // 如果有账号，且已经开通了vip
        MyAccountManager accountManager = new MyAccountManager(StartActivity.this);
        // The VIP deadline is compared with the current epoch milliseconds; an unexpired VIP skips
        // the ad request, the timer and initThread entirely.
        if (MyAccountManager.hasAccount(StartActivity.this) && accountManager.getAccount().getVipDeadLine() > System.currentTimeMillis()) {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            return;
        }

        // Runs 6.5 s with 1 s ticks; setImg starts it only once the self-promotion image is on
        // screen.
        timer = new CountDownTimer(6500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive at about 6500, 5500, 4500, 3500, 2500 and 1500 ms remaining, giving
                // 5, 4, 3, 2, 1 and 0; the cap keeps the label at 5 or below.
                int newTime = (int) (millisUntilFinished / 1000) - 1;
                if (newTime > 5) {
                    newTime = 5;
                }
                // The tick at about 2500 ms (value 1) already calls onFinish, so MainActivity
                // opens about 4 s after the start rather than at 6.5 s.
                if (newTime == 1) {
                    onFinish();
                }

                // The tick at about 1500 ms computes 0, which is shown as 1.
                if (newTime <= 0) {
                    newTime = 1;
                }
                countDown.setText(String.format(SKIP_TEXT, newTime));
            }

            @Override
            public void onFinish() {
                 // Guarded by mForceGoMain, so the early call from onTick and the timer's own
                 // finish start MainActivity only once between them.
                 if(!mForceGoMain){
                        mForceGoMain=true;
                        final Intent intent=new Intent(StartActivity.this,MainActivity.class);
                        intent.putExtra("isStep", isStep);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                 }
             }
        };

        // A tap on the countdown skips the guard flags: it cancels the timer and opens
        // MainActivity immediately, keeping isStep.
        countDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                intent.putExtra("isStep", isStep);
                startActivity(intent);
                StartActivity.this.finish();
                StartActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        // The ad request runs off the main thread; its results come back through mHadler.
        initThread();
    }

    @Override
    public void onPause() {
        // Set before super.onPause, so a jump requested during pausing is deferred through
        // needFinish.
        stopJump = true;
        super.onPause();
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopJump = false;
        // A jump deferred while paused is carried out on return.
        if (needFinish) {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
            return;
        }
        // When mForceGoMain was set while away (for a returning user, by onStop), returning opens
        // MainActivity directly.
        if(mForceGoMain){
            startActivity(intent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
        }else{
            // The first resume only arms canJump; later resumes call next, which opens
            // MainActivity unless mForceGoMain already claimed the jump.
            if(canJump){
                next();
            }
            canJump=true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // For returning users, leaving the screen marks the jump as taken, so the next onResume
        // goes straight to MainActivity.
        if (!isNewUser) {
            mForceGoMain=true;
            hasOnClick=true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and drops pending messages and delayed jumps, so nothing starts
        // MainActivity after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        mHadler.removeCallbacksAndMessages(null);
    }

    private void next() {
        // Opens MainActivity only once: the first call after canJump is set claims mForceGoMain.
        if (canJump) {
            if (!mForceGoMain) {
                mForceGoMain = true;
                goToMainActivity();
            }
        } else {
            canJump = true;
        }
    }

    private void goToMainActivity() {

        // isStep is put on the shared intent here, so onResume can send it later when the jump was
        // deferred.
        intent.putExtra("isStep", isStep);

        // While paused the jump is only recorded; onResume performs it.
        if (stopJump) {
            needFinish = true;
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用Back键，Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void apply() {
        // onlyShowAD is reset on each call and set only in the splashStatus 1 branch.
        onlyShowAD = false;
        // New users follow splashStatus: 1 runs the weighted network-ad pick, 2 shows the
        // self-promoted App.adData image, 3 treats the user as returning, and any other value
        // opens MainActivity. Returning users always get the weighted pick.
        if (isNewUser) {
            if (splashStatus == 1) {
                onlyShowAD = true;
                toRandomAdvertise();
            } else if (splashStatus == 2) {
                if (App.adData != null) {
                    setImg(container,App.adData);
                } else {
                    goToMainActivity();
                }
            } else if (splashStatus == 3) {
                isNewUser = false;
                toRandomAdvertise();
            } else {
                goToMainActivity();
            }
        } else {
            toRandomAdvertise();
        }

    }

    /**
     * Created without a Looper during field initialisation, so it handles messages on the main
     * thread even though initThread and setImg send to it from background threads.
     */
    private Handler mHadler = new Handler(new Handler.Callback() {

        @Override
        public synchronized boolean handleMessage(Message msg) {

            // 237 means the config allows a splash; nettype then decides whether the current
            // connection qualifies. For example, nettype 1 on mobile data leads to delayFinish.
            if (msg.what == 237) // 请求数据回来
            {

                switch (nettype) {
                    case 0:
                        // 不展示开屏
                        delayFinish();
                        break;
                    case 1:
                        // WIFI 下
                        if (NetworkControl.isWifiConnected(StartActivity.this)) {
                            apply();
                        } else {
                            delayFinish();
                        }
                        break;
                    case 2:
                        // 移动网络下
                        if (NetworkControl.isMobileConnected(StartActivity.this)) {
                            apply();
                        } else {
                            delayFinish();
                        }
                        break;
                    case 3:
                        // 任何环境下都显示开屏
                        apply();
                        break;
                    default:
                        delayFinish();
                }

            } else if (msg.what == 238) {
                // 请求数据失败
                delayFinish();
            } else if (msg.what == 77) {

                // 77 jumps at once, and 78 goes through onNoAD, which also jumps.
                goToMainActivity();

            } else if (msg.what == 78) {

                onNoAD(null);

            }

            return true;
        }
    });

    public interface UserProtocolListener {
        void onEnterApp();
    }

    /**
     * 是否使用深色字体
     *
     * @return
     */
    public boolean isBarDarkFont() {
        return false;
    }

    private boolean onlyShowAD = false;
    public static final int DOWNLOAD_TYPE_NO_POPUP = 0;
    public static final int DOWNLOAD_TYPE_POPUP = 1;

    private int mTotalTime = 5 * 1000;// 应用开屏最长等待时间（ms）

    /**
     * Receives message 75 from ActivityUtil.initUserProtocol, which resumes the normal ad flow.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 75) {
                // 正常流程
                normalProcess();
            }

            return true;
        }
    });

    private void toDisplayAdvertise(final SplashBannerBean bean) {
        // Sends message 238 for the chosen bean, so a picked network ad leads to the delayed jump
        // to MainActivity.
        mHadler.sendEmptyMessage(238);
    }

    private boolean isDecideToShow() {
        return true;
    }

    private void toRandomAdvertise() {
        // With no beans, for example because aesKey was empty or no platform matched, it goes
        // straight to onNoAD.
        if (splashBeans == null || splashBeans.size() == 0) {
            onNoAD(null);
            return;
        }

        int len = splashBeans.size();
        int probI = 0;
        int adllen = len;
        // 统计总概率
        for (int j = 0; j < len; j++) {
            probI = probI + splashBeans.get(j).percent;
        }

        // App.hasAppAd is set whenever the total weight is positive, before any bean is chosen.
        if (probI > 0) {
            App.hasAppAd = true;
        }

        // 总概率大于零时按权重随机选择
        if (probI > 0) {
            // Weighted pick: with percents 30 and 70 the total is 100; a draw of 45 is not below
            // 30 but is below 30 + 70 = 100, so the second bean is chosen.
            Random ir = new Random();
            int j = 0;
            int adi = ir.nextInt(probI);
            probI = 0;
            while ((j < adllen)) {
                try {
                    SplashBannerBean b = splashBeans.get(j);
                    probI = probI + b.percent;
                    if (adi < probI) {
                        toDisplayAdvertise(b);
                        return;
                    }
                    j++;
                } catch (Exception e) {
                    e.printStackTrace();
                    onNoAD(null);
                    return;
                }

            }
            return;
        }
        // A total weight of zero or less means no ad, so it goes to MainActivity.
        onNoAD(null);
    }

    /**
     * 请求广告失败调用
     */
    private void onNoAD(String msg) {
        // The msg argument is not read; every call goes to goToMainActivity.
        goToMainActivity();
    }

    private String buildParams(Context cxt, int type, int button) {
        StringBuilder data = new StringBuilder();
        // The client version code is sent as currentversion and compared below with the version
        // cached in "app" preferences.
        int version = ActivityUtil.getVersionCode(this);

        data.append("aidx=9");
        data.append("&source=");
        data.append(MyUtils.getAppMetaData(getBaseContext(), "BaiduMobAd_CHANNEL"));
        data.append("&currentversion=");
        data.append(version);
        data.append("&apkname=");
        data.append(getPackageName());
        data.append("&apiv=");
        data.append(100);


        // 仅在未开启游客模式的情况下，保存设备信息
        if (!compassPreferences.isVisitorMode()) {
            data.append("&imei=");
            data.append(MyUtils.getDeviceId(this));
            data.append("&mac=");
            data.append(MyUtils.getMacAddress());
            data.append(ParamUtil.getDoWhatParam(this, ""));
        }

        SharedPreferences sp = cxt.getSharedPreferences("app", Context.MODE_PRIVATE);
        if (type == 0) {
            // 判断是否下载
            if (sp.getString("button", "negative").equals("positive")) {
                SharedPreferences.Editor spe = sp.edit();
                int cacheVersion = sp.getInt("version", version);
                if (cacheVersion < version) {
                    data.append("&lastversion=");
                    data.append(cacheVersion);
                    // 删除旧版本apk
                    MyUtils.toDeleteApk(this, cacheVersion);
                } else {
                    data.append("&lastversion=");
                }
                spe.putInt("version", version);
                spe.putString("button", "negative");
                spe.apply();
            } else {
                data.append("&lastversion=");
            }
        } else {
            // For non-zero types, a button value of -1 omits the selection field.
            if (button != -1) {
                data.append("&selection=");
                data.append(button);
            }
        }

        // The whole query is passed through MyUtils.toEncode and sent as the single form field
        // "data".
        return "data=" + MyUtils.toEncode(data.toString());
    }

    /**
     * 初始化请求
     */
    private void initThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits 200 ms before the request starts.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {

                    java.net.URL url = new java.net.URL(
                            Constant.getDoWhatUrl());
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url
                            .openConnection();

                    // Connect and read timeouts of 1 s and 3 s bound how long the splash waits; on
                    // a timeout the exception path sends 238.
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);// 使用 URL 连接进行输出
                    conn.setDoInput(true);// 使用 URL 连接进行输入
                    conn.setUseCaches(false);// 忽略缓存
                    conn.setRequestMethod("POST");// 设置URL请求方法
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");

                    // 设置请求正文参数
                    String paramter = buildParams(StartActivity.this,
                            0, 0);
                    // DataOutputStream.writeBytes writes one byte per char, so the string length
                    // equals the number of body bytes sent.
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(paramter.length()));
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.connect();
                    java.io.DataOutputStream dos = new java.io.DataOutputStream(
                            conn.getOutputStream());
                    dos.writeBytes(paramter);
                    dos.flush();
                    dos.close();

                    if (conn.getResponseCode() == 200) {
                        // 成功获得服务端数据
                        InputStream is = conn.getInputStream();
                        String result = "";
                        byte[] buffer = new byte[1024];

                        int len = 0;
                        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        // Decoded with the platform default charset.
                        result = new String(bos.toByteArray());

                        is.close();

                        JSONObject sourceJson = new JSONObject(result);

                        // The AES key has to be decrypted first, because the spot, splash and
                        // recommended-app parsers below need it to read their encrypted fields.
                        if (sourceJson.has("aesKey")) {
                            aesKey = RSAUtils.decrypt1(sourceJson.optString("aesKey"));
                        }

                        if (sourceJson.has("preps")) {
                            App.preps = sourceJson.optInt("preps");
                        }

                        if (sourceJson.has("extra")) {
                            JSONObject extra = sourceJson.getJSONObject("extra");
                            if (extra.has("splashDayNum")) {
                                splashDayNum = extra.getInt("splashDayNum");
                            }
                            if (extra.has("splashInterval")) {
                                splashInterval = extra.getInt("splashInterval");
                            }
                            if (extra.has("splashClickArea")) {
                                App.splashClickArea = extra.getBoolean("splashClickArea");
                            }
                            if (extra.has("splashDownAlert")) {
                                App.splashDownAlert = extra.getBoolean("splashDownAlert");
                            }
                            if (extra.has("bannerDownAlert")) {
                                App.bannerDownAlert = extra.getBoolean("bannerDownAlert");
                            }

                            if (extra.has("spotFirstOpen")) {
                                App.spotFirstOpen = extra.getBoolean("spotFirstOpen");
                            }

                            if (extra.has("spotHotOpen")) {
                                App.spotHotOpen = extra.getBoolean("spotHotOpen");
                            }

                            if (extra.has("spotDayNum")) {
                                App.spotDayNum = extra.getInt("spotDayNum");
                            }

                            if (extra.has("spotInterval")) {
                                App.spotInterval = extra.getInt("spotInterval");
                            }

                            if (extra.has("spotDelayDay")) {
                                App.spotDelayDay = extra.optInt("spotDelayDay", 0);
                            }
                        }

                        // New users get interstitial data only when spotFirstOpen is on; returning
                        // users get it whenever is_spot is 1. This parse runs before the splash
                        // limits below, so interstitial settings are kept even when the splash is
                        // suppressed.
                        if (isNewUser) {
                            if (App.spotFirstOpen) {
                                if (sourceJson.has("is_spot") && sourceJson.optInt("is_spot") == 1) {
                                    JSONArray spotArray = sourceJson.getJSONArray("spotAdVos");
                                    getSpothData(spotArray);
                                }
                            }
                        } else {
                            if (sourceJson.has("is_spot") && sourceJson.optInt("is_spot") == 1) {
                                JSONArray spotArray = sourceJson.getJSONArray("spotAdVos");
                                getSpothData(spotArray);
                            }
                        }

                        // 如果每日展示次数达到上限，不再展示。
                        if (splashDayNum != 0 && splashDayNum <= compassPreferences.getSplashShowCount()) {
                            mHadler.sendEmptyMessage(238);
                            return;
                        }

                        // 如果两次展示间隔时间未到，不再展示。
                        if (splashInterval != 0 && (Calendar.getInstance().getTimeInMillis() - compassPreferences.getSplashShowDate()) < (splashInterval * 60 * 1000)) {
                            mHadler.sendEmptyMessage(238);
                            return;
                        }

                        // 开屏展示的网络环境
                        if (sourceJson.has("splash_open_nettype")) {
                            // The value only changes when the key is present; optInt falls back to
                            // 1 if it is not an integer.
                            nettype = sourceJson.optInt("splash_open_nettype", 1);
                        }

                        //不显示
                        if (nettype == 0) {
                            mHadler.sendEmptyMessage(238);
                        } else if (sourceJson.optInt("is_splash") == 1) {
                            splashStatus = sourceJson.optInt("splashStatus");
                            if (sourceJson.optInt("is_recomapp") == 1) {
                                needSelfHomeAd = true;
                                JSONArray selfAdArray = sourceJson.optJSONArray("recomApps");
                                App.adData = randomAdData(selfAdArray);
                            }
                            // getJSONArray throws if splashAdVos is missing; the catch below then
                            // sends 238.
                            JSONArray splashArray = sourceJson.getJSONArray("splashAdVos");
                            getSplashData(splashArray);

                            mHadler.sendEmptyMessage(237);
                        } else {
                            mHadler.sendEmptyMessage(238);
                        }

                    } else {
                        // 服务器错误
                        mHadler.sendEmptyMessage(238);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the request or parsing falls back to 238, so the user still
                    // reaches MainActivity after the 300 ms delay.
                    mHadler.sendEmptyMessage(238);
                }
            }
        }).start();
    }

    private void getSpothData(JSONArray array) {
        // Replaces the interstitial list on each response instead of appending to it.
        App.spotBeans.clear();
        // 插屏赋值
        int len = array.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                // Elements are kept only when the AES key is known and the decrypted platform
                // matches the single accepted name; any other platform is dropped.
                if (!StringUtil.isNullOrEmpty(aesKey)) {
                    SplashBannerBean spotBean = new SplashBannerBean();
                    spotBean.platfrom = AESUtils.decrypt(
                            object.getString("platfrom"), aesKey);
                    if ("穿山甲".equals(spotBean.platfrom)) {
                        spotBean.appid = AESUtils
                                .decrypt(object.getString("appid"),
                                        aesKey);
                        spotBean.asid = AESUtils.decrypt(
                                object.getString("asid"), aesKey);
                        spotBean.percent = Integer.parseInt(AESUtils
                                .decrypt(object.getString("percent"),
                                        aesKey));
                        App.spotBeans.add(spotBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getSplashData(JSONArray array) {
        // 开屏赋值
        int len = array.length();
        for (int i = 0; i < len; i++) {
            SplashBannerBean sbb = new SplashBannerBean();
            try {
                JSONObject object = array.getJSONObject(i);
                // Accepts three platform names; a decryption or parse failure drops only that
                // element, because add runs last.
                if (!StringUtil.isNullOrEmpty(aesKey)) {
                    sbb.platfrom = AESUtils.decrypt(
                            object.getString("platfrom"), aesKey);
                    if ("穿山甲".equals(sbb.platfrom) || "广点通".equals(sbb.platfrom) || "百度".equals(sbb.platfrom)) {

                        sbb.appid = AESUtils
                                .decrypt(object.getString("appid"),
                                        aesKey);
                        sbb.asid = AESUtils.decrypt(
                                object.getString("asid"), aesKey);
                        sbb.percent = Integer.parseInt(AESUtils
                                .decrypt(object.getString("percent"),
                                        aesKey));
                        splashBeans.add(sbb);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从推荐应用列表中随机选取一个
     */
    private SelfAdData randomAdData(JSONArray array) {
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        // Missing string fields become empty strings through optString; eventUrl and redirectUrl
        // are decrypted only when both the value and aesKey are non-empty.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    SelfAdData data = new SelfAdData();
                    data.apkname = object.optString("apkname");
                    data.title = object.optString("title");
                    data.imgUrl = object.optString("imgUrl");
                    data.apkUrl = object.optString("apkUrl");
                    if (object.has("autoRate")) {
                        data.autoRate = object.optInt("autoRate");
                    }
                    if (object.has("events")) {
                        data.events = object.optString("events");
                    }
                    if (object.has("eventUrl")) {
                        String eventUrl = object.optString("eventUrl");
                        if (!StringUtil.isNullOrEmpty(eventUrl) && !StringUtil.isNullOrEmpty(aesKey)) {
                            data.eventUrl = AESUtils.decrypt(eventUrl, aesKey);
                        }
                    }
                    if (object.has("operationType")) {
                        data.operationType = object.optInt("operationType");
                    }
                    if (object.has("redirectAutoRate")) {
                        data.redirectAutoRate = object.optInt("redirectAutoRate");
                    }
                    if (object.has("redirectUrl")) {
                        String redirectUrl = object.optString("redirectUrl");
                        if (!StringUtil.isNullOrEmpty(redirectUrl) && !StringUtil.isNullOrEmpty(aesKey)) {
                            data.redirectUrl = AESUtils.decrypt(redirectUrl, aesKey);
                        }
                    }
                    list.add(data);
                }
            }
        }
        int size = list.size();
        // Picks uniformly among the parsed entries; returns null when the array is null, empty or
        // has no objects.
        if (size > 0) {
            return list.get(new Random().nextInt(size));
        }
        return null;
    }

    /**
     *  延迟进入主页
     */
    private void delayFinish() {

        // The new Handler binds to the calling thread's Looper; callers run on the main thread
        // through mHadler or onClick.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMainActivity();
            }
        }, 300);

    }

    private void setImg(final ViewGroup frameLayout,final SelfAdData adData) {

        // Shows the countdown area before the image check, including on the path that jumps
        // straight to MainActivity.
        countDownLayout.setVisibility(View.VISIBLE);

        // No ad data or an empty image URL leads to the same 300 ms delayed jump.
        if (adData == null || StringUtil.isNullOrEmpty(adData.imgUrl)) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMainActivity();
                }
            }, 300);
            return;
        }

        // The image is fetched on a background thread with 1 s connect and 2 s read timeouts; the
        // view changes are posted back to the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                java.net.HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    java.net.URL url = new java.net.URL(adData.imgUrl);
                    conn = (java.net.HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(2000);
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.connect();

                    is = conn.getInputStream();

                    final Bitmap bmpPic = BitmapFactory.decodeStream(is);

                    is.close();

                    StartActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selfHomeView = findViewById(R.id.recommend_view);
                            selfHomeView.setVisibility(View.VISIBLE);

                            // The downloaded bitmap replaces everything in the splash container as
                            // its background.
                            frameLayout.removeAllViews();
                            frameLayout.setBackgroundDrawable(new BitmapDrawable(bmpPic));
                            countDown.setVisibility(View.VISIBLE);
                            // Starts the countdown only once the image is visible, so the roughly
                            // 4 s until the jump is counted from display.
                            timer.start();

                            // 开屏显显示动画
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                            // A 600 ms fade-in is shared by the container, the countdown and the
                            // remove-ad view.
                            alphaAnimation.setDuration(600);

                            frameLayout.startAnimation(alphaAnimation);
                            countDown.startAnimation(alphaAnimation);
                            removeAdView.setVisibility(View.VISIBLE);
                            removeAdView.startAnimation(alphaAnimation);
                            hasAd = true;

                            // A display event is reported only for new users, and only when the
                            // ad's events string contains "dis".
                            if (isNewUser && adData.events.contains("dis")) {
                                AdvertiseUtil.postThread(StartActivity.this,
                                        "dis", adData.eventUrl,
                                        System.currentTimeMillis(), 0);
                            }


                            // 在应用展示页面上，且是新注册用户下载该应用
                            if (adData.operationType == 1) {
                                if (isNewUser && adData.autoRate > 0) {
                                    downApp(true);
                                } else {
                                    selfHomeView.setOnClickListener(StartActivity.this);
                                }
                            } else if (adData.operationType == 2) {
                                selfHomeView.setOnClickListener(StartActivity.this);
                            }

                        }
                    });


                } catch (Exception e) {
                    // A failed download or decode sends 238, so the user still reaches
                    // MainActivity.
                    e.printStackTrace();
                    // 请求数据失败
                    mHadler.sendEmptyMessage(238);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 展示自己广告
            case R.id.recommend_view:
                // Disables further taps, and removing pending mHadler messages stops any queued
                // result from also scheduling a jump.
                selfHomeView.setClickable(false);
                mHadler.removeCallbacksAndMessages(null);
                // 应用下载类型
                if (App.adData != null && App.adData.operationType == 1) {
                    // Click events, like display events, are reported only for new users whose ad
                    // lists "cli".
                    if (isNewUser && App.adData.events.contains("cli")) {
                        AdvertiseUtil.postThread(StartActivity.this,
                                "cli", App.adData.eventUrl,
                                System.currentTimeMillis(), 0);
                    }

                    //如果需要下载
                    String tempUrl = DownLoadManagerService.getAnalysisUrl(this, App.adData.apkUrl);
                    // An empty tempUrl starts a download and hands its URL, title and start time
                    // to MainActivity; otherwise only tempUrl and the title are passed on.
                    if (TextUtils.isEmpty(tempUrl)) {
                        downApp(isNewUser);
                        intent.putExtra("downTime", System.currentTimeMillis());
                        intent.putExtra("url", App.adData.apkUrl);
                        intent.putExtra("title", App.adData.title);
                    } else {
                        intent.putExtra("tempUrl", tempUrl);
                        intent.putExtra("title", App.adData.title);
                    }

                } else {
                    // Non-download ads open redirectUrl in WebViewActivity when it was decrypted;
                    // without it only the jump happens.
                    if (App.adData != null && !StringUtil.isNullOrEmpty(App.adData.redirectUrl)) {
                        if (isNewUser && App.adData.events.contains("cli")) {
                            AdvertiseUtil.postThread(StartActivity.this,
                                    "cli", App.adData.eventUrl,
                                    System.currentTimeMillis(), 0);
                        }
                        // 展示网页
                        WebViewActivity.showUrl(StartActivity.this, App.adData.redirectUrl, false, "", "", "");
                    }

                }

                // Waits 300 ms before opening MainActivity.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMainActivity();
                    }
                }, 300);

                break;

            case R.id.skip_view:
                skipView.setClickable(false);
                // Skip goes through the same 238 path as a failed request, ending in the delayed
                // jump.
                mHadler.sendEmptyMessage(238);
                break;

            default:
                break;
        }
    }

    // 应用下载操作(是否打开)
    private void downApp(final boolean autoDownload) {

        // Runs only when an apk URL exists and getAnalysisUrl returns empty; otherwise nothing is
        // queued.
        if (App.adData != null && !StringUtil.isNullOrEmpty(App.adData.apkUrl)) {
            String tempUrl = DownLoadManagerService.getAnalysisUrl(this, App.adData.apkUrl);
            if (TextUtils.isEmpty(tempUrl)) {
                // 下载
                App.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Starts the download service when App.isAlive is false, as a foreground
                        // service on API 26 and above. The 700 ms sleep gives the new service time
                        // to start before the broadcast below is sent.
                        if (!App.isAlive) { // 如果服务没有被启动，则先启动服务
                            Intent intent = new Intent(
                                    StartActivity.this,
                                    DownLoadManagerService.class);
                            if (Build.VERSION.SDK_INT >= 26) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.isAlive = true; // 标记服务已经启动
                        }
                        Intent intent = new Intent(
                                "DouDouDownloadUrl.com.taltedex.compass");
                        // Restricting the broadcast to this package keeps other apps from
                        // receiving the download request.
                        intent.setPackage(StartActivity.this.getPackageName());
                        intent.putExtra(
                                "downloadUrl",
                                App.adData.apkUrl);
                        intent.putExtra("new", "yes");

                        // 仅新用户且要求自动下载时才自动下载
                        if (isNewUser && autoDownload) {
                            intent.putExtra("autoDownload", autoDownload);
                        } else {
                            intent.putExtra("autoDownload", false);
                        }
                        getApplication().sendBroadcast(intent);
                    }
                });
            }
        }
    }
}
