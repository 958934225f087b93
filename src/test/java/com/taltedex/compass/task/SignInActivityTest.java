/*
 * Checks that the sign-in screen shows the stored score and a month calendar. It also checks that
 * the reminder switch keeps the alarm preference, the scheduled alarm and the switch image in
 * step. Every click is followed by idling the main looper so posted work runs before the checks.
 */
package com.taltedex.compass.task;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.taltedex.compass.R;
import com.taltedex.compass.task.calendar.view.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void reminderSwitchSetsAndCancelsTheAlarmBesideTheMonthCalendar() {
        Application app = RuntimeEnvironment.getApplication();
        // Shadow of the alarm manager, read to see whether a reminder alarm is scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TaskTestData.saveAccount(app, "小明", "300", "50", 100);

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Shows the stored total score of 300, not the withdrawable 50.
        assertEquals("300", activity.scoreText.getText().toString());
        assertTrue(activity.monthViewLayout.getChildAt(0) instanceof MonthView);
        // on by default
        assertNotNull(alarms.getNextScheduledAlarm());
        // The switch image is checked through the drawable resource it was created from.
        assertEquals(R.drawable.task_switch_on, shadowOf(activity.alarmSwitch.getBackground()).getCreatedFromResId());

        activity.alarmSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new TaskPreferences(app).getTaskAlarmOpen());
        // Turning the switch off both stores false and cancels the alarm, so no alarm is left
        // scheduled.
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(R.drawable.task_switch_off, shadowOf(activity.alarmSwitch.getBackground()).getCreatedFromResId());

        activity.alarmSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(new TaskPreferences(app).getTaskAlarmOpen());
        assertNotNull(alarms.getNextScheduledAlarm());

        activity.rewardSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        // One click on the reward switch leaves its preference off; no alarm is checked for it.
        assertFalse(new TaskPreferences(app).getTaskRewardOpen());
    }
}
