/*
 * Opens WeatherViewPager under Robolectric the way the compass tab does, with one city's weather
 * fetched from a local WeatherServer. It checks the labels for today and the next two days, and
 * that a pull-to-refresh gesture fetches again. Setup stores city "1001", fetches its weather and
 * passes the stored WeatherSet as the "weatherSet" extra. It then runs main-looper time so posted
 * view work finishes before any test reads text.
 */
package com.taltedex.compass.weather.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.taltedex.compass.R;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewPagerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void openWithStoredWeather() throws Exception {
        WeatherServer.start();
        WeatherLocationPreferences location = new WeatherLocationPreferences(context);
        location.setLocation("116.40", "39.90");
        location.setCity("1001", "北京市");
        new LocalWeatherManager(context).addWeatherData(city("1001"));
        // The fetch must report success before the activity opens, so every test starts from
        // fetched weather rather than an empty set.
        assertTrue(LocalWeatherManager.updateWeatherData(context, Collections.singletonList("1001"), 0L));

        // as the compass tab's weather summary opens it
        Intent intent = new Intent(context, WeatherViewPager.class);
        // Index 0 is city "1001", because it is the only city added.
        intent.putExtra("weatherSet", LocalWeatherManager.getAllWeather(context).get(0));
        activity = Robolectric.buildActivity(WeatherViewPager.class, intent).setup().get();
        // Runs 500 ms of main-looper time so work the activity posted during setup has run before
        // views are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static WeatherSet city(String id) {
        WeatherSet set = new WeatherSet();
        set.setCityId(id);
        return set;
    }

    /**
     * Looks the id up in the whole activity layout and casts to TextView, so the id must name a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayAndTheNextTwoDays() {
        // The city name comes from the location preferences set in setup. The date line must
        // contain the lunar-calendar marker 农历.
        assertEquals("北京市", text(R.id.city_name));
        assertTrue(text(R.id.date).contains("农历"));
        assertEquals("22", text(R.id.current_temp));
        assertEquals("多云  15/25°C", text(R.id.curr_condition));
        assertEquals("东南风2级", text(R.id.current_wind));
        assertEquals("湿度:45%", text(R.id.humidity_text));
        assertEquals("气压:1013hPa", text(R.id.pressure_text));
        assertEquals("42  优", text(R.id.quality_text));
        assertEquals("16° ~ 26°", text(R.id.tmr_temp));
        assertEquals("晴转多云", text(R.id.tmr_condition));
        assertEquals("良", text(R.id.tmr_quality_text));
        assertEquals("17 ° ~ 27°", text(R.id.day_after_tmr_temp));
        assertEquals("小雨转多云", text(R.id.day_after_tmr_con));
        assertEquals("南风3级", text(R.id.day_after_tmr_wind));
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        // The 5 ms sleep keeps a new fetch's update time from matching this one when both fall in
        // the same millisecond.
        String before = LocalWeatherManager.getWeatherByCityCode(context, "1001")
                .getWeatherCurrentCondition().getUpdateTime();
        Thread.sleep(5);

        TwinklingRefreshLayout refresher = activity.findViewById(R.id.refresher);
        long down = SystemClock.uptimeMillis();
        // Simulates a drag: down at y 10, moves to 40 and then 240, release at 240, with events 50
        // ms apart. This 230 px downward pull is expected to put the header into its refreshing
        // text.
        float[] ys = {10, 40, 240, 240};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresher.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, actions[i], 100, ys[i], 0));
        }
        // The header is taken to be the refresh layout's first child.
        TextView header = (TextView) refresher.getChildAt(0);
        assertEquals("正在刷新…", header.getText().toString());

        // the header closes when the fetch has ended
        for (int i = 0; i < 500 && !"下拉刷新".equals(header.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals("下拉刷新", header.getText().toString());
        // A changed update time shows the pull started a new fetch. The temperature view must
        // still be visible afterwards.
        assertNotEquals(before, updateTime());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.current_temp).getVisibility());
    }

    private String updateTime() {
        return LocalWeatherManager.getWeatherByCityCode(context, "1001").getWeatherCurrentCondition().getUpdateTime();
    }
}
