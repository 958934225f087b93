/*
 * Checks LocalWeatherManager's stored weather. A GetWeatherTask fetch stores the city's data and
 * broadcasts an update. The data counts as stale only after 30 minutes, and nothing is fetched
 * without a network. Stored cities keep their add order across re-adds, deletes and refreshes.
 * WeatherServer starts once for the class. Each test builds its state through the same static and
 * instance calls the app uses, then reads it back with getAllWeather, getWeatherByCityCode and the
 * position helpers.
 */
package com.taltedex.compass.weather.entities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class LocalWeatherManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** Runs GetWeatherTask as the main screen does and waits for its answer. */
    static Boolean fetch(Context context, String city, String cityId) throws InterruptedException {
        // null means no answer yet. onFailure leaves it null, so fetch returns null once the wait
        // runs out.
        final Boolean[] result = new Boolean[1];
        new GetWeatherTask(context, false, new GetWeatherTask.OnTaskListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Boolean success) {
                result[0] = success;
            }
        }).execute(city, "", cityId);
        // Up to 1000 sleeps of 10 ms, about 10 s, draining the main looper so the task's result
        // callback runs.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void fetchStoresTheCityAndAnnouncesIt_thenIsStaleAfter30Minutes() throws Exception {
        // A stored location is set before the fetch.
        new WeatherLocationPreferences(context).setLocation("116.40", "39.90");
        assertTrue(fetch(context, "北京市", "1001"));

        WeatherSet set = LocalWeatherManager.getWeatherByCityCode(context, "1001");
        assertEquals("北京市", set.getCityCn());
        assertEquals("22", set.getWeatherCurrentCondition().getTemp());
        assertEquals("1", set.getWeatherCurrentCondition().getIconName());
        assertEquals(5, set.getWeatherForecastConditions().size());
        assertEquals(24, set.getHourlies().size());
        // The update is the latest broadcast sent, and it carries the fetched city's id.
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.taltedex.compass.weather.action.weather.update", update.getAction());
        assertEquals("1001", update.getStringExtra("cityid"));

        // isUpdated is false right after a fetch and turns true once the last update time is over
        // 30 minutes old: 29 minutes gives false, 31 gives true.
        assertFalse(LocalWeatherManager.isUpdated(context));
        stampLastUpdate(System.currentTimeMillis() - 29 * 60 * 1000L);
        assertFalse(LocalWeatherManager.isUpdated(context));
        stampLastUpdate(System.currentTimeMillis() - 31 * 60 * 1000L);
        assertTrue(LocalWeatherManager.isUpdated(context));
    }

    private void stampLastUpdate(long time) {
        // commit writes synchronously, so isUpdated reads the new time at once.
        context.getSharedPreferences(LocalWeatherManager.LOCAL_WEATHER_SETTING, Context.MODE_PRIVATE).edit()
                .putLong(LocalWeatherManager.MAIN_LAST_UPDATE_TIME, time).commit();
    }

    @Test
    public void withoutNetworkNothingIsFetched() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the task answers false and stores nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(fetch(context, "北京市", "1001"));
        assertNull(LocalWeatherManager.getWeatherByCityCode(context, "1001"));
    }

    @Test
    public void citiesKeepTheOrderTheyWereAddedIn() {
        LocalWeatherManager manager = new LocalWeatherManager(context);
        for (String id : new String[]{"1003", "1001", "1002"}) {
            WeatherSet set = new WeatherSet();
            set.setCityId(id);
            manager.addWeatherData(set);
        }
        // adding a stored city again keeps its place
        WeatherSet again = new WeatherSet();
        again.setCityId("1003");
        // Re-adding 1003 keeps it first rather than moving it to the end.
        manager.addWeatherData(again);
        assertEquals("[1003, 1001, 1002]", ids(LocalWeatherManager.getAllWeather(context)));

        assertTrue(LocalWeatherManager.deleteCity(context, "1003", false));
        // Deleting an id that is already gone returns false.
        assertFalse(LocalWeatherManager.deleteCity(context, "1003", false));
        WeatherSet added = new WeatherSet();
        added.setCityId("1004");
        // A new city is appended after the remaining ones.
        manager.addWeatherData(added);
        assertEquals("[1001, 1002, 1004]", ids(LocalWeatherManager.getAllWeather(context)));
        assertEquals("1001", LocalWeatherManager.getLocalFirstWeather(context).getCityId());
        // Positions are 0-based, so 2 is the third city.
        assertEquals("1004", LocalWeatherManager.getWeatherByPos(context, 2).getCityId());
    }

    @Test
    public void refreshingOneCityKeepsTheOtherStoredCities() throws Exception {
        new WeatherLocationPreferences(context).setLocation("116.40", "39.90");
        LocalWeatherManager manager = new LocalWeatherManager(context);
        for (String id : new String[]{"1001", "1002"}) {
            WeatherSet set = new WeatherSet();
            set.setCityId(id);
            manager.addWeatherData(set);
        }
        // Fetching 1001 replaces its entry in place; 1002 stays and the order holds.
        assertTrue(fetch(context, "北京市", "1001"));
        assertEquals("[1001, 1002]", ids(LocalWeatherManager.getAllWeather(context)));
        assertEquals("22", LocalWeatherManager.getWeatherByCityCode(context, "1001").getWeatherCurrentCondition().getTemp());
    }

    /**
     * Joins city ids in list order, giving a string such as [1001, 1002].
     */
    private static String ids(List<WeatherSet> sets) {
        List<String> ids = new ArrayList<>();
        for (WeatherSet set : sets) {
            ids.add(set.getCityId());
        }
        return ids.toString();
    }
}
