/*
 * Checks that SettingsPreference, a SharedPreferences opened by name, shares values across
 * instances and with the plain preferences file of the same name, in both directions. It also
 * checks that commit and apply both land, and that a different name keeps separate values.
 */
package com.taltedex.compass.step.plus.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferenceTest {

    @Test
    public void valuesWrittenInOnePlaceAreReadBackThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences writer = new SettingsPreference(context, "step");
        assertTrue(writer.getBoolean("open_step", true));
        // Both values go through one editor; commit returns true once they are written.
        assertTrue(writer.edit().putBoolean("open_step", false).putInt("n", 7).commit());

        // another instance (as in another process) and the provider's own file see the change
        SharedPreferences reader = new SettingsPreference(context, "step");
        assertFalse(reader.getBoolean("open_step", true));
        assertEquals(7, reader.getInt("n", 0));
        SharedPreferences file = context.getSharedPreferences("step", Context.MODE_PRIVATE);
        assertFalse(file.getBoolean("open_step", true));

        file.edit().putString("s", "x").commit();
        assertEquals("x", reader.getString("s", null));
        // The three keys are open_step, n and s.
        assertEquals(3, reader.getAll().size());

        // The removal made with apply is already visible through the other instance on the next
        // line.
        reader.edit().remove("n").apply();
        assertFalse(writer.contains("n"));
        // names are separate files
        assertTrue(new SettingsPreference(context, "other").getBoolean("open_step", true));
    }
}
