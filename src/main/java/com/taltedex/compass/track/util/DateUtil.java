/*
 * Static helpers that read the year from the device clock or a millisecond timestamp in the
 * default time zone, and turn timestamps into day strings and millisecond spans into clock-style
 * durations.
 */
package com.taltedex.compass.track.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取时间戳对应的年份
     */
    public static int getYear(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.YEAR);
    }

    /**
     * 时间戳 → yyyy-MM-dd
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(timestamp));
    }

    /**
     * 毫秒 → HH:mm:ss
     *
     * @param ms 毫秒
     */
    public static String formatDuration(long ms) {

        // Integer division drops leftover milliseconds, and hours do not wrap at 24: 90061000 ms
        // becomes 90061 s, which formats as 25:01:01.
        long totalSeconds = ms / 1000;

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
