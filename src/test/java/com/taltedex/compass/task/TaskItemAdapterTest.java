/*
 * Checks the label on task rows whose next allowed time is still ahead. It shows a day count when
 * that time is days away, otherwise a live countdown. The countdown ticks with the main looper's
 * clock and turns back into the enabled action button when it runs out. View holders are created
 * and bound by hand on a bare FrameLayout, with no RecyclerView.
 */
package com.taltedex.compass.task;

import android.content.Context;
import android.widget.FrameLayout;

import com.taltedex.compass.task.entities.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskItemAdapterTest {

    /**
     * done stays false, so only nextDoTime decides the label.
     */
    private TaskItem item(String nextDoTime) {
        TaskItem item = new TaskItem();
        item.title = "看视频";
        item.textBtn = "去完成";
        item.scoreType = "OpenWeb";
        item.nextDoTime = nextDoTime;
        item.done = false;
        return item;
    }

    // "HH:MM:SS" -> seconds
    private int seconds(String text) {
        // Fails with the label itself as the message when it is not a countdown.
        assertTrue(text, text.matches("\\d\\d:\\d\\d:\\d\\d"));
        String[] parts = text.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    @Test
    public void waitingRowsShowDaysOrACountdownUntilTheyOpenAgain() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        List<TaskItem> items = new ArrayList<>();
        // Three days and one hour ahead gives a label of 3 days; the extra hour is dropped.
        items.add(item(format.format(new Date(now + TimeUnit.DAYS.toMillis(3) + TimeUnit.HOURS.toMillis(1)))));
        // Two hours and 30 seconds ahead. Formatting drops the milliseconds, so at most 7230
        // seconds remain.
        items.add(item(format.format(new Date(now + TimeUnit.HOURS.toMillis(2) + TimeUnit.SECONDS.toMillis(30)))));
        TaskItemAdapter adapter = new TaskItemAdapter(context, items);
        FrameLayout parent = new FrameLayout(context);

        TaskItemAdapter.TaskViewHolder days = (TaskItemAdapter.TaskViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(days, 0);
        assertEquals("3天后", days.gotoSignIn.getText().toString());
        assertFalse(days.gotoSignIn.isEnabled());

        TaskItemAdapter.TaskViewHolder countdown = (TaskItemAdapter.TaskViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(countdown, 1);
        shadowOf(getMainLooper()).idle();
        int left = seconds(countdown.gotoSignIn.getText().toString());
        // The lower bound of 7140 allows 90 seconds of slack below 7230 for the time spent before
        // binding.
        assertTrue("" + left, left > 2 * 3600 - 60 && left <= 2 * 3600 + 30);
        assertFalse(countdown.gotoSignIn.isEnabled());
        shadowOf(getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        // Exactly 61 seconds fewer after 61 seconds of looper time, so the countdown runs on that
        // clock.
        assertEquals(left - 61, seconds(countdown.gotoSignIn.getText().toString()));
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.HOURS);
        // When the countdown runs out, the row shows its action text and is enabled again, but the
        // item is not marked done.
        assertEquals("去完成", countdown.gotoSignIn.getText().toString());
        assertTrue(countdown.gotoSignIn.isEnabled());
        assertFalse(items.get(1).done);
    }
}
