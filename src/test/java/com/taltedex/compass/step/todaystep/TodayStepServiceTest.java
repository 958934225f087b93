/*
 * Drives the step-counting service under Robolectric and also checks the fixed conversions from
 * steps to distance, calories and time. A fake step-counter sensor gets cumulative readings
 * through walk, and the test reads the count and the stored day history back through the bound
 * interface. setUp registers the sensor before each test, so the service finds it when it is
 * created.
 */
package com.taltedex.compass.step.todaystep;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.taltedex.compass.lib.ISportStepInterface;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodayStepServiceTest {

    Context context;
    /**
     * Shadow of the app's sensor manager; walk sends readings through it, and the last check asks
     * it whether the service still listens.
     */
    ShadowSensorManager sensors;
    Sensor counter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // A step counter reports a running total since boot, not a delta, so every value passed to
        // walk is a total.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
    }

    void walk(float total) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total}).build());
    }

    @Test
    public void countRollsOverAtTheDayAndIsRealignedAfterPauseAndReboot() throws Exception {
        long now = System.currentTimeMillis();
        String today = DateUtils.dateFormat(now, "yyyy-MM-dd");
        String yesterday = DateUtils.dateFormat(now - 24 * 3600 * 1000L, "yyyy-MM-dd");
        // Seeds the stored state as if counting ran yesterday: 500 steps dated yesterday, a last
        // sensor total of 1500, an offset of 1000 and the matching database row. The service must
        // notice the date change when it starts.
        PreferencesHelper.setCurrentStep(context, yesterday, 500);
        PreferencesHelper.setLastSensorStep(context, 1500);
        PreferencesHelper.setStepOffset(context, 1000);
        TodayStepData old = new TodayStepData();
        old.setToday(yesterday);
        old.setStep(500);
        TodayStepDBHelper db = new TodayStepDBHelper(context);
        db.insertOrUpdate(old);
        db.close();

        // The isOpen extra and a started command bring the service up; the binder from onBind is
        // wrapped as the interface the app calls.
        ServiceController<TodayStepService> controller = Robolectric.buildService(TodayStepService.class,
                new Intent().putExtra("isOpen", true)).create().startCommand(0, 1);
        ISportStepInterface steps = ISportStepInterface.Stub.asInterface(controller.get().onBind(null));
        // yesterday's 500 are not today's
        assertEquals(0, steps.getCurrentTimeSportStep());
        walk(1600);
        walk(1620);
        // Only 20 count: 1600 is taken as the base after the day change, and 1620 adds 20 to it.
        assertEquals(20, steps.getCurrentTimeSportStep());

        // counting switched off and on again: the steps in between do not count
        PreferencesHelper.setShutdown(context, true);
        walk(5000);
        walk(5010);
        // 5000 becomes a new base instead of counting 3380 steps, so only the 10 up to 5010 are
        // added: 20 + 10 = 30.
        assertEquals(30, steps.getCurrentTimeSportStep());
        // after a reboot the counter starts again from 0
        walk(5);
        walk(15);
        // 5 is below the last total of 5010, so it becomes the base and 15 adds 10: 30 + 10 = 40.
        assertEquals(40, steps.getCurrentTimeSportStep());

        // Two days starting yesterday give one entry per day in date order; yesterday keeps the
        // 500 stored in the database.
        JSONArray days = new JSONArray(steps.getTodaySportStepArrayByStartDateAndDays(yesterday, 2));
        assertEquals(2, days.length());
        assertEquals(yesterday, days.getJSONObject(0).getString("today"));
        assertEquals(500, days.getJSONObject(0).getLong("stepNum"));
        assertEquals(today, days.getJSONObject(1).getString("today"));
        assertEquals(40, days.getJSONObject(1).getLong("stepNum"));
        assertEquals(1, new JSONArray(steps.getTodaySportStepArrayByDate(today)).length());

        // the stop broadcast of the step tab ends counting
        context.sendBroadcast(new Intent(TodayStepService.ACTION_STOP_STEP_SERVICE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the looper has delivered the broadcast, the service is no longer a listener of the
        // sensor manager.
        assertFalse(sensors.hasListener(controller.get()));
    }

    @Test
    public void distanceCaloriesAndTimeFollowFromSteps() {
        // 10000 steps give 7.00 and 0 steps give 0.00, so distance is steps × 0.0007 with two
        // decimals. Time is 720 per unit of distance, so 7 × 720 = 5040.
        assertEquals("7.00", SportStepJsonUtils.getDistanceByStep(10000));
        assertEquals("435.1", SportStepJsonUtils.getCalorieByStep(10000));
        assertEquals(5040, SportStepJsonUtils.getTimeByDistance(7f));
        assertEquals("0.00", SportStepJsonUtils.getDistanceByStep(0));
        assertEquals(0, SportStepJsonUtils.getTimeByDistance(0f));
    }
}
