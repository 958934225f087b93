/*
 * Keeps a single daily exact alarm that broadcasts to TaskAlarmReceiver, and builds the reminder
 * shown when it fires. setTaskAlarm cancels any matching pending alarm before arming the next
 * 20:00. showNotify calls setNotification, which re-arms the alarm while the reminder switch is on
 * and returns null once today's sign-in date is stored. Cancelling and scheduling match the same
 * alarm because both build their PendingIntent from alarmIntent with request code 0.
 */
package com.taltedex.compass.task.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.taltedex.compass.R;
import com.taltedex.compass.task.TaskPreferences;
import com.taltedex.compass.task.entities.TaskActions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Daily sign-in reminder: one pending broadcast to TaskAlarmReceiver at ALARM_HOUR, which posts
 * the reminder (unless today's sign-in is already stored) and arms the next day's alarm.
 */
public class TaskAlarmNotify {

    /**
     * Each reminder is posted with this fixed id, so a new one replaces one still showing instead
     * of stacking.
     */
    public static final int NOTIFY_ID = 4825232;
    // 每天提醒的时间（时）
    public static final int ALARM_HOUR = 20;

    /**
     * Returns null when the reminder is switched off or today's sign-in is already stored.
     */
    public static Notification setNotification(Context context) {
        TaskPreferences preferences = new TaskPreferences(context);
        // When switched off it returns before re-arming, so no further alarm is scheduled after
        // the one that just fired.
        if (!preferences.getTaskAlarmOpen()) {
            return null;
        }
        // The alarm has just fired, so this arms tomorrow's.
        setTaskAlarm(context);

        // Today is formatted as yyyy-MM-dd in the device's default time zone. getSignInDate must
        // be stored in the same format to match.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        if (today.equals(preferences.getSignInDate())) {
            return null;
        }

        // Opens the app at its launcher screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

        String task_id = "task_id_1";
        String task_name = "task_name_1";
        // Notification channels exist only from Android 8.0 (O). Creating one with an existing id
        // again leaves that channel in place, so running this on every alarm adds nothing new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_LOW shows the reminder without a sound on O and later.
            NotificationChannel mChannel = new NotificationChannel(task_id, task_name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, task_id)
                .setContentIntent(pi)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setContentText("今天还没有签到，快来签到领取积分吧！")
                .setContentTitle("签到提醒")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
        builder.setSmallIcon(R.mipmap.icon);
        Notification notification = builder.build();
        // Auto-cancel makes a tap on the reminder dismiss it as it opens the app.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    public static void showNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = setNotification(context);
        // Nothing is posted when setNotification returns null, that is when the switch is off or
        // the user already signed in today.
        if (notification != null && notificationManager != null) {
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * Cancels first so only one alarm is pending, then schedules the next ALARM_HOUR:00.
     */
    public static void setTaskAlarm(Context context) {
        setCancleTaskAlarm(context);

        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // Example: called at 19:30, this gives today at 20:00:00.000. Called at 20:00 exactly or
        // later, including the moment the alarm fires, the <= check moves it to tomorrow at 20:00.
        calendar.set(Calendar.HOUR_OF_DAY, ALARM_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long times = calendar.getTimeInMillis();
        if (times <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            times = calendar.getTimeInMillis();
        }
        try {
            // From M on, setExactAndAllowWhileIdle also fires in Doze. KitKat to L use setExact
            // because plain set may be batched from KitKat on. On older versions, set is already
            // exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, times, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, times, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, times, sender);
            }
        } catch (Exception e) {
            // On failure the method just prints and returns. The earlier alarm was already
            // cancelled, so none is left pending.
            e.printStackTrace();
        }
    }

    /**
     * Builds an intent equal to the one in setTaskAlarm so that cancel matches that alarm.
     */
    public static void setCancleTaskAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Flags 0 create the PendingIntent if none exists. cancel matches by the intent's action
        // and component plus the request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent(context), 0);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Shared by schedule and cancel so both use the same component and action.
     */
    private static Intent alarmIntent(Context context) {
        Intent intent = new Intent(context, TaskAlarmReceiver.class);
        intent.setAction(TaskActions.DOUDOU_ACTION_TASK_ALARM);
        return intent;
    }
}
