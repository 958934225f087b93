/*
 * Robolectric tests of the offline map screen with an empty map catalogue. The first test builds
 * the screen with a cityName extra and walks its views: the current city row, the hot and all-city
 * lists, the switch to local maps and the back button. The second test builds rows of the inner
 * HotcityListAdapter directly, passing the activity's hashMap of city names.
 */
package com.taltedex.compass;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {

    @Test
    public void opensWithTheCityNameAndTheEmptyCatalogue() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class).putExtra("cityName", "上海市");
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();

        assertEquals("上海市", ((TextView) activity.findViewById(R.id.current_name)).getText().toString());
        // the empty catalogue has no record for the current city: a tap does nothing
        activity.findViewById(R.id.current_item).performClick();
        // The hot list has no rows and the all-city list has no groups. The city list is visible
        // and the loading text is gone, so loading has ended even with nothing to show.
        assertEquals(0, ((ListView) activity.findViewById(R.id.hotcitylist)).getAdapter().getCount());
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.allcitylist)).getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.citylist_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_text).getVisibility());

        // localButton swaps panes: the local map layout becomes visible and the city list gone.
        // The local map list is empty as well.
        activity.findViewById(R.id.localButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.localmap_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.citylist_layout).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.localmaplist)).getAdapter().getCount());

        assertFalse(activity.isFinishing());
        // The looper is idled before the check so that a posted finish also counts.
        activity.findViewById(R.id.back).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotCityRowsShowEachCityAndNoListShowsNone() {
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        // A null list gives zero rows rather than an error.
        assertEquals(0, activity.new HotcityListAdapter(activity, null, activity.hashMap).getCount());

        MKOLSearchRecord city = new MKOLSearchRecord();
        city.cityName = "杭州市";
        // dataSize is in bytes. 3 × 1024 × 1024 = 3,145,728 bytes is shown as "3.0 M".
        city.dataSize = 3 * 1024 * 1024;
        ArrayList<MKOLSearchRecord> hot = new ArrayList<>();
        hot.add(city);
        // hashMap holds one boolean per city name, and this city gets false before its row is
        // built.
        activity.hashMap.put("杭州市", false);
        // With no view to reuse and a FrameLayout parent, getView inflates a fresh row.
        View row = activity.new HotcityListAdapter(activity, hot, activity.hashMap).getView(0, null, new FrameLayout(activity));
        assertEquals("杭州市", ((TextView) row.findViewById(R.id.child_names)).getText().toString());
        assertEquals("3.0 M", ((TextView) row.findViewById(R.id.child_size)).getText().toString());
    }
}
