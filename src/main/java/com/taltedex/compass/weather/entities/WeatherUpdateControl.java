package com.taltedex.compass.weather.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltedex.compass.weather.receiver.WeatherReceiver;

/**
 * Background weather refresh timing: the time of the last refresh, the throttle that refuses
 * another one within UPDATE_INTERVAL, and the alarm that sends WeatherReceiver the update action
 * when the interval has passed.
 */
public class WeatherUpdateControl {

    public static final String PREFERENCES_NAME = "weather_update_control";
    public static final String LAST_WEATHER_UPDATE_TIME = "lastWeatherUpdateTime";

    public static final String ACTION_WEATHER_UPDATE = "com.taltedex.weather.weather.update";

    // 自动更新间隔 30 分钟
    public static final long UPDATE_INTERVAL = 30 * 60 * 1000L;

    public static void setLastWeatherUpdateTime(Context context, long time) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong(LAST_WEATHER_UPDATE_TIME, time).commit();
    }

    public static long getLastWeatherUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_WEATHER_UPDATE_TIME, 0L);
    }

    /**
     * True when UPDATE_INTERVAL has passed since the last refresh, or the clock was set back
     * before it.
     */
    public static boolean canWeatherUpdateNow(Context context) {
        long now = System.currentTimeMillis();
        long last = getLastWeatherUpdateTime(context);
        return now - last >= UPDATE_INTERVAL || now < last;
    }

    /**
     * Arms the alarm for UPDATE_INTERVAL after the last refresh.
     */
    public static void setNextWeatherUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long next = getLastWeatherUpdateTime(context) + UPDATE_INTERVAL;
        alarmManager.set(AlarmManager.RTC, next, getUpdateIntent(context));
    }

    public static void cancelNextWeatherUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(getUpdateIntent(context));
        }
    }

    private static PendingIntent getUpdateIntent(Context context) {
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction(ACTION_WEATHER_UPDATE);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
