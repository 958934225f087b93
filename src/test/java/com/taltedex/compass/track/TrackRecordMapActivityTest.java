/*
 * Records a walk through the recording screen and follows the saved track into the list and detail
 * screens. walk advances the main looper's clock by the given seconds, then simulates a GPS
 * location that many metres north of 30°N 120°E, stamped with the advanced clock. It then drains
 * the looper so the recording screen handles the location. The recording service is created
 * directly and registered for bindService, so the activity binds to that instance. The list is
 * built from the intent the recording screen starts after saving, and the detail screen from the
 * intent the list row starts.
 */
package com.taltedex.compass.track;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.track.service.TrackRecordService;
import com.taltedex.compass.utils.AltitudeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// instrumented, so the track code's System.currentTimeMillis() follows the test's clock
@Config(instrumentedPackages = "com.taltedex.compass.track")
public class TrackRecordMapActivityTest {

    // degrees of latitude per metre on the map stand-in's sphere
    static final double DEG_PER_M = 180 / (Math.PI * 6371008.8);

    final Application app = RuntimeEnvironment.getApplication();

    void walk(double metresNorth, int afterSeconds) {
        // Advancing first keeps the location's timestamp and the recording timer on the same
        // clock; the seconds argument is the gap since the previous location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(afterSeconds));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30 + metresNorth * DEG_PER_M);
        fix.setLongitude(120);
        fix.setSpeed(1.5f);
        fix.setAccuracy(5);
        // This reads the looper clock as advanced above.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingAWalkSavesATrackShownInListAndDetail() throws Exception {
        AltitudeManager.init(app);
        // Fine-location permission is granted before recording starts, so location updates can be
        // requested.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackRecordService service = Robolectric.buildService(TrackRecordService.class).create().get();
        // Maps the service's component to its binder, so the activity's bindService connects to
        // this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TrackRecordService.class), service.onBind(null));

        TrackRecordMapActivity rec = Robolectric.buildActivity(TrackRecordMapActivity.class).setup().get();
        // Drains the looper so pending setup work, such as the service connection, is delivered
        // before Start is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        rec.findViewById(R.id.btnStart).performClick();
        walk(0, 1);
        walk(50, 10);
        walk(52, 10);   // under 5 m: dropped by the filter
        walk(100, 10);
        walk(150, 9);
        // Locations at 0, 50, 100 and 150 m north add up to 150 m.
        assertEquals("150m", text(rec.getWindow().getDecorView(), R.id.tvDis));
        // The timer runs from the Start click: 1 + 10 + 10 + 10 + 9 = 40 s of looper time.
        assertEquals("00:00:40", text(rec.getWindow().getDecorView(), R.id.tvTime));

        rec.findViewById(R.id.btnStopSave).performClick();
        Intent toList = null;
        // Saving can finish off the main thread. This loop therefore sleeps real time and drains
        // the looper up to 200 times, about 2 s, until the recording screen has started the list.
        for (int i = 0; i < 200 && toList == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            toList = shadowOf(rec).getNextStartedActivity();
        }
        assertNotNull(toList);
        // Built from the started intent, so the list receives the same extras.
        TrackListActivity list = Robolectric.buildActivity(TrackListActivity.class, toList).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_track_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        // This is the only saved track, so it is the first row.
        View row = rv.getChildAt(0);
        assertEquals("150m", text(row, R.id.item_km));

        // Clicking the row's content starts the detail screen, and its intent is used to build the
        // detail activity.
        row.findViewById(R.id.layout_content).performClick();
        TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        // The detail screen reads the saved track back and shows the same distance and duration as
        // the recording screen.
        assertEquals("150m", text(root, R.id.tvDis));
        assertEquals("00:00:40", text(root, R.id.tvTime));
    }
}
