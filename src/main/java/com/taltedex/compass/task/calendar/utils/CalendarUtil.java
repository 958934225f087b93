package com.taltedex.compass.task.calendar.utils;

import android.content.Context;
import android.util.TypedValue;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Date helpers for the sign-in month calendar.
 */
public class CalendarUtil {

    // 周一为一周的第一天；其他值为周日
    public static final int MONDAY = 301;

    /**
     * The dates shown for localDate's month in whole weeks, starting on the first day of the week
     * at or before day 1. At least 5 weeks (35 dates); 6 weeks (42) when the month needs them or
     * when allMonthSixLine is set.
     */
    public static List<LocalDate> getMonthCalendar(LocalDate localDate, int firstDayOfWeek, boolean allMonthSixLine) {
        LocalDate firstDay = localDate.withDayOfMonth(1);
        int days = localDate.dayOfMonth().getMaximumValue();
        // Joda counts Monday as 1 and Sunday as 7.
        int dayOfWeek = firstDay.getDayOfWeek();
        int before = firstDayOfWeek == MONDAY ? dayOfWeek - 1 : dayOfWeek % 7;
        int weeks = allMonthSixLine ? 6 : Math.max(5, (before + days + 6) / 7);
        LocalDate start = firstDay.minusDays(before);
        List<LocalDate> dates = new ArrayList<>();
        for (int i = 0; i < weeks * 7; i++) {
            dates.add(start.plusDays(i));
        }
        return dates;
    }

    public static float dp2px(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
