/*
 * Exercises UseTimeDataManager's stored usage map, keyed by formatted date. Days saved earlier are
 * reported for upload by sysUseTimeData, which gives an empty string when nothing is left. Today's
 * amounts add up across setTodayUseTime calls, and saveTodayUseTime drops the earlier days while
 * keeping today.
 */
package com.teltenex.accounts.entities;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UseTimeDataManagerTest {

    @Test
    public void todayAddsUpEarlierDaysAreUploadedThenDropped() throws Exception {
        UseTimeDataManager manager = new UseTimeDataManager(RuntimeEnvironment.getApplication());
        // Usages is an inner class, so it is created through the manager instance.
        UseTimeDataManager.Usages yesterday = manager.new Usages();
        yesterday.date = "2020-01-01";
        yesterday.time = 300;
        Map<String, UseTimeDataManager.Usages> days = new HashMap<>();
        days.put(yesterday.date, yesterday);
        manager.saveUseTimeData(days);

        // 90 then 30 must add up to 120 rather than the second value replacing the first.
        manager.setTodayUseTime(90);
        manager.setTodayUseTime(30);
        // Today's key is built with the manager's own formatter so it matches whatever date format
        // the map uses.
        String today = manager.formatter.format(new java.util.Date());
        assertEquals(120, manager.getUseTimeData().get(today).time);

        // Only the earlier day is expected in the upload, not today's running total of 120.
        JSONArray upload = new JSONArray(manager.sysUseTimeData());
        assertEquals(1, upload.length());
        assertEquals("2020-01-01", upload.getJSONObject(0).getString("date"));
        assertEquals(300, upload.getJSONObject(0).getInt("time"));

        manager.saveTodayUseTime();
        assertFalse(manager.getUseTimeData().containsKey("2020-01-01"));
        assertTrue(manager.getUseTimeData().containsKey(today));
        assertEquals("", manager.sysUseTimeData());

        // a synced day is dropped even when today has no usage yet
        manager.saveUseTimeData(days);
        manager.saveTodayUseTime();
        assertEquals("", manager.sysUseTimeData());
    }
}
