/*
 * Checks that LunarItem turns a Gregorian date into its Chinese lunar month-and-day label,
 * covering festival days, a leap month, the last day of both a short and a long twelfth month, and
 * the eleventh month.
 */
package com.taltedex.compass.weather.entities;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class LunarItemTest {

    /**
     * Clears the calendar and sets noon in Shanghai time, so the test machine's zone cannot move
     * the date across midnight. The month is 1-based here and made 0-based for Calendar.
     */
    private static String lunar(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return new LunarItem(calendar).getCurrentLunarMonthAndDay();
    }

    @Test
    public void knownDays() {
        assertEquals("正月初一", lunar(2024, 2, 10));     // 春节
        assertEquals("八月十五", lunar(2024, 9, 17));     // 中秋
        assertEquals("五月初五", lunar(2023, 6, 22));     // 端午
        assertEquals("闰二月初一", lunar(2023, 3, 22));   // 闰月
        assertEquals("腊月廿九", lunar(2025, 1, 28));     // 除夕, 小月
        assertEquals("腊月三十", lunar(2024, 2, 9));      // 除夕, 大月
        assertEquals("冬月初一", lunar(2024, 12, 1));
    }
}
