/*
 * Wraps the private shared-preferences file named Pre with typed getters and setters for an open
 * counter, a stored version code and several boolean flags. Each getter returns 0 or false when
 * its key has never been written or after clear. The counter, version code and auto-update setters
 * use commit, which writes to disk before returning. The other setters use apply, which updates
 * memory at once and writes in the background.
 */
package com.taltedex.compass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置
 */
public class Preferences {

    public static final String name = "Pre";

    public static final String OPNE_COUNT = "openCount";
    public static final String VERSION_CODE = "versionCode";
    public static final String COMMENT = "comment";
    public static final String COMPASS_RUN = "compass_run";
    public static final String POINT_SOUTH = "point_south";
    public static final String LATLON = "lat_lon";
    public static final String AUTO_UPDATE_INFO = "auto_update_info";

    public SharedPreferences pref;
    public Context context;

    public Preferences(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app, and the same name returns the same preferences
        // instance to every Preferences object in the process.
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getOpenCount() {
        return pref.getInt(OPNE_COUNT, 0);
    }

    public void setOpneCount(int count) {
        // Overwrites the stored count; the caller works out the new value, e.g. reading 4 from
        // getOpenCount and passing 5.
        pref.edit().putInt(OPNE_COUNT, count).commit();
    }

    public void setVersionCode(int code) {
        pref.edit().putInt(VERSION_CODE, code).commit();
    }

    public int getVersionCode() {
        return pref.getInt(VERSION_CODE, 0);
    }

    public boolean isComment() {
        return pref.getBoolean(COMMENT, false);
    }

    public void setComment(boolean comment) {
        pref.edit().putBoolean(COMMENT, comment).apply();
    }

    public void setCompassRun(boolean isRun) {
        pref.edit().putBoolean(COMPASS_RUN, isRun).apply();
    }

    public boolean isCompassRun() {
        return pref.getBoolean(COMPASS_RUN, false);
    }

    public void clear() {
        // Removes every key, including the counter and version code, so all getters fall back to
        // their defaults.
        pref.edit().clear().apply();
    }

    public boolean isPointSouth() {
        return pref.getBoolean(POINT_SOUTH, false);
    }
    public void setPointSouth(boolean isPoint) {
        pref.edit().putBoolean(POINT_SOUTH, isPoint).apply();
    }

    public boolean getLatlon() {
        return pref.getBoolean(LATLON, false);
    }
    public void setLatlon(boolean isLatlon) {
        pref.edit().putBoolean(LATLON, isLatlon).apply();
    }

    // 自动更新
    public void setAutoUpdateInfo(boolean isAuto) {
        pref.edit().putBoolean(AUTO_UPDATE_INFO, isAuto).commit();
    }
    public boolean isAutoUpdateInfo() {
        return pref.getBoolean(AUTO_UPDATE_INFO, false);
    }

}
