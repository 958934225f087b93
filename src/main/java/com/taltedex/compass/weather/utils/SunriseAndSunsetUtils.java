package com.taltedex.compass.weather.utils;

import java.util.Calendar;

/**
 * Day or night from a day's sunrise and sunset.
 */
public class SunriseAndSunsetUtils {

    /**
     * True from sunrise until sunset, by the clock of today. The times are "HH:mm"; a date in front
     * ("yyyy-MM-dd HH:mm[:ss]") is skipped. A time that cannot be read counts as 06:00 / 18:00.
     */
    public static boolean isDayTime(String sunrise, String sunset) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes >= toMinutes(sunrise, 6 * 60) && minutes < toMinutes(sunset, 18 * 60);
    }

    private static int toMinutes(String time, int defaultMinutes) {
        if (time == null) {
            return defaultMinutes;
        }
        String hm = time.trim();
        if (hm.contains(" ")) {
            hm = hm.substring(hm.lastIndexOf(' ') + 1);
        }
        String[] parts = hm.split(":");
        try {
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return defaultMinutes;
        }
    }
}
