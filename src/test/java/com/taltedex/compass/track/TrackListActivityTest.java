/*
 * Checks the track list screen's year filter, summary totals and swipe delete, over tracks saved
 * directly with TrackDao. saveTrack builds a two-point track starting at 09:00 on 1 May of the
 * given year, with the second point the given metres due north of the first. As a result, the
 * track's distance equals the metres argument. pickYear opens the year dialog, selects a year by
 * its label in yearData, confirms, and drains the main looper so the list and totals refresh.
 * totals joins the count, time and distance fields with their unit labels so one assertion
 * compares them all.
 */
package com.taltedex.compass.track;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.track.bean.TrackPoint;
import com.taltedex.compass.track.db.TrackDao;
import com.taltedex.compass.view.picker.YearPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {

    // degrees of latitude per metre on the map stand-in's sphere
    static final double DEG_PER_M = 180 / (Math.PI * 6371008.8);

    static void saveTrack(TrackDao dao, int year, int minutes, double metres) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so start times are exact.
        c.clear();
        c.set(year, Calendar.MAY, 1, 9, 0);
        long start = c.getTimeInMillis();
        // The long literal keeps the product in long arithmetic; 40 minutes gives end = start +
        // 2,400,000 ms.
        long end = start + minutes * 60000L;
        dao.saveTrack(start, end, Arrays.asList(new TrackPoint(30, 120, start, 0, 5, 10),
                new TrackPoint(30 + metres * DEG_PER_M, 120, end, 0, 5, 10)));
    }

    static String text(TrackListActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String totals(TrackListActivity a) {
        return text(a, R.id.total_count) + "|" + text(a, R.id.total_hour) + text(a, R.id.hour_unit)
                + "|" + text(a, R.id.total_distance) + text(a, R.id.distance_unit);
    }

    static void pickYear(TrackListActivity a, String year) {
        a.findViewById(R.id.date_layout).performClick();
        // The year dialog is the latest dialog shown. Its wheel is set to the index of the year
        // label, which must be present in yearData or indexOf gives -1.
        YearPicker picker = (YearPicker) ShadowDialog.getLatestDialog();
        picker.wv_year.setCurrentItem(Arrays.asList(picker.yearData).indexOf(year));
        picker.findViewById(R.id.dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void yearFilterTotalsAndSwipeDelete() {
        TrackDao dao = new TrackDao(RuntimeEnvironment.getApplication());
        saveTrack(dao, 2024, 30, 800);
        saveTrack(dao, 2024, 40, 900);
        saveTrack(dao, 2023, 10, 300);

        TrackListActivity list = Robolectric.buildActivity(TrackListActivity.class).setup().get();
        assertEquals("全部", text(list, R.id.tv_year_filter));
        // 30 + 40 + 10 = 80 minutes shows as 1.33 hours, and 800 + 900 + 300 = 2000 m shows as 2
        // km.
        assertEquals("3|1.33小时|2公里", totals(list));

        pickYear(list, "2023");
        assertEquals("2023", text(list, R.id.tv_year_filter));
        // Under an hour the time is shown in minutes, and under a kilometre the distance is shown
        // in metres.
        assertEquals("1|10分钟|300米", totals(list));

        pickYear(list, "2024");
        // 30 + 40 = 70 minutes is 1.17 hours, and 800 + 900 = 1700 m is 1.7 km.
        assertEquals("2|1.17小时|1.7公里", totals(list));

        pickYear(list, "2022");
        // A year without tracks shows zero for count, time and distance; the unit fields aren't
        // compared here.
        assertEquals("0|0|0", text(list, R.id.total_count) + "|" + text(list, R.id.total_hour)
                + "|" + text(list, R.id.total_distance));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        // swipe delete of the first row in 2024 (newest end time first: the 40-minute track)
        pickYear(list, "2024");
        // The RecyclerView has no rows until it is measured and laid out at a fixed size.
        RecyclerView rv = list.findViewById(R.id.rv_track_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        View row = rv.getChildAt(0);
        // The row shows this one track's distance in its own compact form, "900m", unlike the
        // totals' label.
        assertEquals("900m", ((TextView) row.findViewById(R.id.item_km)).getText().toString());
        row.findViewById(R.id.view_delete).performClick();
        // Only the 30-minute, 800 m track is left in the 2024 totals.
        assertEquals("1|30分钟|800米", totals(list));
        // Two tracks remain across all years, so the delete reached the database and not just the
        // list.
        assertEquals(2, dao.getTrackListByYear("全部").size());
    }
}
