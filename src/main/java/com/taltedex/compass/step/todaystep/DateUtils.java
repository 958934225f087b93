/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone.
 */
package com.taltedex.compass.step.todaystep;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 按 pattern 格式化毫秒时间，例如 yyyy-MM-dd
     */
    public static String dateFormat(long millis, String pattern) {
        // A new formatter is made per call, so concurrent callers share no formatter state.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 按 pattern 解析日期，解析不了时返回 -1
     */
    public static long getDateMillis(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
