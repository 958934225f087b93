/*
 * Reads cached holiday-image JSON from a private SharedPreferences file called name. Each
 * getInstance call builds a new wrapper over that same file.
 */
package com.taltedex.compass.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 节日图片数据（服务器返回的 JSON）的本地缓存
 */
public class HoliImageSharePreference {

    public static final String name = "holi_image";
    public static final String HOLIDAY_IMAGE = "holiday_image";

    public SharedPreferences pref;

    private HoliImageSharePreference(Context context) {
        // Using the application context means the wrapper holds no reference to an activity.
        pref = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static HoliImageSharePreference getInstance(Context context) {
        return new HoliImageSharePreference(context);
    }

    public String getHolidayImage() {
        // Returns an empty string, not null, when nothing is stored under HOLIDAY_IMAGE.
        return pref.getString(HOLIDAY_IMAGE, "");
    }
}
