/*
 * Robolectric tests for the map tab. Each test hosts a MapFragment in a bare FragmentActivity
 * through start, feeds GPS fixes through the shadow LocationManager with fix, and presses buttons
 * with click. It then checks the BaiduMap state, toasts, started activities and stored
 * preferences. Reverse geocoding goes through ShanghaiGeocoder, so every fix resolves to the same
 * locality and address line. Fine location is granted before every test, and the last test drives
 * the fragment through MainActivity and its broadcasts instead.
 */
package com.taltedex.compass.Fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.taltedex.compass.MainActivity;
import com.taltedex.compass.MainActivityTest;
import com.taltedex.compass.OfflineActivity;
import com.taltedex.compass.R;
import com.taltedex.compass.activity.CameraMapActivity;
import com.taltedex.compass.preferences.CompassPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Because the shadow is registered for the whole class, every Geocoder used during these tests
 * answers through ShanghaiGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapFragmentTest.ShanghaiGeocoder.class)
public class MapFragmentTest {

    /** The host's geocoder answers one address for every point. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * The coordinates and maxResults are ignored, and every call returns a one-element list
         * with the locality set and the full line at index 0.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            address.setAddressLine(0, "上海市黄浦区人民大道");
            return Collections.singletonList(address);
        }
    }

    private Application app;
    /**
     * Replaced by each call to start, so a test that starts twice destroys the first host before
     * starting the second.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any fragment starts, so the location code runs as if the user had allowed
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * commitNow adds the fragment synchronously, and idling then runs what it posted on start, so
     * the map and its first status exist when the test reads them.
     */
    private MapFragment start() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MapFragment fragment = new MapFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return fragment;
    }

    /**
     * Builds a GPS fix with an accuracy of 8 metres and the current time, hands it to the location
     * listeners through the shadow LocationManager, then idles so any callbacks posted to the main
     * looper have run.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Finds the control in the fragment's root view and idles after the click, so work it posted
     * is done before the assertions.
     */
    private void click(MapFragment fragment, int id) {
        fragment.view.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aFixSetsMyPositionRecentresOnceAndIsStoredAsTheNextStartCentre() {
        MapFragment fragment = start();
        // Before any fix the zoom is 15. The fix below centres the map there and raises the zoom
        // to 18.
        assertEquals(15f, fragment.mBaiduMap.getMapStatus().zoom, 0);
        // Only checks that the approval text contains its label.
        assertTrue(((TextView) fragment.view.findViewById(R.id.approval_number)).getText().toString().contains("审图号"));

        fix(31.2304, 121.4737);
        assertEquals(31.2304, fragment.mBaiduMap.getLocationData().latitude, 1e-9);
        assertEquals(121.4737, fragment.mBaiduMap.getLocationData().longitude, 1e-9);
        assertEquals(31.2304, fragment.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, fragment.mBaiduMap.getMapStatus().zoom, 0);
        // Locality and address line both come from ShanghaiGeocoder.
        assertEquals("上海市", fragment.cityName);
        assertEquals("上海市黄浦区人民大道", fragment.addrStr);

        // Pausing and stopping the host makes the fragment store the position. It is stored as the
        // decimal strings of the doubles, so 31.2304 reads back as "31.2304".
        controller.pause().stop();
        assertEquals("31.2304", app.getSharedPreferences("THE_NAME", 0).getString("latitude", null));
        assertEquals("121.4737", app.getSharedPreferences("THE_NAME", 0).getString("longitude", null));
    }

    @Test
    public void theStartCentreIsTheStoredPositionUnlessItIsInExponentForm() {
        // A stored plain-decimal position becomes the starting centre.
        app.getSharedPreferences("THE_NAME", 0).edit().putString("latitude", "22.5431").putString("longitude", "114.0579").commit();
        MapFragment fragment = start();
        assertEquals(22.5431, fragment.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(114.0579, fragment.mBaiduMap.getMapStatus().target.longitude, 1e-9);
        // The first host is destroyed before start builds a second one.
        controller.pause().stop().destroy();

        // A latitude written in exponent form, 1.0E-4, is not used even though the longitude is an
        // ordinary decimal. The map starts at the fixed default centre asserted below instead.
        app.getSharedPreferences("THE_NAME", 0).edit().putString("latitude", "1.0E-4").putString("longitude", "114.0579").commit();
        fragment = start();
        assertEquals(39.915071, fragment.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.403907, fragment.mBaiduMap.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void trafficCompassAndLayerControlsChangeTheMap() {
        MapFragment fragment = start();
        // Each control toggles: the first click turns the feature on, and the second turns it off.
        // Only turning traffic on is checked for a toast.
        click(fragment, R.id.road_bt);
        assertTrue(fragment.mBaiduMap.isTrafficEnabled());
        assertEquals(app.getString(R.string.road_open), ShadowToast.getTextOfLatestToast());
        click(fragment, R.id.road_bt);
        assertFalse(fragment.mBaiduMap.isTrafficEnabled());

        click(fragment, R.id.compass_bt);
        assertEquals(MyLocationConfiguration.LocationMode.COMPASS, fragment.mBaiduMap.getLocationConfiguration().locationMode);
        click(fragment, R.id.compass_bt);
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, fragment.mBaiduMap.getLocationConfiguration().locationMode);

        // The layer button opens a popup window, and the map type and heat map are then set from
        // the views inside it.
        click(fragment, R.id.layer_bt);
        assertTrue(fragment.window.isShowing());
        View layers = fragment.window.getContentView();
        ((RadioButton) layers.findViewById(R.id.satellite)).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, fragment.mBaiduMap.getMapType());
        ((RadioButton) layers.findViewById(R.id.plane)).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, fragment.mBaiduMap.getMapType());
        ((CheckBox) layers.findViewById(R.id.hot)).performClick();
        assertTrue(fragment.mBaiduMap.isBaiduHeatMapEnabled());
    }

    @Test
    public void aSearchThatFindsNothingShowsTheToast() {
        MapFragment fragment = start();
        // With an empty search box, the search only shows the hint toast.
        click(fragment, R.id.search_bt);
        assertEquals(app.getString(R.string.search_tip), ShadowToast.getTextOfLatestToast());

        ((AutoCompleteTextView) fragment.view.findViewById(R.id.searchkey)).setText("加油站");
        // With a keyword the search runs but finds nothing in this environment, so the not-found
        // toast appears and isSearch is true afterwards.
        click(fragment, R.id.search_bt);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.isSearch);
    }

    @Test
    public void shareWritesTheScreenshotAndOffersItThroughTheFileProvider() throws Exception {
        MapFragment fragment = start();
        click(fragment, R.id.share_bt);
        assertEquals(app.getString(R.string.a5), ShadowToast.getTextOfLatestToast()); // no address yet

        fix(31.2304, 121.4737);
        // With an address known, sharing goes ahead but the chooser is not started at once. The
        // loop polls up to 100 times, sleeping 20 ms and idling each time, about two seconds in
        // all, until an activity is started.
        click(fragment, R.id.share_bt);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            chooser = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's FileProvider authority, not as a plain file URI.
        assertEquals("com.taltedex.compass.fileProvider", uri.getAuthority());
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        File file = fragment.file;
        assertEquals("screenshot.png", file.getName());
        // The screenshot is saved as picture/screenshot.png, must not be empty, and the progress
        // dialog is closed by the time the chooser is out.
        assertEquals("picture", file.getParentFile().getName());
        assertTrue(file.length() > 0);
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void offlineAndCameraButtonsOpenTheirScreensWithTheCityAndPosition() {
        MapFragment fragment = start();
        fix(31.2304, 121.4737);
        // The offline screen receives the locality resolved from the fix, here the one
        // ShanghaiGeocoder returns.
        click(fragment, R.id.offline_down_bt);
        Intent offline = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("上海市", offline.getStringExtra("cityName"));

        click(fragment, R.id.other_ar); // no camera permission yet: the notice shows and it is asked for
        assertEquals(View.VISIBLE, fragment.permissionDialog.getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        // 81 is the request code the fragment uses for the camera permission; the
        // cancelled-request test answers with the same code.
        assertEquals(81, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        shadowOf(controller.get()).getNextStartedActivity(); // the host's permission request

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once the camera permission is granted, the same button starts CameraMapActivity directly
        // and passes the last fix as double extras.
        click(fragment, R.id.other_ar);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CameraMapActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(31.2304, camera.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.4737, camera.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void aCancelledCameraPermissionRequestOpensNoCameraScreen() {
        MapFragment fragment = start();
        click(fragment, R.id.other_ar);
        assertEquals(81, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        shadowOf(controller.get()).getNextStartedActivity(); // the host's permission request

        // the user dismisses the system prompt: the host forwards an empty result
        fragment.onRequestPermissionsResult(81, new String[0], new int[0]);
        shadowOf(getMainLooper()).idle();
        // An empty result, with no grant in it, hides the notice and starts nothing.
        assertEquals(View.GONE, fragment.permissionDialog.getVisibility());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void mainActivityRoutesTheOpenMapAndAutoUpdateBroadcastsToTheMap() throws Exception {
        // The agreement flag is cleared before MainActivity is built.
        new CompassPreferences(app).setShowAgreement(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the map tab creates the fragment that main.mapFragment then holds.
        main.findViewById(R.id.ta_map_layuot).performClick();
        shadowOf(getMainLooper()).idle();
        MapFragment fragment = main.mapFragment;

        // The city broadcast carries the latitude in y and the longitude in x. The map gets
        // exactly one marker at that point and centres on it.
        main.sendBroadcast(new Intent("com.taltedex.compass.show.map.city").putExtra("y", 30.5728).putExtra("x", 104.0668));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.mBaiduMap.getOverlays().size());
        assertEquals(30.5728, ((Marker) fragment.mBaiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(104.0668, fragment.mBaiduMap.getMapStatus().target.longitude, 1e-9);
        fix(31.2304, 121.4737); // the map stays on the shown city
        assertEquals(104.0668, fragment.mBaiduMap.getMapStatus().target.longitude, 1e-9);

        // After the auto-update broadcast, the fragment holds no location client.
        main.sendBroadcast(new Intent("com.taltedex.compass.autoUpate.info"));
        shadowOf(getMainLooper()).idle();
        assertNull(fragment.mLocationClient);
        MainActivityTest.letLateMessagesLand();
    }
}
