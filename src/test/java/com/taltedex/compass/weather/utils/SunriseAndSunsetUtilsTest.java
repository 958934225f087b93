/*
 * Checks SunriseAndSunsetUtils.isDayTime against the real clock. Day runs from sunrise inclusive
 * to sunset exclusive, and a date written before the time is ignored. Unreadable times fall back
 * to 06:00 and 18:00.
 */
package com.taltedex.compass.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class SunriseAndSunsetUtilsTest {

    private static String hm(Calendar calendar) {
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Test
    public void dayFromSunriseUntilSunset() {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight. The "minute == 23 * 60 + 59" escapes cover a run at 23:59, when
        // now is not before a 23:59 sunset.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        assertTrue(SunriseAndSunsetUtils.isDayTime("00:00", "23:59") || minute == 23 * 60 + 59);
        assertFalse(SunriseAndSunsetUtils.isDayTime("00:00", "00:00"));
        // sunrise now: day; sunset now: night; a date in front of the time is skipped
        assertTrue(SunriseAndSunsetUtils.isDayTime(hm(now), "23:59") || minute == 23 * 60 + 59);
        assertFalse(SunriseAndSunsetUtils.isDayTime("00:00", "2024-05-01 " + hm(now) + ":00"));
        // unreadable times count as 06:00 and 18:00
        boolean day = minute >= 6 * 60 && minute < 18 * 60;
        // Example: at 05:59, minute is 359, so day is false and the empty sunrise with null sunset
        // must read as night.
        assertEquals(day, SunriseAndSunsetUtils.isDayTime("", null));
    }
}
