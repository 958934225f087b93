/*
 * Shows a full-screen launch screen with the app's logo and name, then routes the user to
 * MainActivity. With a network connection it asks the ad SDK for a splash ad and starts a 2000 ms
 * fallback timer; without one it simply waits 500 ms. Ad errors, SDK timeouts, skips, time-over
 * events, the custom countdown, a tap on the countdown label, and a return after onStop can each
 * open MainActivity. Three flags are shared across these callbacks: adLoaded mutes the fallback
 * timer, adSkipped stops the countdown's automatic jump, and stopped makes onResume jump at once.
 * Every jump passes the isStep extra along.
 */
package com.taltedex.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.taltedex.compass.ad.AdManagerHolder;
import com.taltedex.compass.init.AppInitializer;
import com.taltedex.compass.utils.AppInfoUtils;
import com.taltedex.compass.utils.NetworkUtils;
import com.taltedex.compass.utils.WeakHandler;

/**
 * Implementing the callback interface lets timeoutHandler deliver its messages to handleMessage
 * below.
 */
public class StartActivity1 extends Activity implements WeakHandler.MessageCallback{

    private FrameLayout splashContainer;
    private TTAdNative adNative;
    private boolean stopped;
    /**
     * Carries only message 1, queued 2000 ms after the ad request starts. It is cleared when an ad
     * loads, when onResume runs after a stop, and in onDestroy.
     */
    private final WeakHandler timeoutHandler = new WeakHandler(this);
    /**
     * Each of the three load callbacks sets this, so a late timeout message does nothing once the
     * SDK has answered.
     */
    private boolean adLoaded;
    private final int jumpDelay = 500;
    TextView countDownView;
    /**
     * Built in onCreate before any ad can arrive, but started only by onSplashAdLoad.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_laout);

        AppInfoUtils.init(this);
        AppInitializer.init(this);

        // Starts empty so the logo check below fails if the metadata lookup throws. A path such as
        // "res/icon1.png" is cut to the text after the last "/", giving "icon1.png". With no "/",
        // lastIndexOf returns -1 and substring(0) keeps the whole value.
        String app_icon = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            app_icon = appInfo.metaData.getString("app_icon");
            if(app_icon!=null){
                int start = app_icon.lastIndexOf("/");
                app_icon = app_icon.substring(start + 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the exact name "icon1.png" swaps the logo; any other value keeps the layout's
        // default image.
        if("icon1.png".equals(app_icon)){
            ImageView mIv = (ImageView) findViewById(R.id.logo);
            mIv.setImageResource(R.mipmap.icon1);
        }

        // isStep is passed on to MainActivity as an extra by every jump.
        if(getIntent()!=null && getIntent().hasExtra("isStep")){
            isStep = getIntent().getBooleanExtra("isStep",false);
        }
        TextView tv = (TextView) findViewById(R.id.app_name);
        String name = AppInfoUtils.getAppName(this);
        tv.setText(name);

        //初始化布局,并将广告布局容器传给SDK,用来展示广告
        splashContainer = (FrameLayout) findViewById(R.id.splash_container);

        // The ad path runs only when the network check passes; otherwise no ad is requested at
        // all.
        if (NetworkUtils.isNetworkAvailable(this)) {

            adNative = AdManagerHolder.get().createAdNative(this);
            //设置超时时间，若超过此时间则强制跳过开屏广告
            timeoutHandler.sendEmptyMessageDelayed(1,2000);
            // Needs adNative to be set just above, because loadSplashAd calls it directly.
            loadSplashAd();
        } else {
            // This field is also reassigned by onError, and onDestroy removes whatever it has
            // posted.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity1.this, MainActivity.class);
                    intent.putExtra("isStep",isStep);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                }
            }, 500);

        }

        countDownView = (TextView) findViewById(R.id.count_down);

        countDownView.setBackgroundResource(R.drawable.count_down_bg);

        countDownView.setVisibility(View.GONE);

        // Runs 6000 ms with 1000 ms ticks, and t truncates, so 1999 ms shows 1. The jump fires on
        // the tick where t reaches 1, about five seconds after start, unless adSkipped is set.
        // onFinish only shows its text if the activity is still alive, for example after a skip or
        // click.
        countDownTimer = new CountDownTimer(6000, 1000) {

            public void onTick(long millisUntilFinished) {

                long t = (millisUntilFinished / 1000);

                countDownView.setText("点击跳过 " + t);

                if (t == 1 && !adSkipped) {

                    Intent intent = new Intent(StartActivity1.this, MainActivity.class);
                    intent.putExtra("isStep",isStep);
                    startActivity(intent);

                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                }
            }

            public void onFinish() {

                countDownView.setText("点击跳过 0");
            }

        };

        // Cancelling first keeps a pending tick from starting MainActivity a second time.
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                countDownTimer.cancel();

                Intent intent = new Intent(StartActivity1.this, MainActivity.class);
                intent.putExtra("isStep",isStep);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

    }

    @Override
    protected void onResume() {
        // stopped is set only in onStop. Any return to the foreground after a stop, such as coming
        // back from a screen the ad opened, cancels the fallback and jumps straight to main.
        if (stopped) {
            //开屏广告点击或者倒计时结束后调用MainActivity
            timeoutHandler.removeCallbacksAndMessages(null);
            jumpToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops ticks from firing after finish. countDownTimer is always set in onCreate, so this
        // check never fails.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        // handler stays null unless the offline path or onError created it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * 开始加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)  //符合广告尺寸的图片
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {

                // Hides the countdown and sets adLoaded so the 2000 ms fallback cannot jump as
                // well. It then waits the same 500 ms as the offline path.
                Log.d("SplashActivity", message);
                countDownView.setVisibility(View.GONE);
                adLoaded = true;
                logAdEvent(message);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StartActivity1.this, MainActivity.class);
                        intent.putExtra("isStep",isStep);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                    }
                }, 500);
            }



            //超时仍然未拉取到广告或展示超时
            @Override
            public void onTimeout() {
                // The SDK's own timeout jumps immediately, with no 500 ms delay.
                adLoaded = true;
                logAdEvent("开屏广告加载超时");
                countDownView.setVisibility(View.GONE);
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                Log.d("SplashActivity", "开屏广告请求成功");
                // Setting the flag and clearing the handler together stop the fallback from
                // replacing a loaded ad.
                adLoaded = true;
                timeoutHandler.removeCallbacksAndMessages(null);
                // A successful callback with no ad object still leaves the splash screen right
                // away.
                if (ad == null) {
                    jumpToMain();
                    return;
                }

                // The countdown label is shown and the timer started only here, so it runs only
                // once an ad exists.
                countDownView.setVisibility(View.VISIBLE);

                countDownTimer.start();
                //获取SplashView
                View view = ad.getSplashView();
                // Clearing the container first means it holds a single splash view even if it was
                // used before.
                splashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                splashContainer.addView(view);
                //设置不开启开屏广告倒计时功能以及不显示跳过按钮,倒计时由本页面自定义
                ad.setNotAllowSdkCountdown();

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("SplashActivity", "onAdClicked");
                        logAdEvent("开屏广告点击");
                        System.out.println("@@@ type is  " + type);
                        // A click reporting type 4 leaves adSkipped false, so the countdown can
                        // still jump. Any other type stops that, leaving the jump to onResume
                        // after onStop.
                        if (type != 4) {

                            adSkipped = true;
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("SplashActivity", "onAdShow");
                        logAdEvent("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("SplashActivity", "onAdSkip");
                        logAdEvent("开屏广告跳过");
                        // The flag is set before jumping so a countdown tick still pending cannot
                        // start MainActivity again.
                        adSkipped = true;
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("SplashActivity", "onAdTimeOver");
                        logAdEvent("开屏广告倒计时结束");
                        jumpToMain();
                    }
                });
            }
        }, 2000);
    }

    boolean adSkipped = false;

    /**
     * Each jump uses the same intent with isStep. finish comes before overridePendingTransition so
     * the transition applies to this closing activity.
     */
    private void jumpToMain() {

        Intent intent = new Intent(StartActivity1.this, MainActivity.class);
        intent.putExtra("isStep",isStep);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 is the only message queued on timeoutHandler; it acts only if no load callback
        // has run yet.
        if (msg.what == 1) {
            if (!adLoaded) {
                logAdEvent("广告已超时，跳到主页面");
                jumpToMain();
            }
        }
    }

    private void logAdEvent(String s) {

    }

    String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    /**
     * Defaults to false when the launching intent carries no isStep extra.
     */
    private boolean isStep = false;

    /**
     * 禁用返回键和Home键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close the launch screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private Handler handler;
}
