/*
 * Checks that AutoLocation turns a GPS location into a city, stores it in
 * WeatherLocationPreferences and sends one message to the given handler. WeatherServer is started
 * once for the class, before any test. locateAt sets a last known GPS location, runs getLoc and
 * waits for the single message. The preferences persist across the three calls within the test, so
 * each call sees the city stored by the one before.
 */
package com.taltedex.compass.weather.entities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/**
 * The main screen's location start: MainActivity runs new AutoLocation(this, mHandler).getLoc(this)
 * and reads the messages 11/12/13 it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLocationTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    /**
     * The handler runs on the main looper, so messages are handled only when the test drains it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message after handleMessage returns, so a copy is kept.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    private Message locateAt(double longitude, double latitude) throws InterruptedException {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        // Enables GPS and sets its last known location, the position getLoc is expected to read.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Cleared first, so only this call's message is counted.
        messages.clear();
        new AutoLocation(context, handler).getLoc(context);
        // Polls up to 500 times with 10 ms sleeps, about 5 s, draining the main looper so a reply
        // posted from another thread is delivered.
        for (int i = 0; i < 500 && messages.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Each getLoc call must send exactly one message.
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void storesTheLocatedCityAndTellsTheMainScreen() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Message first = locateAt(116.41, 39.91);
        assertEquals(11, first.what);
        assertEquals("北京市", first.getData().getString("city"));
        assertEquals("1001", first.getData().getString("cityid"));
        // No city has been located before, so the old id is empty.
        assertEquals("", first.getData().getString("oldLocalCityId"));
        assertTrue(first.getData().getBoolean("isLocation"));
        WeatherLocationPreferences preferences = new WeatherLocationPreferences(context);
        assertEquals("1001", preferences.getCityId());
        // The longitude is stored as text with the location's value.
        assertEquals("116.41", preferences.getLongitude());

        // moved to another city: the old located city is named for removal
        Message moved = locateAt(121.5, 31.2);
        assertEquals(11, moved.what);
        assertEquals("1002", moved.getData().getString("cityid"));
        // The earlier city's id, 1001, is passed as the old located city.
        assertEquals("1001", moved.getData().getString("oldLocalCityId"));

        // the same city again
        Message same = locateAt(121.4, 31.3);
        // Another location in the same city gives 13 instead of 11.
        assertEquals(13, same.what);
        assertEquals("上海市", same.getData().getString("city"));
        assertEquals("1002", same.getData().getString("cityid"));
    }
}
