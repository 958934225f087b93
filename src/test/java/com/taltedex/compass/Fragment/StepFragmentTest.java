/*
 * Robolectric tests for the step tab. setUp starts a real TodayStepService and makes it the answer
 * to bindService, and a shadow step counter feeds it cumulative totals through walk. showTab hosts
 * a StepFragment in a BaseActivity. The tests then read its text, progress and charts, flip the
 * counting switch, walk through the permission dialog, drive StepSettingActivity with synthetic
 * drags and check the shared screenshot. record and drag build the stored day rows and touch
 * gestures the tests need.
 */
package com.taltedex.compass.Fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.step.BarChartEntity;
import com.taltedex.compass.step.StepPreferences;
import com.taltedex.compass.step.StepSettingActivity;
import com.taltedex.compass.step.plus.preferences.SettingsPreference;
import com.taltedex.compass.step.todaystep.PreferencesHelper;
import com.taltedex.compass.step.todaystep.TodayStepDBHelper;
import com.taltedex.compass.step.todaystep.TodayStepData;
import com.taltedex.compass.step.todaystep.TodayStepService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {

    /**
     * Named by its string; setUp grants it and the permission test denies it.
     */
    static final String PERMISSION = "android.permission.ACTIVITY_RECOGNITION";

    Application app;
    ShadowSensorManager sensors;
    Sensor counter;
    ServiceController<TodayStepService> service;
    BaseActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The counter is registered before the service is built below, and the switch test checks
        // that the service listens on it.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        shadowOf(app).grantPermissions(PERMISSION);
        // the host answers bindService with the binder of the running service
        service = Robolectric.buildService(TodayStepService.class, new Intent().putExtra("isOpen", true)).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.get().onBind(null));
    }

    /**
     * Builds a new BaseActivity host on each call and keeps it in activity, which the permission
     * and share tests query.
     */
    StepFragment showTab() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StepFragment tab = new StepFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(getMainLooper()).idle();
        return tab;
    }

    /**
     * A step counter reports a running total, so each call sends the new total, not the steps
     * since the last call.
     */
    void walk(float total) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total}).build());
    }

    @Test
    public void stepsCountedByTheServiceShowOnTheTab() {
        StepFragment tab = showTab();
        walk(1000);
        walk(11000);
        // The expected 10000 steps are 11000 minus the first reading of 1000. Two seconds of
        // idling let delayed updates reach the tab. Against the default target of 8000, 10000
        // steps is 125%.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10000步", tab.stepTextView.getText().toString());
        assertEquals("目标：8000 | 125%", tab.targetStepNumText.getText().toString());
        assertEquals(125, tab.progressView.getPercentage());
        // Distance and calories are the values the tab is expected to derive from those 10000
        // steps.
        assertEquals("7.00公里", tab.kmText.getText().toString());
        assertEquals("435.1千卡", tab.calorieText.getText().toString());
        // 5040 s, the zero seconds dropped
        assertEquals("1时24分", tab.stepTime.getText().toString());
    }

    @Test
    public void weekChartHasSevenBarsFromStoredDaysAndMonthChartThirty() {
        Calendar day = Calendar.getInstance();
        // Steps back to this week's Monday; if today is Monday, the loop does not move.
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        TodayStepDBHelper db = new TodayStepDBHelper(app);
        // Monday gets 3000 steps and the day before, last week's Sunday, gets 999.
        db.insertOrUpdate(record(day, 3000));
        day.add(Calendar.DAY_OF_YEAR, -1);
        db.insertOrUpdate(record(day, 999));
        db.close();

        StepFragment tab = showTab();
        // The bars run Monday to Sunday.
        assertEquals(7, tab.barChartNew.data.size());
        assertEquals("周一", tab.barChartNew.data.get(0).xLabel);
        assertEquals("周日", tab.barChartNew.data.get(6).xLabel);
        float sum = 0;
        // The total over all seven bars, so the 999 must not appear on any of them.
        for (BarChartEntity bar : tab.barChartNew.data) {
            sum += bar.getSum();
        }
        // last week's Sunday is not on this week's chart
        assertEquals(3000f, tab.barChartNew.data.get(0).yValue[0], 0f);
        assertEquals(3000f, sum, 0f);

        // The month button swaps in a 30-bar chart.
        tab.monthBt.performClick();
        Calendar today = Calendar.getInstance();
        assertEquals(30, tab.barChartNew.data.size());
        // The last of the 30 bars is today, labelled month/day with the zero-based month plus one,
        // so on 5 March it reads 3/5.
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DATE), tab.barChartNew.data.get(29).xLabel);
    }

    @Test
    public void switchingCountingOffStopsTheServiceAndOnRestartsIt() {
        StepFragment tab = showTab();
        // The running service is a listener on the counter before the switch is touched.
        assertTrue(sensors.hasListener(service.get()));

        // Turning counting off removes the service's listener, stops it, and stores open_step as
        // false.
        tab.openStepIcon.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(sensors.hasListener(service.get()));
        assertEquals(TodayStepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(new SettingsPreference(app, "step").getBoolean("open_step", true));

        // Clearing the recorded starts makes the next started service the one from the second
        // click.
        shadowOf(app).clearStartedServices();
        tab.openStepIcon.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getBooleanExtra("isOpen", false));
        // steps taken while counting was off are not counted
        assertTrue(PreferencesHelper.getShutdown(app));
        assertTrue(new SettingsPreference(app, "step").getBoolean("open_step", false));
    }

    @Test
    public void withoutThePermissionTheDialogAsksForItAndAGrantStartsCounting() {
        // The permission is denied and earlier starts are cleared, so showTab must start no
        // service on its own.
        shadowOf(app).denyPermissions(PERMISSION);
        shadowOf(app).clearStartedServices();
        StepFragment tab = showTab();
        assertNull(shadowOf(app).getNextStartedService());

        // The dialog's OK button asks for the permission under the fragment's own request code.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(StepFragment.REQUEST_ACTIVITY_RECOGNITION, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The grant is passed to the fragment directly, as the host would forward it, and counting
        // starts.
        tab.onRequestPermissionsResult(StepFragment.REQUEST_ACTIVITY_RECOGNITION, new String[]{PERMISSION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(TodayStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsScreenSavesTargetAndReminderAndTheTabShowsTheNewTarget() {
        StepFragment tab = showTab();
        StepSettingActivity settings = Robolectric.buildActivity(StepSettingActivity.class).setup().get();
        // The settings screen opens on the default target of 8000.
        assertEquals("8000", settings.stepNumText.getText().toString());

        // two marks to the left on the ruler: 8000 + 2 * 500
        float x = settings.rulerView.getWidth() / 2f;
        // The drag starts at the ruler's middle and ends two gaps to its left.
        drag(settings.rulerView, x, 0, x - 2 * settings.rulerView.gap, 0);
        assertEquals("9000", settings.stepNumText.getText().toString());
        // one row up on the hour picker: 08 -> 09
        float y = settings.hourPicker.getHeight() / 2f;
        // The drag starts at the picker's middle and ends one item height higher.
        drag(settings.hourPicker, 0, y, 0, y - settings.hourPicker.getItemHeight());
        assertEquals(9, settings.hourPicker.getSelectedPosition());

        // Saving stores the target and the reminder time in minutes, 9 * 60 = 540 for hour 9,
        // turns the reminder on, and finishes with RESULT_OK.
        settings.save.performClick();
        StepPreferences preferences = new StepPreferences(app);
        assertEquals(9000, preferences.getTargetStepNum());
        assertEquals(9 * 60, preferences.getAlarmTime());
        assertTrue(preferences.getOpenAlarm());
        assertEquals(StepSettingActivity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        // what MainActivity does on RESULT_OK
        tab.updateData(activity);
        assertTrue(tab.targetStepNumText.getText().toString().startsWith("目标：9000 | "));
    }

    @Test
    public void shareSendsTheScreenWithTheQrImage() throws Exception {
        // FileProvider keeps the roots of the first test's data folder in a static cache
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        StepFragment tab = showTab();
        tab.shareIcon.performClick();
        // The chooser is read without idling, so sharing must start it during the click.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.taltedex.compass.fileProvider", uri.getAuthority());
        android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(tab.filePath);
        // the QR image is joined under the screen
        int qr = android.graphics.BitmapFactory.decodeResource(tab.getResources(), R.drawable.share_qr_code).getHeight();
        // The saved image is as tall as the fragment view plus the QR image; for example, an
        // 800-pixel view and a 200-pixel QR give 1000.
        assertEquals(tab.view.getHeight() + qr, shot.getHeight());
        // The share icon is visible again once the share has been sent.
        assertEquals(View.VISIBLE, tab.shareIcon.getVisibility());
    }

    @Test
    public void aScreenThatCannotBeDrawnSharesNothing() {
        StepFragment tab = showTab();
        // Laying the view out at zero width and height leaves nothing to draw, so the share starts
        // no chooser.
        tab.view.layout(0, 0, 0, 0);
        tab.shareIcon.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Sends a down at the start point, one move to the end point 50 ms later, and an up there 100
     * ms after the down. All three events share the down time t, so the view sees them as a single
     * gesture.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Builds a stored day row holding the date as a yyyy-MM-dd string in the default locale and
     * time zone, and the same instant in milliseconds.
     */
    static TodayStepData record(Calendar day, long step) {
        TodayStepData data = new TodayStepData();
        data.setToday(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        data.setDate(day.getTimeInMillis());
        data.setStep(step);
        return data;
    }
}
