package com.taltedex.compass.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用偏好设置：用户协议、游客模式、开屏和插屏广告的展示记录、皮肤版本、权限提示
 */
public class CompassPreferences {

    public static final String name = "compass_pref";

    public static final String SHOW_AGREEMENT = "show_agreement";
    public static final String VISITOR_MODE = "visitor_mode";
    public static final String SPLASH_SHOW_DATE = "splash_show_date";
    public static final String SPLASH_SHOW_COUNT = "splash_show_count";
    public static final String SPOT_SHOW_DATE = "spot_show_date";
    public static final String SPOT_SHOW_COUNT = "spot_show_count";
    public static final String THEME_VERSION = "theme_version";
    public static final String FIRST_OPEN_APP_TIME = "first_open_app_time";
    public static final String HAS_INIT_PERMISSION = "has_init_permission";
    public static final String OAID = "oaid";
    public static final String PERMISSION_SHOW = "permission_show";
    public static final String LOCATION_PERMISSION_SHOW = "location_permission_show";
    public static final String CAMERA_PERMISSION_SHOW = "camera_permission_show";

    public SharedPreferences pref;
    public Context context;

    public CompassPreferences(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // 新安装时为 true：先显示用户协议，同意后才初始化第三方服务
    public boolean isShowAgreement() {
        return pref.getBoolean(SHOW_AGREEMENT, true);
    }

    public void setShowAgreement(boolean show) {
        pref.edit().putBoolean(SHOW_AGREEMENT, show).commit();
    }

    public boolean isVisitorMode() {
        return pref.getBoolean(VISITOR_MODE, false);
    }

    public void setVisitorMode(boolean visitorMode) {
        pref.edit().putBoolean(VISITOR_MODE, visitorMode).commit();
    }

    public long getSplashShowDate() {
        return pref.getLong(SPLASH_SHOW_DATE, 0);
    }

    public int getSplashShowCount() {
        return pref.getInt(SPLASH_SHOW_COUNT, 0);
    }

    public void setSplashShowCount(int count) {
        pref.edit().putInt(SPLASH_SHOW_COUNT, count).apply();
    }

    public long getSpotShowDate() {
        return pref.getLong(SPOT_SHOW_DATE, 0);
    }

    public void setSpotShowDate(long date) {
        pref.edit().putLong(SPOT_SHOW_DATE, date).apply();
    }

    public int getSpotShowCount() {
        return pref.getInt(SPOT_SHOW_COUNT, 0);
    }

    public void setSpotShowCount(int count) {
        pref.edit().putInt(SPOT_SHOW_COUNT, count).apply();
    }

    public int getThemeVersion() {
        return pref.getInt(THEME_VERSION, 0);
    }

    public void setThemeVersion(int version) {
        pref.edit().putInt(THEME_VERSION, version).apply();
    }

    public long getFirstOpenAppTime() {
        return pref.getLong(FIRST_OPEN_APP_TIME, 0);
    }

    public void setFirstOpenAppTime(long time) {
        pref.edit().putLong(FIRST_OPEN_APP_TIME, time).apply();
    }

    public void setHasInitPermission(boolean init) {
        pref.edit().putBoolean(HAS_INIT_PERMISSION, init).apply();
    }

    public String getOaid() {
        return pref.getString(OAID, "");
    }

    public void setOaid(String oaid) {
        pref.edit().putString(OAID, oaid).apply();
    }

    // 权限说明提示：默认显示，用户关闭后不再显示
    public boolean isPermissionShow() {
        return pref.getBoolean(PERMISSION_SHOW, true);
    }

    public void setPermissionShow(boolean show) {
        pref.edit().putBoolean(PERMISSION_SHOW, show).apply();
    }

    public boolean isLocationPermissionShow() {
        return pref.getBoolean(LOCATION_PERMISSION_SHOW, true);
    }

    public void setLocationPermissionShow(boolean show) {
        pref.edit().putBoolean(LOCATION_PERMISSION_SHOW, show).apply();
    }

    public boolean isCameraPermissionShow() {
        return pref.getBoolean(CAMERA_PERMISSION_SHOW, true);
    }

    public void setCameraPermissionShow(boolean show) {
        pref.edit().putBoolean(CAMERA_PERMISSION_SHOW, show).apply();
    }
}
