/*
 * Checks the daily sign-in reminder: setTaskAlarm schedules an alarm at ALARM_HOUR and the cancel
 * call removes it. Firing the alarm posts the reminder and schedules the next one. The later
 * broadcasts check the two preferences that stop the reminder: a sign-in stored for today, and the
 * reminder switched off.
 */
package com.taltedex.compass.task.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltedex.compass.task.TaskPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskAlarmNotifyTest {

    @Test
    public void dailyAlarmPostsTheSignInReminderUntilTodayIsSigned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        TaskAlarmNotify.setTaskAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The alarm is at ALARM_HOUR and always in the future, so once that hour has passed today
        // it falls on the next day.
        assertEquals(TaskAlarmNotify.ALARM_HOUR, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        TaskAlarmNotify.setCancleTaskAlarm(app);
        assertNull(alarms.getNextScheduledAlarm());

        // the alarm fires: the reminder shows and the next day's alarm is set
        TaskAlarmNotify.setTaskAlarm(app);
        // Sending the scheduled PendingIntent acts as the alarm firing; idling the main looper
        // delivers it.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        Notification reminder = shadowOf(notifications).getNotification(TaskAlarmNotify.NOTIFY_ID);
        assertEquals("签到提醒", shadowOf(reminder).getContentTitle().toString());
        // Firing also schedules the next alarm.
        assertNotNull(alarms.getNextScheduledAlarm());

        // no reminder once today's sign-in is stored, or with the reminder switched off
        notifications.cancelAll();
        TaskPreferences preferences = new TaskPreferences(app);
        // Stored in the same yyyy-MM-dd form as today's date, which counts as signed in.
        preferences.setSignInDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Sends the alarm's action directly, limited to the app's own package, without waiting for
        // the alarm.
        app.sendBroadcast(new Intent("com.taltedex.compass.action.task.alarm").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        // Clearing the date is not enough while the reminder switch is off.
        preferences.setSignInDate("");
        preferences.setTaskAlarmOpen(false);
        app.sendBroadcast(new Intent("com.taltedex.compass.action.task.alarm").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        preferences.setTaskAlarmOpen(true);
        app.sendBroadcast(new Intent("com.taltedex.compass.action.task.alarm").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        // With the date cleared and the switch back on, the reminder appears again.
        assertEquals(1, shadowOf(notifications).size());
    }
}
