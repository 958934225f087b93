/*
 * Checks under Robolectric that ForegroundCallbacks reports the app as a whole rather than each
 * activity. A listener added after init should get one foreground event while any activity is
 * started. It should get one background event only once the last started activity stops.
 */
package com.teltenex.accounts.entities;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForegroundCallbacksTest {

    @Test
    public void foregroundOnFirstStartBackgroundAfterLastStop() {
        final List<String> events = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        ForegroundCallbacks.init(app);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                events.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                events.add("background");
            }
        });

        // Both activities are started before either stops, so the second start must not add a
        // second foreground event.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // pause() comes before stop() because setup() leaves each activity resumed.
        first.pause().stop();
        assertEquals(asList("foreground"), events);
        // Only now is no activity started, so background is expected here and not after the first
        // stop.
        second.pause().stop();
        assertEquals(asList("foreground", "background"), events);
        // Starting one activity again after the background event must report foreground once more.
        first.restart().start();
        assertEquals(asList("foreground", "background", "foreground"), events);
    }
}
