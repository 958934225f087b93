/*
 * Robolectric tests of the main screen. Each test builds MainActivity with setup(), then drives it
 * through tabs, handler messages, the back key, stored prefs or a granted location. It checks the
 * activity's package-visible fields directly: fragments, mCurrentPosition, mHandler and
 * popCommentDialogFlag. Work posted from other threads reaches the main looper late, so
 * letLateMessagesLand runs after every test here and in StartActivityTest. The last test checks
 * the weighted banner pick of ADUtils on its own.
 */
package com.taltedex.compass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.taltedex.compass.entities.SplashBannerBean;
import com.taltedex.compass.utils.ADUtils;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * MainActivity posts its start message from a thread 1.5 s after it starts, and the config
     * requests it then sends fail on their own threads: let those land in this test, not the next.
     */
    @After
    public void tearDown() throws InterruptedException {
        letLateMessagesLand();
    }

    /**
     * Sleeps 1600 ms, just past the 1.5 s start delay, and idles the main looper. It then sleeps
     * 300 ms and idles once more, which gives the failing requests' threads a further chance to
     * post. It is public and static so StartActivityTest's teardown can reuse it.
     */
    public static void letLateMessagesLand() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            Thread.sleep(i == 0 ? 1600 : 300);
            shadowOf(getMainLooper()).idle();
        }
    }


    /**
     * The intent may be null. setup() runs the activity through its start-up callbacks, so its
     * views and fragments exist before a test touches them.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void isStepOpensTheStepTab() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isStep", true));
        assertEquals(0, main.mCurrentPosition);
        assertTrue(main.fragments[0].isVisible());
    }

    /**
     * Each tap shows its tab's fragment and hides the previous one. The level tab replaces
     * fragment 2 with fragment 3, then the setting tab replaces 3 with 5.
     */
    @Test
    public void tabTapsSwitchTheShownFragment() {
        MainActivity main = start(null);
        main.findViewById(R.id.tab_level_layuot).performClick();
        assertTrue(main.fragments[3].isVisible());
        assertTrue(main.fragments[2].isHidden());
        main.findViewById(R.id.tab_setting_layout).performClick();
        assertTrue(main.fragments[5].isVisible());
        assertTrue(main.fragments[3].isHidden());
        assertTrue(main.tabSettingText.isShown());
    }

    /** Message 27 (the server's is_enter) shows the recommend tab, which opens the given page. */
    @Test
    public void recommendTabShowsTheServersPage() {
        MainActivity main = start(null);
        // The URL is only compared with what the WebView was asked to load. Nothing has to answer
        // at that address.
        main.enterUrl = "http://127.0.0.1:9/enter.html";
        main.mHandler.sendEmptyMessage(27);
        // sendEmptyMessage only queues the message, so the looper is idled to run the handler
        // before the tab is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_recommend_layout).isShown());
        main.findViewById(R.id.tab_recommend_layout).performClick();
        android.webkit.WebView page = (android.webkit.WebView) main.fragments[4].getView();
        assertEquals(main.enterUrl, shadowOf(page).getLastLoadedUrl());
    }

    /** Holiday pictures reach the me tab, and package changes reach the recommended apps. */
    @Test
    public void holidayPicturesAndPackageChangesAreHandedOn() {
        MainActivity main = start(null);
        // HOLI_PIC carries its JSON in the message's data bundle under dataJson. The assertion
        // checks that the me fragment receives the string unchanged.
        android.os.Message message = android.os.Message.obtain(main.mHandler, MainActivity.HOLI_PIC);
        message.getData().putString("dataJson", "{\"head\":\"[]\"}");
        message.sendToTarget();
        shadowOf(getMainLooper()).idle();
        assertEquals("{\"head\":\"[]\"}", main.myFragment.holiImgData);

        // Scans every receiver registered on the application for the activity's own
        // appBroadcastReceiver, paired with a filter that includes ACTION_PACKAGE_ADDED. The |=
        // keeps a match once it is found.
        boolean packageReceiver = false;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            packageReceiver |= wrapper.broadcastReceiver == main.appBroadcastReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED);
        }
        assertTrue(packageReceiver);
    }

    @Test
    public void doubleBackFinishes() {
        MainActivity main = start(null);
        // The same back event is sent twice with no looper time between the presses. The first
        // press leaves the activity open and the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** The rate prompt: only with compass sensors, once or twice, a day apart, when the server asks. */
    @Test
    public void commentDialogConditions() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registering a TYPE_ORIENTATION sensor makes the sensor condition hold. The comment_event
        // prefs hold versionCode, openCount, the last prompt time and clickComment.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        SharedPreferences prefs = context.getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        int version = ActivityUtil.getVersionCode(context);

        // opened once before, more than a day ago: the prompt comes after 20 s
        prefs.edit().putInt("versionCode", version).putInt("openCount", 1).putLong("time", 0).commit();
        MainActivity main = start(null);
        // The flag is set after setup, as a server answer would set it. The looper then runs 21 s,
        // past the 20 s delay.
        main.popCommentDialogFlag = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        // Showing the prompt raises openCount from 1 to 2. The positive button raises it to 3 and
        // sets clickComment.
        assertEquals(2, prefs.getInt("openCount", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_positive).performClick();
        assertEquals(3, prefs.getInt("openCount", 0));
        assertTrue(prefs.getBoolean("clickComment", false));
        // Clears the recorded dialog so the later assertNull checks see only dialogs from their
        // own stage.
        ShadowDialog.reset();

        // prompted less than a day ago: none
        prefs.edit().putInt("openCount", 2).putLong("time", System.currentTimeMillis()).commit();
        main = start(null);
        main.popCommentDialogFlag = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        // openCount 2 alone would allow another prompt, so only the recent time keeps it away.
        assertNull(ShadowDialog.getLatestDialog());

        // already answered three times: none
        prefs.edit().putInt("openCount", 3).putLong("time", 0).commit();
        main = start(null);
        main.popCommentDialogFlag = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        // time 0 meets the day gap, so only the count of 3 stops the prompt here.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** With location permission the main screen locates, stores the city and fetches its weather. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void locationStartStoresTheCityAndItsWeather() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The permission lets the screen take its location path at start. GPS is enabled, with a
        // last known location at 39.91, 116.41 stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.41);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        start(null);
        WeatherSet stored = null;
        // The location and weather work ends on other threads. The loop polls up to 500 times, 20
        // ms apart (about 10 s), idling the looper each time, until the first stored WeatherSet
        // has a current condition. A null or empty list counts as nothing stored yet.
        for (int i = 0; i < 500 && (stored == null || stored.getWeatherCurrentCondition() == null); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            java.util.List<WeatherSet> all = LocalWeatherManager.getAllWeather(context);
            stored = all == null || all.isEmpty() ? null : all.get(0);
        }
        // The first stored set carries the located city's id and its Chinese name.
        assertEquals("1001", stored.getCityId());
        assertEquals("北京市", stored.getCityCn());
        assertTrue(stored.getWeatherCurrentCondition() != null);
    }

    /**
     * percent is each entry's weight. With weights 0, 0 and 5, twenty picks all return c, so
     * zero-weight entries are never chosen. A one-entry list returns that entry, and when every
     * weight is 0 the pick is null.
     */
    @Test
    public void weightedAdPickWeighsEveryEntry() {
        SplashBannerBean a = new SplashBannerBean(), b = new SplashBannerBean(), c = new SplashBannerBean();
        a.percent = 0;
        b.percent = 0;
        c.percent = 5;
        for (int i = 0; i < 20; i++) {
            assertSame(c, ADUtils.getBannerBean(Arrays.asList(a, b, c)));
        }
        assertSame(c, ADUtils.getBannerBean(Arrays.asList(c)));
        c.percent = 0;
        assertNull(ADUtils.getBannerBean(Arrays.asList(a, b, c)));
    }
}
