/*
 * Static helpers that format dates and do date arithmetic. Four shared SimpleDateFormat instances
 * cover the text layouts, and getHourAndMinByDate parses with one and formats with another. The
 * getDead* helpers split a millisecond duration into whole units by integer division and remainder
 * against the DAY, HOUR and MINUTE constants.
 */
package com.taltedex.compass.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式和日期计算
 */
public class CalendarUtils {

    public static final SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat ymdhmsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat ymdhmFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long MINUTE = 60 * 1000L;

    /**
     * from 到 to 相差的日历天数（按日期算，不按 24 小时算）：同一天为 0，to 是 from 的第二天为 1，
     * to 在 from 之前为负数
     */
    public static int getDayOffset(Calendar from, Calendar to) {
        // Each date is rebuilt at midnight of its own day in from's time zone, so the time of day
        // cannot change the result. clear() also zeroes the milliseconds that set(y, m, d) would
        // leave alone. Example: 23:59 on one day to 00:01 on the next compares midnight to
        // midnight and gives exactly 1.
        Calendar a = Calendar.getInstance(from.getTimeZone());
        a.clear();
        a.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        Calendar b = Calendar.getInstance(from.getTimeZone());
        b.clear();
        b.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        // 夏令时的日子不是整 24 小时，四舍五入到整天
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) DAY);
    }

    public static int getDayOffset(Date from, Date to) {
        // Both calendars use the default time zone, so day boundaries fall at local midnight.
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        return getDayOffset(a, b);
    }

    /**
     * 一段毫秒数中的整天数
     */
    public static int getDeadDays(long millis) {
        // Integer division truncates toward zero, so 90,000,000 ms (25 h) gives 1.
        return (int) (millis / DAY);
    }

    /**
     * 一段毫秒数中的整小时数
     */
    public static int getDeadHour(long millis) {
        // This is total hours, not hours within a day: 25 h gives 25.
        return (int) (millis / HOUR);
    }

    /**
     * 不足一小时部分的分钟数
     */
    public static int getDeadMinute(long millis) {
        // Example: 3,725,000 ms (1 h 2 min 5 s) leaves 125,000 after % HOUR, and dividing by
        // MINUTE gives 2.
        return (int) (millis % HOUR / MINUTE);
    }

    /**
     * 不足一分钟部分的秒数
     */
    public static int getDeadMills(long millis) {
        // Example: 3,725,000 % MINUTE is 5,000, and dividing by 1000 gives 5.
        return (int) (millis % MINUTE / 1000);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 形式的时间取出 "HH:mm"；已是 "HH:mm" 或解析不了的原样返回
     */
    public static String getHourAndMinByDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            // Input without the date and seconds parts, such as "12:30", fails the full pattern
            // and reaches the catch, which returns it unchanged.
            return hmFormat.format(ymdhmsFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * from 到 to 相差的分钟数
     */
    public static long getDistanceTime(long from, long to) {
        // The absolute difference makes argument order irrelevant, and partial minutes are
        // dropped, so 119,999 ms gives 1.
        return Math.abs(to - from) / MINUTE;
    }

    /**
     * 今天的月日，如 "5月1日"
     */
    public static String getMonthAndDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to get the month shown to users.
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 今天是星期几，如 "星期一"
     */
    public static String getWeek() {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes an array that
        // starts with Sunday.
        return weeks[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
