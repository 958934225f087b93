/*
 * Holds app-wide constants: an update endpoint URL, broadcast action strings and integer codes.
 * DownLoadManagerService sends DOWNLOAD_CANCEL as the action of its cancel broadcast, with a
 * position extra.
 */
package com.taltedex.compass.Recommend_zz;

public class Constant {

    public static final int ACTIVITY_SCREEN_RETURN_VALUE = 1234;
    //更新的实际url
    public static final String UPDATE_URL = "https://www.appvendor.example/api/AppUpdate";
    /**
     * The int codes here all differ: every multiple of 5 from 5 to 55 is taken, plus 1234. A new
     * code should avoid these values to stay distinct.
     */
    public static final int APK_UPDATE_DELAY = 35;
    public static final int DOWNLOAD_NWE_APK = 20;
    public static final int SCREEN_PERMISSION_ERROR = 10;
    public static final int ENTRY_GUIDE = 15;
    public static final int COMMENT_DIALOG = 5;
    //取消下载的广播
    public static final String DOWNLOAD_CANCEL = "DOWNLOAD_CANCELL.doudoucompress";
    public static final String DOWNLOAD_DYNAMIC = "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";
    public static final String DOWNLOAD_FAIL = "DOU_DOU_BIRD_DOWNLOADED_FAIL";

    public static final int INSTALL_NWE_APK = 25;
    public static final int NO_FLOW_UPDATE = 30;
    //无需更新
    public static final int NO_NEED_FOR_UPDATE = 50;
    public static final int RECOMMEND_UPDATE_SETTING = 40;
    //没有下载成功
    public static final int UPDATE_FAIL = 45;
    //跳转到下载更新
    public static final int TO_UPDATE = 55;

}
