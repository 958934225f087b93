/*
 * Holds broadcast action strings that senders and receivers must share exactly, plus a check that
 * closes an activity when the build is not a debug build and the running package name differs from
 * the expected one.
 */
package com.taltedex.compass.entities;

import android.app.Activity;

import com.taltedex.compass.utils.Debug;

public class MyActions {

    /**
     * Each receiver's filter must use the same constant as the sender, or the broadcast is never
     * delivered to it.
     */
    public static final String TALTEDEX_ACTION_WEATHER_UPDATE = "com.taltedex.compass.weather.action.weather.update";                        //  天气更新广播

    public static final String TALTEDEX_ACTION_LATLON_STATE = "com.taltedex.compass.latlon.state";                                         //  指南针更新  经纬度

    public static final String TALTEDEX_ACTION_WEATHER_DELETE_SEQUENCE = "com.taltedex.compass.weather.action.delete.sequence";            //  天气删除 city 位置发生变化

    public static final String TALTEDEX_ACTION_AUTOUPDATE_INFO = "com.taltedex.compass.autoUpate.info";         //  自动更新 公告的广播

    public static final String TALTEDEX_ACTION_LOCATION_SUCCESS = "com.taltedex.compass.weather.action.location.success";      //  选择完城市后   重定位定位成功

    public static final String BROADCAST_ACTION_DOWNLOAD_URL = "DouDouDownloadUrl.com.taltedex.compass";               //  下载更新的广播

    public static final String BROADCAST_ACTION_SHOW_MAP_CITY = "com.taltedex.compass.show.map.city";              //  显示城市

    public static final String BROADCAST_ACTION_STOP_STEP_SERVICE = "com.taltedex.compass.stop.step.service";     //  计步器 服务关闭广播


    public static void initActivity(Activity activity) {
        // For example, a debug build skips the package check, while a release build under any
        // other package name finishes the activity at once.
        if (!Debug.idDebug(activity) && !"com.taltedex.compass".equals(activity.getPackageName())) {
            activity.finish();
        }
    }

}
