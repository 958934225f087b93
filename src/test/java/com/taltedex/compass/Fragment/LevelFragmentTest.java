/*
 * Robolectric tests for the level tab. Each test stores a theme, hosts a LevelFragment1 in a bare
 * FragmentActivity through startTab, and feeds readings through shadow orientation, accelerometer
 * and magnetic sensors. It then reads the bubble coordinates and the X/Y text from whichever view
 * that theme created. startTab must run before send, because it fills the activity, sensors and
 * sensor fields that send uses. Themes 0, 1 and 2 are expected to produce mv, mv2 and mv3 in that
 * order.
 */
package com.taltedex.compass.Fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.compass.view.MainView2;
import com.taltedex.compass.view.MainView3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelFragmentTest {

    private FragmentActivity activity;
    private ShadowSensorManager sensors;
    private Sensor orientation, accelerometer, magnetic;

    /**
     * Builds a fresh activity on every call, so calling it in a loop gives each theme its own
     * host. The theme is written with a synchronous commit before the fragment is added, so the
     * value is already stored when the fragment is created.
     */
    private LevelFragment1 startTab(int theme) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putInt("theme", theme).commit();
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        orientation = sensor(manager, Sensor.TYPE_ORIENTATION);
        accelerometer = sensor(manager, Sensor.TYPE_ACCELEROMETER);
        magnetic = sensor(manager, Sensor.TYPE_MAGNETIC_FIELD);
        LevelFragment1 tab = new LevelFragment1();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // commitNow runs the transaction at once, and idling the main looper then runs whatever
        // the fragment posted while starting, before the tab is handed back.
        shadowOf(getMainLooper()).idle();
        return tab;
    }

    /**
     * Returns the default sensor of a type, adding a shadow sensor only when none is registered,
     * so a manager that already has one is not given a second of the same type.
     */
    private Sensor sensor(SensorManager manager, int type) {
        if (manager.getDefaultSensor(type) == null) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        return manager.getDefaultSensor(type);
    }

    private void send(Sensor sensor, float... values) throws InterruptedException {
        Thread.sleep(60);   // the fragment throttles on the wall clock (50 ms)
        // The event reaches only the listeners registered for this sensor, so a reading for one
        // type never reaches listeners of another.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    /** Bubble offsets on whichever view the theme picked: top X, left Y, centre X, centre Y. */
    private static int[] bubbles(LevelFragment f) {
        // mv and mv2 are both MainView2 and share this branch. mv3 is a MainView3 whose fields
        // have the same names, so it needs its own branch. The assertions rely on the index order.
        MainView2 v = f.mv != null ? f.mv : f.mv2;
        if (v != null) {
            return new int[]{v.shang2_X, v.zuo2_Y, v.zhong2_X, v.zhong2_Y};
        }
        MainView3 v3 = f.mv3;
        return new int[]{v3.shang2_X, v3.zuo2_Y, v3.zhong2_X, v3.zhong2_Y};
    }

    @Test
    public void tiltMovesTheBubblesOnEveryThemeView() throws Exception {
        // Themes 0 to 2 in turn, each on a new host built by startTab.
        for (int theme = 0; theme < 3; theme++) {
            LevelFragment level = startTab(theme).levelViewFragment;
            assertNotNull(theme == 0 ? level.mv : theme == 1 ? level.mv2 : level.mv3);

            // orientation sensor: pitch 12°, roll 6° (sign flipped by the fragment)
            send(orientation, 0f, 12f, 6f);
            // With azimuth 0, pitch 12 and roll 6, the text shows the roll 6 as X and the pitch 12
            // as Y with its sign reversed.
            assertEquals(" X: 6°    Y: -12°", level.level_x_y.getText().toString());
            int[] tilted = bubbles(level);

            // level again: every bubble goes back to the middle of its travel
            send(orientation, 0f, 0f, 0f);
            int[] flat = bubbles(level);
            assertEquals(" X: 0°    Y: 0°", level.level_x_y.getText().toString());
            // Each bubble is compared with its own level position, so the checks hold whatever
            // size the view has.
            assertTrue("top bubble moves right with negative roll", tilted[0] > flat[0]);
            assertTrue("left bubble moves up with positive pitch", tilted[1] > flat[1]);
            assertTrue(tilted[2] > flat[2] && tilted[3] > flat[3]);
        }
    }

    @Test
    public void accelerometerTiltIsClampedAtTheEndOfTravel() throws Exception {
        LevelFragment1 tab = startTab(1);
        LevelFragment level = tab.levelViewFragment;
        MainView2 v = level.mv2;
        // Travel is the outer image size minus the bubble image size, the range the bubble can
        // move inside its tube. For the top bubble it runs from shang1_X to shang1_X + travelX.
        int travelX = v.shangBitmap1.getWidth() - v.shangBitmap2.getWidth();
        int travelY = v.zuoBitmap1.getHeight() - v.zuoBitmap2.getHeight();

        // device standing on its left edge, past k = 60°: gravity along +x
        send(magnetic, 0f, 30f, -30f);
        send(accelerometer, 9.81f, 0f, 0.5f);
        // Only the leading 8 of the X reading is checked, not the exact angle.
        assertTrue(level.level_x_y.getText().toString().startsWith(" X: 8"));
        // Gravity along +x puts the top bubble at the far end of its travel and no further.
        assertEquals(v.shang1_X + travelX, v.shang2_X);

        // the other edge
        send(accelerometer, -9.81f, 0f, 0.5f);
        // Gravity along -x puts it at the start of its travel, shang1_X.
        assertEquals(v.shang1_X, v.shang2_X);

        // standing on its top or bottom edge, past k: the left bubble sits at an end of its tube
        send(accelerometer, 0f, -9.81f, 0.5f);
        assertEquals(v.zuo1_Y + travelY, v.zuo2_Y);
        send(accelerometer, 0f, 9.81f, 0.5f);
        assertEquals(v.zuo1_Y, v.zuo2_Y);

        // setTheme hosts a new level view
        tab.setTheme();
        // Idling runs anything setTheme posted before the old and new level views are compared.
        shadowOf(getMainLooper()).idle();
        assertNotSame(level, tab.levelViewFragment);
        assertNotNull(tab.levelViewFragment.mv2);
    }

    @Test
    public void levelViewsCanBeDetachedTwiceWithoutADrawBetween() {
        // Only themes 1 and 2, whose views are mv2 and mv3.
        for (int theme = 1; theme < 3; theme++) {
            LevelFragment level = startTab(theme).levelViewFragment;
            View view = theme == 1 ? level.mv2 : level.mv3;
            ViewGroup parent = (ViewGroup) view.getParent();
            assertTrue(view.isAttachedToWindow());
            parent.removeView(view);
            parent.addView(view);
            parent.removeView(view);   // no draw since the first detach
            parent.addView(view);
            // The final attached check comes after the looper has run the work queued by the two
            // detach and attach pairs.
            shadowOf(getMainLooper()).idle();
            assertTrue(view.isAttachedToWindow());
        }
    }
}
