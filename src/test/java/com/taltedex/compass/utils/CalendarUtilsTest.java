package com.taltedex.compass.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class CalendarUtilsTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    @Test
    public void dayOffsetCountsCalendarDays() {
        // two minutes apart across midnight is the next day; a whole day within one date is not
        assertEquals(1, CalendarUtils.getDayOffset(at(2024, Calendar.MAY, 9, 23, 59), at(2024, Calendar.MAY, 10, 0, 1)));
        assertEquals(0, CalendarUtils.getDayOffset(at(2024, Calendar.MAY, 10, 0, 1), at(2024, Calendar.MAY, 10, 23, 59)));
        assertEquals(-1, CalendarUtils.getDayOffset(at(2024, Calendar.MAY, 10, 0, 1), at(2024, Calendar.MAY, 9, 23, 59)));

        // month and year ends, leap February
        assertEquals(1, CalendarUtils.getDayOffset(at(2024, Calendar.JANUARY, 31, 12, 0), at(2024, Calendar.FEBRUARY, 1, 8, 0)));
        assertEquals(1, CalendarUtils.getDayOffset(at(2023, Calendar.FEBRUARY, 28, 22, 0), at(2023, Calendar.MARCH, 1, 1, 0)));
        assertEquals(2, CalendarUtils.getDayOffset(at(2024, Calendar.FEBRUARY, 28, 22, 0), at(2024, Calendar.MARCH, 1, 1, 0)));
        assertEquals(1, CalendarUtils.getDayOffset(at(2023, Calendar.DECEMBER, 31, 23, 30), at(2024, Calendar.JANUARY, 1, 0, 30)));

        // the Date form, as the track page compares a forecast date with now
        assertEquals(0, CalendarUtils.getDayOffset(at(2024, Calendar.MAY, 10, 0, 0).getTime(), at(2024, Calendar.MAY, 10, 18, 0).getTime()));
    }
}
