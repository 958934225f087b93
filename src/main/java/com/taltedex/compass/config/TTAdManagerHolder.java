/*
 * Holds process-wide state for the ad SDK so that it is set up once and then reached from
 * anywhere. init stores a preferences object and calls doInit, which builds a config, initializes
 * and starts the SDK, and then sets the sInit flag. get hands out the SDK's manager only once that
 * flag is set, so init or doInit must run first. buildConfig assembles the SDK settings and, for
 * one channel only, attaches a controller whose permission answers follow the visitor-mode
 * preference.
 */
package com.taltedex.compass.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.utils.MyUtils;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {


    /**
     * Set right after start is called; doInit checks it so later calls skip re-initializing, and
     * get throws while it is still false.
     */
    public static boolean sInit;

    /**
     * Read by buildConfig for visitor mode; buildConfig creates it when null, so doInit also works
     * when called without init.
     */
    public static CompassPreferences preferences;


    public static TTAdManager get() {


        // Fails loudly instead of handing back a manager from an SDK that was never initialized.
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }



    public static void init(Context context,String appId) {
        // Created before doInit so buildConfig sees the current visitor-mode setting.
        preferences = new CompassPreferences(context);
        doInit(context,appId);
    }

    //接入网盟广告sdk的初始化操作
    public static void doInit(Context context,String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context,appId));
            // Both callbacks are empty, so the outcome of start is never observed and sInit is set
            // either way.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }
                @Override
                public void fail(int code, String msg) {
                }
            });
            sInit = true;
        }
    }

    public static TTAdConfig buildConfig(Context context, String appId) {
        // Covers direct calls to doInit or buildConfig that did not go through init.
        if(preferences==null){
            preferences =new CompassPreferences(context);
        }
          /*==============三星权限========*/
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("豆豆指南针")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .directDownloadNetworkType(4, 6, 5, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
        // A controller is attached only for the "samsung" channel; on every other channel the
        // config keeps the builder's defaults.
        String channel = MyUtils.getAppChannel(context);
        if(channel.equals("samsung")){
            // In visitor mode the SDK is told it may not use location, phone state or the Android
            // ID; otherwise all three are allowed.
            if(preferences!=null&&preferences.isVisitorMode()){
                config.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }
    
                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                });
            }else{
                config.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
    
                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }
                });
            }
        }
        
        return config;
    }


}
