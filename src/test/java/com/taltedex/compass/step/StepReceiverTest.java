/*
 * Tests the morning step reminder. setMorningAlarm schedules one AlarmManager alarm at the stored
 * time, later than now. Firing its PendingIntent shows notification NOTIFY_ID, whose tap intent
 * opens StartActivity with isStep, and leaves one alarm scheduled again. With the reminder
 * switched off, delivering the show-notify action to StepReceiver posts nothing.
 */
package com.taltedex.compass.step;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltedex.compass.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepReceiverTest {

    @Test
    public void theReminderAlarmShowsTheNotificationWhoseTapOpensTheStepTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm time is minutes since midnight: 7 × 60 + 30 = 450 means 07:30.
        new StepPreferences(app).setAlarmTime(7 * 60 + 30);

        StepAlarmNotify.setMorningAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must lie after now, so when 07:30 has already passed today it falls on a
        // later day.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // send() delivers the alarm's broadcast, and the idle lets the receiver and anything it
        // posts run.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getNotification(StepAlarmNotify.NOTIFY_ID);
        assertEquals("计步提醒", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isStep", false));
        // armed again for the next day
        assertEquals(1, alarms.getScheduledAlarms().size());

        // reminder switched off: the alarm shows nothing
        notifications.cancelAll();
        new StepPreferences(app).setOpenAlarm(false);
        new StepReceiver().onReceive(app, new Intent(StepSettingActivity.TALTEDEX_ACTION_SHOW_NOTIFY));
        assertNull(shadowOf(notifications).getNotification(StepAlarmNotify.NOTIFY_ID));
    }
}
