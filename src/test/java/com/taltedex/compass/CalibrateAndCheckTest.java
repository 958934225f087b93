/*
 * Robolectric tests for the calibration and sensor-check screens. Sensors are added to the shadow
 * SensorManager, activities are built, readings are pushed to the registered listeners, and the
 * shown texts are compared. The first test pins the field-strength text and its reliability band.
 * The others run the sensor check with chosen sensors, permissions and network state, and check
 * each row's text, that a failed row opens a dialog, and that a second check updates the rows.
 */
package com.taltedex.compass;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalibrateAndCheckTest {

    /**
     * Registers a shadow sensor with the application's SensorManager so that later lookups find
     * it; this is why the calibrate test adds it before building the activity.
     */
    private static Sensor addSensor(int type) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(manager).addSensor(sensor);
        return sensor;
    }

    private static String text(CalibrateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calibrateShowsFieldStrengthAndItsBand() {
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        CalibrateActivity activity = Robolectric.buildActivity(CalibrateActivity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Indexed 0 to 2 by the second column of the cases table below.
        String[] bands = {activity.getString(R.string.unreliable_text), activity.getString(R.string.middling_text),
                activity.getString(R.string.fine_text)};

        // |(30, 40, 0)| = 50 µT: fine
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{30f, 40f, 0f}).build());
        assertEquals("50.0μT", text(activity, R.id.magnetic_text));
        assertEquals(bands[2], text(activity, R.id.accuracy_text));

        // band edges on the rounded value: <10 and >90 unreliable, 10-19 and 71-90 middling
        float[][] cases = {{9.4f, 0}, {10f, 1}, {19.4f, 1}, {20f, 2}, {70f, 2}, {71f, 1}, {90f, 1}, {91f, 0}};
        for (float[] c : cases) {
            // Only z is set, so the strength equals c[0]. 9.4 and 19.4 land with 9 and 19, and 20
            // and 70 are the edges of the fine band.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0f, 0f, c[0]}).build());
            // The message carries the value, so a failing case names itself.
            assertEquals("at " + c[0], bands[(int) c[1]], text(activity, R.id.accuracy_text));
        }
    }

    @Test
    public void sensorCheckShowsPassOrHintPerRow() {
        Application app = RuntimeEnvironment.getApplication();
        addSensor(Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Location permission is granted but camera permission is not, which makes the camera row
        // show go_to_open.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckSensorActivity activity = Robolectric.buildActivity(CheckSensorActivity.class).setup().get();
        String pass = activity.getString(R.string.pass_text);

        // The rows are asserted straight after the click, with no looper idling.
        activity.startCheck.performClick();
        assertEquals(pass, activity.locatPassText.getText().toString());
        assertEquals(pass, activity.jsdPassText.getText().toString());
        // no barometer, no orientation sensor, no camera permission
        assertEquals(activity.getString(R.string.hit_text), activity.pressPassText.getText().toString());
        assertEquals(activity.getString(R.string.hit_text), activity.orienntationPassText.getText().toString());
        assertEquals(activity.getString(R.string.go_to_open), activity.cameraPassText.getText().toString());

        // a failed row explains itself
        activity.pressPassText.performClick();
        // Any dialog counts here; its content is not checked.
        assertNotNull(ShadowDialog.getLatestDialog());

        // checks are run again on each tap
        addSensor(Sensor.TYPE_PRESSURE);
        activity.startCheck.performClick();
        assertEquals(pass, activity.pressPassText.getText().toString());
    }

    @Test
    public void aRowThatPassesOnASecondCheckNoLongerOpensTheFailureDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline run.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckSensorActivity activity = Robolectric.buildActivity(CheckSensorActivity.class).setup().get();
        activity.startCheck.performClick();
        assertEquals(activity.getString(R.string.hit_text), activity.netPassText.getText().toString());

        // back online: the row passes and a tap on it opens nothing
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.startCheck.performClick();
        assertEquals(activity.getString(R.string.pass_text), activity.netPassText.getText().toString());
        activity.netPassText.performClick();
        // No dialog has been shown in this test, so null means the tap on the passing row opened
        // none.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
