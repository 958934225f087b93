/*
 * Drives the weather update broadcast end to end under Robolectric against a local WeatherServer.
 * A stored city is refreshed, and the next alarm is armed one interval after the recorded update
 * time. A second broadcast within that interval fetches nothing. Moving the recorded time back by
 * one interval lets it fetch again. The test uses a null current condition on city "1003" as the
 * sign that no fetch has landed.
 */
package com.taltedex.compass.weather.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.taltedex.compass.weather.entities.WeatherUpdateControl;
import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Re-read from storage on every call, so each check sees what the receiver most recently
     * saved.
     */
    private WeatherSet stored() {
        return LocalWeatherManager.getWeatherByCityCode(context, "1003");
    }

    /** Sends the update broadcast to the manifest's receiver and waits up to timeout ms for weather. */
    private void broadcastAndWait(long timeout) throws InterruptedException {
        context.sendBroadcast(new Intent("com.taltedex.weather.weather.update"));
        // Polls in 10 ms steps and idles the main looper each round so posted work can run. It
        // stops as soon as a condition appears. With a 300 ms timeout it gives up after about 30
        // rounds without failing, which the throttle check relies on.
        for (long waited = 0; waited < timeout && stored().getWeatherCurrentCondition() == null; waited += 10) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshesTheFirstCityWhenAllowed_notAgainWithinTheThrottle() throws Exception {
        WeatherServer.start();
        new WeatherLocationPreferences(context).setLocation("113.26", "23.13");
        WeatherSet city = new WeatherSet();
        city.setCityId("1003");
        new LocalWeatherManager(context).addWeatherData(city);

        broadcastAndWait(5000);
        assertEquals("多云", stored().getWeatherCurrentCondition().getCondition());
        // the worker then arms the next update
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Polls up to 500 rounds of 10 ms because the alarm is armed after the weather is stored,
        // not by the broadcast call itself.
        for (int i = 0; i < 500 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(10);
        }
        // Example: if the last update was recorded at T, the alarm must trigger at exactly T plus
        // UPDATE_INTERVAL.
        long last = WeatherUpdateControl.getLastWeatherUpdateTime(context);
        assertEquals(last + WeatherUpdateControl.UPDATE_INTERVAL,
                shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        // within the throttle: the broadcast fetches nothing
        LocalWeatherManager.deleteCity(context, "1003", false);
        // Deleting and re-adding the city empties its stored condition. A null afterwards
        // therefore shows the second broadcast fetched nothing, rather than reading the earlier
        // result.
        new LocalWeatherManager(context).addWeatherData(city);
        broadcastAndWait(300);
        assertNull(stored().getWeatherCurrentCondition());
        assertEquals(last, WeatherUpdateControl.getLastWeatherUpdateTime(context));

        // once the interval has passed it fetches again
        WeatherUpdateControl.setLastWeatherUpdateTime(context, last - WeatherUpdateControl.UPDATE_INTERVAL);
        // The recorded time was just moved back a full interval, so now minus it is at least
        // UPDATE_INTERVAL and the throttle lets this fetch through.
        broadcastAndWait(5000);
        assertNotNull(stored().getWeatherCurrentCondition());
    }
}
