/*
 * Checks OverlayManager on a live map. addToMap removes the overlays it added before and adds the
 * current options, leaving other overlays in place. zoomToSpan centres on the manager's markers
 * only. Points returns a mutable options list, so the test can change what the next addToMap
 * draws; its click handlers return false.
 */
package com.taltedex.compass.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {

    static class Points extends OverlayManager {
        List<OverlayOptions> options = new ArrayList<>();

        Points(BaiduMap map) {
            super(map);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return options;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }

    @Test
    public void addingReplacesItsOwnOverlaysAndTheSpanCoversTheMarkersOnly() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        // Added straight to the map, this marker has to survive the manager's replacement.
        map.addOverlay(new MarkerOptions().position(new LatLng(0, 0))); // not the manager's
        Points points = new Points(map);

        MapStatus before = map.getMapStatus();
        points.zoomToSpan(); // nothing added yet: the map stays
        // With nothing added, zoomToSpan leaves the very same MapStatus object.
        assertSame(before, map.getMapStatus());

        points.options.add(new MarkerOptions().position(new LatLng(39.9, 116.3)));
        points.addToMap();
        points.options.clear();
        points.options.add(new MarkerOptions().position(new LatLng(30.0, 120.0)));
        points.options.add(new MarkerOptions().position(new LatLng(32.0, 122.0)));
        points.options.add(new PolylineOptions().points(Arrays.asList(new LatLng(10, 10), new LatLng(50, 150))));
        points.addToMap();
        // The second addToMap drops the first marker: 1 outside marker + 2 markers + 1 polyline =
        // 4.
        assertEquals(4, map.getOverlays().size());

        points.zoomToSpan();
        // The markers span 30–32°N and 120–122°E, so the centre is 31, 121. The polyline's wider
        // range of 10–50° and 10–150° does not move it.
        assertEquals(31.0, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.0, map.getMapStatus().target.longitude, 1e-9);
    }
}
