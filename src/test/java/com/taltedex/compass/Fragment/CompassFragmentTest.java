/*
 * Robolectric tests, under a Chinese locale, for the compass tab. A BaseActivity hosts a
 * CompassFragment1, and fake orientation, magnetic and accelerometer readings drive the heading
 * label, the turning pointers, the field-strength colour and the calibration hint. Further tests
 * cover location shown in both coordinate formats, the weather summary read from stored weather on
 * its broadcast, and the settings and theme screens changing the tab. Each test begins with
 * startTab, which registers the shadow sensors, attaches the tab and waits for the fragment's
 * listeners. send then spaces readings out past the label throttle.
 */
package com.taltedex.compass.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.taltedex.compass.Preferences;
import com.taltedex.compass.R;
import com.taltedex.compass.activity.NewSettingActivity;
import com.taltedex.compass.activity.SettingThemeActivity;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherCurrentCondition;
import com.taltedex.compass.weather.entities.WeatherSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CompassFragmentTest {

    /**
     * Kept so tests can pause and resume the activity.
     */
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private ShadowSensorManager sensors;
    /**
     * Created fresh in startTab for each test and used by send and waitForListener.
     */
    private Sensor orientation, magnetic, accelerometer;

    private CompassFragment1 startTab() throws InterruptedException {
        return startTab(true);
    }

    /**
     * Without an orientation sensor, the heading must come from accelerometer and magnetic
     * readings, as the second test checks.
     */
    private CompassFragment1 startTab(boolean withOrientation) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        if (withOrientation) {
            sensors.addSensor(orientation);
        }
        sensors.addSensor(magnetic);
        sensors.addSensor(accelerometer);
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        CompassFragment1 tab = new CompassFragment1();
        // commitNow adds the tab at once rather than on a later looper pass.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        // onResume registers the sensors on a thread of its own
        waitForListener(tab.getCompassView(), magnetic);
        return tab;
    }

    private void waitForListener(CompassFragment compass, Sensor sensor) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, and returns quietly if no listener
        // appears; callers assert separately where that matters.
        for (int i = 0; i < 200 && !sensors.hasListener(compass, sensor); i++) {
            Thread.sleep(10);
        }
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of simulated time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void send(Sensor sensor, float... values) throws InterruptedException {
        Thread.sleep(110);   // the heading label is updated at most every 100 ms
        // Delivers the event only to listeners of that sensor.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    @Test
    public void headingTurnsTheDialAndSetsTheLabel() throws Exception {
        CompassFragment compass = startTab().getCompassView();
        // By default panzhaun is the visible one.
        assertEquals(View.VISIBLE, compass.panzhaun.getVisibility());

        send(orientation, 90f, 0f, 0f);
        // The zh-rCN qualifier makes the direction names come out in Chinese.
        assertEquals("东90°", compass.text_compass.getText().toString());
        // the dial turns the short way, from 0 towards 270 (-90), eased frame by frame
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60));
        float early = compass.mPointer.mDirection;
        // After 60 ms the angle lies above 270 and below 360, so it went down from 360 rather than
        // up through 90.
        assertTrue(early > 270 && early < 360);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A heading of 90 puts mPointer at 360 minus 90, which is 270, within 1 degree once it
        // settles.
        assertEquals(270f, compass.mPointer.mDirection, 1f);

        // 8-way labels: each sector's upper edge is inclusive, the number is rounded half-even;
        // changes under 1° are ignored
        float[] degrees = {22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f, 338.6f, 0f, 23.6f};
        String[] labels = {"北22°", "东北68°", "东112°", "东南158°", "南202°", "西南248°", "西292°",
                "西北338°", "北339°", "北0°", "东北24°"};
        for (int i = 0; i < degrees.length; i++) {
            send(orientation, degrees[i], 0f, 0f);
            assertEquals(labels[i], compass.text_compass.getText().toString());
        }
        // heading lock keeps the label
        compass.lockingBt.performClick();
        send(orientation, 180f, 0f, 0f);
        // 180 would read 南180°, but the label keeps the last value shown before the lock.
        assertEquals("东北24°", compass.text_compass.getText().toString());

        // normalizeDegree maps into the range from 0 up to but not including 360: -90 gives 270,
        // 370 gives 10 and 360 gives 0.
        assertEquals(270f, CompassFragment.normalizeDegree(-90f), 0f);
        assertEquals(10f, CompassFragment.normalizeDegree(370f), 0f);
        assertEquals(0f, CompassFragment.normalizeDegree(360f), 0f);
    }

    @Test
    public void withoutOrientationSensorTheHeadingKeepsTurningAfterAPause() throws Exception {
        CompassFragment compass = startTab(false).getCompassView();
        // With gravity straight along z, a field of +30 on x reads as 270 (west) here, and -30
        // reads as 90 (east) further down.
        send(accelerometer, 0f, 0f, 9.81f);
        send(magnetic, 30f, 0f, -30f);
        assertEquals("西270°", compass.text_compass.getText().toString());

        controller.pause();
        // a changed auto-update setting restarts nothing until the page resumes
        compass.myReceiver.onReceive(activity, new Intent("com.taltedex.compass.autoUpate.info"));
        assertTrue(compass.mStopDrawing);
        controller.resume();
        // Resuming registers the listeners again, so this time the wait and the check target the
        // accelerometer.
        waitForListener(compass, accelerometer);
        assertTrue(sensors.hasListener(compass, accelerometer));
        send(accelerometer, 0f, 0f, 9.81f);
        send(magnetic, -30f, 0f, -30f);
        assertEquals("东90°", compass.text_compass.getText().toString());
    }

    @Test
    public void magneticStrengthTextBandsAndCalibrationHint() throws Exception {
        CompassFragment compass = startTab().getCompassView();
        // Colours the strength text takes: red below 10 and above 90, amber in the middling bands,
        // and the theme's text colour when fine.
        int red = Color.parseColor("#e81919"), amber = Color.parseColor("#ecb00d");
        int normal = activity.getResources().getColor(R.color.text_color);

        // without location permission: no coordinates, and a tap on the weather asks for it
        assertEquals("- -", compass.latitude_text.getText().toString());
        compass.weatherLayout.performClick();
        assertEquals(View.VISIBLE, compass.permissionDialog.getVisibility());
        // The permission request must carry request code 82.
        assertEquals(82, shadowOf(activity).getLastRequestedPermission().requestCode);

        send(magnetic, 30f, 40f, 0f);
        // sqrt(30² + 40²) = 50, shown with one decimal.
        assertEquals("50.0μT", compass.magneticText.getText().toString());
        assertEquals(normal, compass.magneticText.getCurrentTextColor());
        // A fine value keeps the calibration hint hidden.
        assertEquals(View.GONE, compass.calibrationLayout.getVisibility());

        float[] strengths = {9.4f, 10f, 19.4f, 20f, 70f, 71f, 90f, 91f};
        int[] colours = {red, amber, amber, normal, normal, amber, amber, red};
        for (int i = 0; i < strengths.length; i++) {
            // These are the same band edges as on the calibrate screen: 9.4 rounds to 9 and is
            // red, and 19.4 rounds to 19 and stays amber.
            send(magnetic, 0f, 0f, strengths[i]);
            assertEquals("at " + strengths[i], colours[i], compass.magneticText.getCurrentTextColor());
        }
        // out of band: the calibration hint shows, and tapping it opens the calibrate screen
        assertEquals(View.VISIBLE, compass.calibrationLayout.getVisibility());
        compass.calibrationLayout.performClick();
        assertEquals("com.taltedex.compass.CalibrateActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationShowsCoordinatesInBothFormatsAndTheWeatherSummary() throws Exception {
        // Granted before startTab, unlike the strength test, so that coordinates get shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CompassFragment1 tab = startTab();
        CompassFragment compass = tab.getCompassView();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.5);
        fix.setLongitude(151.25);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // simulateLocation hands the fix to the LocationManager's listeners, and idle lets the tab
        // update its texts.
        idle();
        // D°M'S by default, absolute value with the hemisphere label
        assertEquals(activity.getString(R.string.s_latitude), compass.latitudeOri.getText().toString());
        // 0.5° is 30 minutes, so -33.5 shows as 33°30'0" next to the south label.
        assertEquals("33°30'0\"", compass.latitude_text.getText().toString());
        // 0.25° is 15 minutes.
        assertEquals("151°15'0\"", compass.longitude_text.getText().toString());
        // a GPS fix on its own shows the same
        compass.latitudeOri.setText("");
        compass.mLocationListener.onLocationChanged(fix);
        assertEquals(activity.getString(R.string.s_latitude), compass.latitudeOri.getText().toString());
        assertEquals("33°30'0\"", compass.latitude_text.getText().toString());

        // the settings screen switches to decimal; MainActivity hands the broadcast on
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.latlonBt.performClick();
        // latlonBt turns on the stored latlon preference, which selects decimal display.
        assertTrue(new Preferences(activity).getLatlon());
        // updateLatLonState is called directly, since only a BaseActivity hosts the tab here.
        compass.updateLatLonState(activity);
        // Decimal mode also drops the sign, so -33.5 shows as 33.5.
        assertEquals("33.5", compass.latitude_text.getText().toString());

        // the weather summary follows the stored weather on its update broadcast
        WeatherCurrentCondition now = new WeatherCurrentCondition();
        now.setIconName("1");
        now.setTemp("23");
        now.setCondition("多云");
        now.setPressure("1008");
        WeatherSet weather = new WeatherSet();
        weather.setCityId("101270101");
        weather.setWeatherCurrentCondition(now);
        Map<String, WeatherSet> stored = new HashMap<>();
        // Stored under the same key as the weather's city id.
        stored.put("101270101", weather);
        LocalWeatherManager.saveWeather(activity, stored);
        activity.sendBroadcast(new Intent("com.taltedex.compass.weather.action.weather.update"));
        idle();
        // Summary format: temperature, degree sign, a space, then the condition; pressure gets hPa
        // appended.
        assertEquals("23° 多云", compass.tempText.getText().toString());
        assertEquals("1008hPa", compass.pressureText.getText().toString());

        // D°M'S of a negative value: one leading minus sign
        new Preferences(activity).setLatlon(false);
        // getLocationString keeps the sign: one minus before the degrees and none before the
        // minutes or seconds.
        assertEquals("-33°30'0\"", CompassFragment.getLocationString(activity, -33.5));
    }

    @Test
    public void settingsSwitchThePointerModeAndTheThemeSwitchesTheLayout() throws Exception {
        CompassFragment1 tab = startTab();
        CompassFragment compass = tab.getCompassView();
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();

        settings.compassRunBt.performClick();
        // idle after each click lets pending main-thread work reach the tab before the checks.
        idle();
        assertEquals(View.VISIBLE, compass.zhizhengzhaun.getVisibility());
        assertEquals(View.GONE, compass.panzhaun.getVisibility());
        send(orientation, 90f, 0f, 0f);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // In this mode a heading of 90 turns mPointer2 to 90 itself, unlike mPointer's 270 in the
        // first test.
        assertEquals(90f, compass.mPointer2.mDirection, 1f);

        settings.pointSouthBt.performClick();
        idle();
        assertEquals(View.VISIBLE, compass.compassPointView.getVisibility());
        assertEquals(View.GONE, compass.zhizhengzhaun.getVisibility());

        // intention starts out null with the stored theme untouched.
        assertNull(compass.intention);
        SettingThemeActivity themes = Robolectric.buildActivity(SettingThemeActivity.class).setup().get();
        themes.findViewById(R.id.theme_2).performClick();
        // The choice is stored as 2 under key theme in the preferences file named theme, and the
        // chosen tile is marked selected.
        assertEquals(2, activity.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0));
        assertTrue(themes.findViewById(R.id.theme_2).isSelected());
        // MainActivity calls setTheme on the theme broadcast
        tab.setTheme();
        idle();
        // After setTheme, the view fetched again from the tab has intention set.
        assertNotNull(tab.getCompassView().intention);
    }
}
