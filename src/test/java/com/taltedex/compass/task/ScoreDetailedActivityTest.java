/*
 * Checks how the score record screen turns a flat page of records into month headers and rows,
 * newest first, and how the type filter narrows them. The test fills allScoreRecords and calls
 * updateByType directly. It then idles the looper so the RecyclerView binds its rows before their
 * texts are read.
 */
package com.taltedex.compass.task;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.ScoreRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreDetailedActivityTest {

    /**
     * Month is 1-based here while Calendar counts from 0, hence month - 1. The fixed noon hour
     * gives the 12:00 seen in the row time, and text repeats scoreType.
     */
    private ScoreRecord record(long id, int month, int day, String scoreType, int score) {
        Calendar time = Calendar.getInstance();
        time.set(2024, month - 1, day, 12, 0, 0);
        // as TaskManager reads each element of the answer
        return new Gson().fromJson("{\"id\":" + id + ",\"createTime\":" + time.getTimeInMillis()
                + ",\"scoreType\":\"" + scoreType + "\",\"text\":\"" + scoreType + "\",\"scoreNum\":" + score + "}", ScoreRecord.class);
    }

    /**
     * Reads the text of a TextView, found by id, in one visible row of the list.
     */
    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void recordsAreGroupedByMonthUnderHeadersNewestFirst() {
        TaskTestData.saveAccount(RuntimeEnvironment.getApplication(), "小明", "300", "50", 100);
        ScoreDetailedActivity activity = Robolectric.buildActivity(ScoreDetailedActivity.class,
                new Intent().putExtra("score_type", 1)).setup().get();
        // score_type 1 gives the account-detail title.
        assertEquals("账户明细", activity.title.getText().toString());

        // one page as the records listener hands it over
        activity.allScoreRecords.add(record(3, 4, 28, "ShareApp", 5));
        activity.allScoreRecords.add(record(2, 5, 3, "Withdraw", 100));
        activity.allScoreRecords.add(record(1, 5, 20, "SignIn", 10));
        activity.updateByType(activity.allScoreRecords);
        shadowOf(getMainLooper()).idle();

        RecyclerView list = activity.mRecyclerView;
        // Three records in two months give five entries: a 2024-05 header, its two records, a
        // 2024-04 header and its one record.
        assertEquals(5, activity.scoreRecords.size());
        assertEquals("2024-05", text(list, 0, R.id.date));
        // May 20 comes before May 3. The withdrawal is shown with a minus sign and the others with
        // a plus.
        assertEquals("+10", text(list, 1, R.id.score_text));
        assertEquals("05-20 12:00", text(list, 1, R.id.date_text));
        assertEquals("-100", text(list, 2, R.id.score_text));
        assertEquals("2024-04", text(list, 3, R.id.date));
        assertEquals("+5", text(list, 4, R.id.score_text));
        // The last entry is record id 3, the April share, read back as a string.
        assertEquals("3", activity.scoreRecords.get(4).getIdAsString());

        // the consumed view keeps the withdrawal under its month
        activity.scoreType = 3;
        activity.updateByType(activity.allScoreRecords);
        shadowOf(getMainLooper()).idle();
        // Type 3 keeps only the withdrawal, so one header and one row remain.
        assertEquals(2, activity.scoreRecords.size());
        assertEquals("2024-05", text(list, 0, R.id.date));
        assertEquals("-100", text(list, 1, R.id.score_text));
    }
}
