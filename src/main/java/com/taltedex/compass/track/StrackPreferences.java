/*
 * Wraps one private SharedPreferences file with typed getters and setters for the track and GPS
 * settings. Each setter uses apply, which returns at once and writes in the background. Defaults
 * for keys never written: track on, show-all off, metres, hPa and decimal degrees.
 */
package com.taltedex.compass.track;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轨迹/GPS页设置
 */
public class StrackPreferences {

    /**
     * File name passed to getSharedPreferences. Changing it would start from the defaults again.
     */
    public static final String name = "strackPre";
    /**
     * Set in the constructor, so each new instance reads and writes the same file.
     */
    public SharedPreferences pref = null;

    public static final String TRACK_OPEN = "track_open";
    public static final String SHOW_ALL_DATA = "show_all_data";
    // 0=米 1=英尺
    public static final String ALT_UNIT = "alt_unit";
    // 0=kPa 1=mmHg 2=hPa
    public static final String PRESS_UNIT = "press_unit";
    // 0=十进制 1=度分秒
    public static final String LATLNG_TYPE = "latlng_type";

    public StrackPreferences(Context context) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isTrackOpen() {
        return pref.getBoolean(TRACK_OPEN, true);
    }

    public void setTrackOpen(boolean open) {
        pref.edit().putBoolean(TRACK_OPEN, open).apply();
    }

    public boolean getShowAllData() {
        return pref.getBoolean(SHOW_ALL_DATA, false);
    }

    public void setShowAllData(boolean showAll) {
        pref.edit().putBoolean(SHOW_ALL_DATA, showAll).apply();
    }

    public int getAltUnit() {
        return pref.getInt(ALT_UNIT, 0);
    }

    public void setAltUnit(int unit) {
        pref.edit().putInt(ALT_UNIT, unit).apply();
    }

    public int getPressUnit() {
        // Default 2 is hPa, per the unit comment on PRESS_UNIT.
        return pref.getInt(PRESS_UNIT, 2);
    }

    public void setPressUnit(int unit) {
        pref.edit().putInt(PRESS_UNIT, unit).apply();
    }

    public int getLatlngType() {
        return pref.getInt(LATLNG_TYPE, 0);
    }

    public void setLatlngType(int type) {
        pref.edit().putInt(LATLNG_TYPE, type).apply();
    }
}
