/*
 * Drives the mark list and track settings screens over the MarkDao database. Marks are inserted
 * before each list activity is built, so its setup loads them. firstRow lays out the list's
 * RecyclerView at a fixed 720×1280, because a RecyclerView creates no rows until it is measured
 * and laid out. It is called again after every change so the adapter's update is laid out. The
 * altitude unit chosen on the settings screen is read by each list activity built afterwards.
 */
package com.taltedex.compass.track;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.track.bean.MarkPoint;
import com.taltedex.compass.track.db.MarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarkScreensTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View firstRow(MarkListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_mark_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        // Returns null when the list has no rows, since no child view exists.
        return rv.getChildAt(0);
    }

    @Test
    public void swipeDeleteRemovesAMark() {
        Application app = RuntimeEnvironment.getApplication();
        // Both marks exist before the activity is built. The second has the later time,
        // 1700000001000, and it is the one shown as the first row.
        new MarkDao(app).insertMark(new MarkPoint(30.5, 120.25, 100, "西湖", "山顶", 1700000000000L));
        new MarkDao(app).insertMark(new MarkPoint(-31.5, -121.25, 10, "外滩", "江边", 1700000001000L));

        MarkListActivity list = Robolectric.buildActivity(MarkListActivity.class).setup().get();
        View row = firstRow(list);
        assertEquals("名称：江边", text(row, R.id.item_name));
        // -31.5° is shown as 31°30'0" with the south label, since 0.5° is 30 minutes. Likewise
        // -121.25 gives 121°15'0" west, since 0.25° is 15 minutes.
        assertEquals("南纬：31°30'0\"", text(row, R.id.item_lat));
        assertEquals("西经：121°15'0\"", text(row, R.id.item_lon));
        // The delete removes the mark from both the database and the list, so the next firstRow
        // call lays out again and finds the other mark.
        row.findViewById(R.id.view_delete).performClick();
        assertEquals("名称：山顶", text(firstRow(list), R.id.item_name));
        assertEquals(1, new MarkDao(app).getAllMarkPoints().size());

        firstRow(list).findViewById(R.id.view_delete).performClick();
        assertTrue(new MarkDao(app).getAllMarkPoints().isEmpty());
        // With no marks left, the empty view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void settingsChangeTheAltitudeUnitShown() {
        new MarkDao(RuntimeEnvironment.getApplication())
                .insertMark(new MarkPoint(30.5, 120.25, 100, "西湖", "山顶", 1700000000000L));
        TrackSettingActivity settings = Robolectric.buildActivity(TrackSettingActivity.class).setup().get();
        // Idling the main looper lets any work posted by the click run before a new list reads the
        // unit.
        settings.findViewById(R.id.rb_foot).performClick();
        ShadowLooper.idleMainLooper();
        // 100 m ÷ 0.3048 m per foot = 328.084, shown to two decimal places.
        assertEquals("328.08英尺", text(firstRow(Robolectric.buildActivity(MarkListActivity.class).setup().get()), R.id.item_alt));

        // No looper idle follows this click, yet the list built next already shows metres.
        settings.findViewById(R.id.rb_meter).performClick();
        assertEquals("100米", text(firstRow(Robolectric.buildActivity(MarkListActivity.class).setup().get()), R.id.item_alt));
    }
}
