/*
 * Feeds locations through the host's location service into LocationHelper. It then checks which
 * ones TrackFilter accepts and how TrackSpeedSmoothUtil averages their speeds. feed builds a
 * location that many metres north of 30°N 120°E, advances the main looper one second, simulates it
 * on the LocationManager and drains the looper. It then returns the last BDLocation the helper
 * passed to the fixes list. LocationHelper must be started with fixes::add as its listener first;
 * otherwise the list stays empty and feed fails on get(-1). The smoother keeps a window of recent
 * speeds, so the order of its calls within a test matters.
 */
package com.taltedex.compass.track.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.taltedex.compass.track.bean.TrackPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixes reach TrackFilter and TrackSpeedSmoothUtil as BDLocations from LocationHelper, fed by
 * the host's location service.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackFilterTest {

    // degrees of latitude per metre on the map stand-in's sphere
    static final double DEG_PER_M = 180 / (Math.PI * 6371008.8);

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every BDLocation the helper delivers is appended here in arrival order.
     */
    final List<BDLocation> fixes = new ArrayList<>();

    BDLocation feed(String provider, double metresNorth, float speedMs, long time) {
        Location loc = new Location(provider);
        loc.setLatitude(30 + metresNorth * DEG_PER_M);
        loc.setLongitude(120);
        loc.setTime(time);
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A negative speed leaves the location with no speed, for the distance-based case.
        if (speedMs >= 0) {
            loc.setSpeed(speedMs);
        }
        // Advancing one second before each location spaces them out on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        ShadowLooper.idleMainLooper();
        return fixes.get(fixes.size() - 1);
    }

    static TrackPoint point(BDLocation l) {
        // Only position and time are used by the filter and speed checks, so the other TrackPoint
        // values are 0.
        return new TrackPoint(l.getLatitude(), l.getLongitude(), l.getTimeStamp(), 0, 0, 0);
    }

    @Test
    public void filterRejectsShortMoves() {
        List<TrackPoint> points = new ArrayList<>();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new LocationHelper(app, fixes::add).start();
        BDLocation first = feed(LocationManager.GPS_PROVIDER, 0, 1, 1000);
        // With no previous point, the first location is accepted.
        assertTrue(TrackFilter.isUsablePoint(first, points));
        points.add(point(first));
        // 4 m from the only stored point is rejected. Rejected and accepted locations alike are
        // left out of points, so each is measured from the one at 0 m.
        assertFalse(TrackFilter.isUsablePoint(feed(LocationManager.GPS_PROVIDER, 4, 1, 2000), points));
        // 6 m passes. It isn't added to points, so the next location is still compared with the
        // point at 0 m.
        assertTrue(TrackFilter.isUsablePoint(feed(LocationManager.GPS_PROVIDER, 6, 1, 3000), points));
        BDLocation network = feed(LocationManager.NETWORK_PROVIDER, 20, 1, 4000);
        // A network-provider location arrives with the network location type and is still
        // accepted, 20 m from the stored point.
        assertEquals(BDLocation.TypeNetWorkLocation, network.getLocType());
        assertTrue(TrackFilter.isUsablePoint(network, points));
    }

    @Test
    public void speedIsAMeanOfFourWithinBounds() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new LocationHelper(app, fixes::add).start();
        TrackSpeedSmoothUtil smooth = new TrackSpeedSmoothUtil();
        // the location SDK's speed is km/h: 10 m/s is 36 km/h
        assertEquals(36f, smooth.getSmoothSpeed(feed(LocationManager.GPS_PROVIDER, 0, 10, 1000), null, false), 0.01);
        // (36 + 0) / 2 = 18.
        assertEquals(18f, smooth.getSmoothSpeed(feed(LocationManager.GPS_PROVIDER, 0, 0, 2000), null, false), 0.01);
        // over 80 km/h counts as 0
        assertEquals(12f, smooth.getSmoothSpeed(feed(LocationManager.GPS_PROVIDER, 0, 30, 3000), null, false), 0.01);
        // After 36, 0 and the 108 km/h reading counted as 0, which average to 12, another 36 gives
        // (36 + 0 + 0 + 36) / 4 = 18.
        assertEquals(18f, smooth.getSmoothSpeed(feed(LocationManager.GPS_PROVIDER, 0, 10, 4000), null, false), 0.01);
        // the window keeps four: 36 drops out, 0 0 36 72 remain
        assertEquals(27f, smooth.getSmoothSpeed(feed(LocationManager.GPS_PROVIDER, 0, 20, 5000), null, false), 0.01);
        // without a speed it comes from the distance to the last point: 50 m in 5 s is 36 km/h
        BDLocation last = feed(LocationManager.GPS_PROVIDER, 0, 5, 10000);
        BDLocation noSpeed = feed(LocationManager.GPS_PROVIDER, 50, -1, 15000);
        // point(last) supplies the earlier position and timestamp the speed is measured from.
        assertEquals(36f, smooth.getSmoothSpeed(noSpeed, point(last), true), 0.1);
        // With no earlier point there is nothing to measure from, and the result is 0.
        assertEquals(0f, smooth.getSmoothSpeed(noSpeed, null, true), 0);
    }
}
