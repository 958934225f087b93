/*
 * Keeps the step service's state in the today_step preferences file: today's count and the date it
 * belongs to, the offset and last reading used to turn step-counter readings into a daily count,
 * and a flag that forces realignment. Every getter reads the file directly. Every setter writes
 * with apply(), so values are in memory at once and reach disk later.
 */
package com.taltedex.compass.step.todaystep;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 计步服务的状态：当天步数及其日期、计步传感器的对齐值
 */
public class PreferencesHelper {

    public static final String NAME = "today_step";
    public static final String CURRENT_STEP = "current_step";
    public static final String STEP_TODAY = "step_today";
    public static final String STEP_OFFSET = "step_offset";
    public static final String LAST_SENSOR_STEP = "last_sensor_step";
    public static final String SHUTDOWN = "shutdown";

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 今天的步数；记录的日期不是今天时（跨天后还没有新的步数）为 0
     */
    public static long getCurrentStep(Context context) {
        // This is the same yyyy-MM-dd form the step service stores, so a plain string comparison
        // decides whether the stored count is today's.
        String today = DateUtils.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!today.equals(getStepToday(context))) {
            return 0;
        }
        return getPref(context).getLong(CURRENT_STEP, 0);
    }

    public static void setCurrentStep(Context context, String today, long step) {
        // Date and count go in one edit, so they always change together.
        getPref(context).edit().putString(STEP_TODAY, today).putLong(CURRENT_STEP, step).apply();
    }

    public static String getStepToday(Context context) {
        // Before the first write this is empty, so getCurrentStep returns 0.
        return getPref(context).getString(STEP_TODAY, "");
    }

    /**
     * 计步传感器读数减去此值为今天的步数
     */
    public static long getStepOffset(Context context) {
        return getPref(context).getLong(STEP_OFFSET, 0);
    }

    public static void setStepOffset(Context context, long offset) {
        getPref(context).edit().putLong(STEP_OFFSET, offset).apply();
    }

    public static long getLastSensorStep(Context context) {
        return getPref(context).getLong(LAST_SENSOR_STEP, 0);
    }

    public static void setLastSensorStep(Context context, long step) {
        getPref(context).edit().putLong(LAST_SENSOR_STEP, step).apply();
    }

    /**
     * 计步中断过（关闭后重新打开）：下一次传感器读数要重新对齐，中断期间的步数不算
     */
    public static boolean getShutdown(Context context) {
        return getPref(context).getBoolean(SHUTDOWN, false);
    }

    public static void setShutdown(Context context, boolean shutdown) {
        getPref(context).edit().putBoolean(SHUTDOWN, shutdown).apply();
    }
}
