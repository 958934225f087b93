/*
 * Robolectric test of the camera map screen. An orientation sensor is registered so the screen has
 * one to listen to, and the activity is built with a latitude and longitude. The test checks the
 * position text, the heading after a sensor event, and the settings intent from openPermission.
 */
package com.taltedex.compass.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.widget.TextView;

import com.taltedex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraMapActivityTest {

    @Test
    public void showsThePositionAndTheHeadingOverThePreview() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMapActivity.class)
                .putExtra("latitude", 31.2304).putExtra("longitude", -121.4737);
        CameraMapActivity activity = Robolectric.buildActivity(CameraMapActivity.class, intent).setup().get();

        // The sign picks the hemisphere word: 31.2304 becomes 北纬 31.230400° and -121.4737 becomes
        // 西经 121.473700°, each with six decimals and a degree sign.
        assertEquals("北纬 31.230400°  西经 121.473700°", ((TextView) activity.findViewById(R.id.camera_location)).getText().toString());
        // The first value, 90°, is shown as 东 90°, the east heading.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90f, 0f, 0f}).build());
        assertEquals("东 90°", ((TextView) activity.findViewById(R.id.camera_heading)).getText().toString());

        // openPermission starts the app's own details page in system settings, with package:
        // followed by the package name as its data.
        CameraMapActivity.openPermission(activity);
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
