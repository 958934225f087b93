/*
 * Converts one Gregorian Calendar day to a Chinese lunar month, leap flag and day with ICU's
 * ChineseCalendar, then renders them as Chinese text.
 */
package com.taltedex.compass.weather.entities;

import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, e.g. "正月初一", "闰二月十五", "腊月三十".
 */
public class LunarItem {

    public static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    public static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    public static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public int lunarMonth;      // 1-12
    public boolean isLeapMonth;
    public int lunarDay;        // 1-30

    public LunarItem(Calendar calendar) {
        // The lunar date of the calendar's own day, in its own time zone.
        ChineseCalendar chineseCalendar = new ChineseCalendar(
                com.ibm.icu.util.TimeZone.getTimeZone(calendar.getTimeZone().getID()));
        chineseCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // ICU months count from 0, so adding 1 gives 1 to 12, and MONTHS is read at lunarMonth -
        // 1.
        lunarMonth = chineseCalendar.get(ChineseCalendar.MONTH) + 1;
        // The field is 1 in a leap month, which makes the text start with "闰".
        isLeapMonth = chineseCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        lunarDay = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    public String getCurrentLunarMonthAndDay() {
        return (isLeapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + getLunarDayString(lunarDay);
    }

    /**
     * Day 15 gives DAY_TENS[1] plus DAY_UNITS[4], which is "十五". Day 21 gives "廿一". Days 10, 20
     * and 30 are returned early because day / 10 would pick the next tens word.
     */
    public static String getLunarDayString(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // Expects a day from 1 to 30. A day of 0 makes (day - 1) % 10 equal -1, which is out of
        // bounds.
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }
}
