/*
 * Follows a footprint mark from the GPS page through the mark list to its detail screen, using a
 * simulated GPS fix. It then checks that a paused page keeps its drawing stopped when the
 * auto-update broadcast arrives. GpsFragment is added to a plain BaseActivity, and each next
 * screen is built from the intent the previous one started, so every screen sees what the app
 * passes along.
 */
package com.taltedex.compass.track;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.utils.AltitudeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsFragmentTest {

    /**
     * Text of a TextView found by id under the given view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void markSavedFromGpsPageAppearsInMarkListAndDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // AltitudeManager is set up with the application before the fragment uses it.
        AltitudeManager.init(app);
        // Location permission is granted so the fragment can receive the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(120.25);
        fix.setAltitude(100);
        fix.setTime(System.currentTimeMillis());
        // Setting the time and elapsed-realtime nanos to now makes the fix current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GpsFragment gps = new GpsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gps).commitNow();
        // the dial loop re-posts itself without delay, which would keep the test's looper busy
        gps.mStopDrawing = true;
        // One second of looper time lets the fragment start and take the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        gps.mGpsViewHolder.compassLocationBt.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The mark dialog shows the latitude in decimal degrees.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_mark_lat).startsWith("北纬：30.5"));
        ((EditText) dialog.findViewById(R.id.et_mark_name)).setText("山顶");
        dialog.findViewById(R.id.btn_save_mark).performClick();
        assertEquals("足迹标记保存成功！", ShadowToast.getTextOfLatestToast());

        gps.mGpsViewHolder.compassTrackStartBt.performClick();
        // The track button opens the mark list, and its intent is reused to build that screen.
        Intent toList = shadowOf(host).getNextStartedActivity();
        MarkListActivity list = Robolectric.buildActivity(MarkListActivity.class, toList).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_mark_list);
        // The list is measured and laid out by hand at 720 × 1280, so its rows exist before the
        // first one is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        View row = rv.getChildAt(0);
        assertEquals("名称：山顶", text(row, R.id.item_name));
        // The list shows latitude in degrees, minutes and seconds: 30.5 is 30°, and 0.5 × 60 = 30
        // minutes, 0 seconds.
        assertEquals("北纬：30°30'0\"", text(row, R.id.item_lat));

        row.findViewById(R.id.view_content).performClick();
        // Tapping the row starts the detail screen, which is built from that intent.
        MarkDetailActivity detail = Robolectric.buildActivity(MarkDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("山顶", text(detail.getWindow().getDecorView(), R.id.tv_mark_name));
        // The detail screen shows longitude in decimal degrees.
        assertEquals("东经：120.25", text(detail.getWindow().getDecorView(), R.id.tv_mark_lon));
    }

    @Test
    public void aChangedAutoUpdateSettingRestartsNothingWhilePaused() {
        AltitudeManager.init(RuntimeEnvironment.getApplication());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        GpsFragment gps = new GpsFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, gps).commitNow();
        // The fragment is paused before the settings broadcast is handed straight to its receiver.
        controller.pause();
        gps.myReceiver.onReceive(controller.get(), new Intent("com.taltedex.compass.autoUpate.info"));
        // Drawing stays stopped, so the paused fragment restarts nothing.
        assertTrue(gps.mStopDrawing);
    }
}
