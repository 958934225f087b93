/*
 * Checks the month grids CalendarUtil builds: whole weeks starting on Monday, five rows unless the
 * month needs six, and six rows when asked for.
 */
package com.taltedex.compass.task.calendar.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class CalendarUtilTest {

    @Test
    public void monthGridIsWholeMondayFirstWeeks() {
        // May 2024 starts on a Wednesday: 5 weeks from Monday 29 April
        List<LocalDate> may = CalendarUtil.getMonthCalendar(new LocalDate(2024, 5, 17), 301, false);
        // Dates run from 29 April to 2 June, 35 days.
        assertEquals(35, may.size());
        assertEquals(new LocalDate(2024, 4, 29), may.get(0));
        assertEquals(new LocalDate(2024, 6, 2), may.get(34));
        // Every seventh entry, the first of each row, is a Monday.
        for (int i = 0; i < may.size(); i += 7) {
            assertEquals(DateTimeConstants.MONDAY, may.get(i).getDayOfWeek());
        }
        // September 2024 starts on a Sunday: 6 weeks
        List<LocalDate> september = CalendarUtil.getMonthCalendar(new LocalDate(2024, 9, 1), 301, false);
        // Counting from 26 August, the 30th falls at index 35, the first day of the sixth row.
        assertEquals(42, september.size());
        assertEquals(new LocalDate(2024, 8, 26), september.get(0));
        assertEquals(new LocalDate(2024, 9, 30), september.get(35));
        // February 2021 fills exactly 4 weeks and still gets 5 rows
        List<LocalDate> february = CalendarUtil.getMonthCalendar(new LocalDate(2021, 2, 10), 301, false);
        assertEquals(35, february.size());
        // February 2021 starts on a Monday and has 28 days, yet a fifth row of March days follows.
        assertEquals(new LocalDate(2021, 2, 1), february.get(0));
        // six lines asked for
        assertEquals(42, CalendarUtil.getMonthCalendar(new LocalDate(2024, 5, 1), 301, true).size());
    }
}
