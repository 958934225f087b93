/*
 * Builds and schedules a daily step-reminder notification. setMorningAlarm cancels any pending
 * reminder alarm, then sets a wake-up alarm for the next occurrence of the stored minute-of-day,
 * aimed as a broadcast at StepReceiver. setNotification returns null when reminders are switched
 * off. Otherwise it first reschedules that alarm and then builds a notification whose tap opens
 * StartActivity with the "isStep" extra. showNotify posts the result under NOTIFY_ID. Scheduling
 * and cancelling build the same broadcast intent and request code 0, so a cancel always matches
 * what was scheduled.
 */
package com.taltedex.compass.step;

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
import com.taltedex.compass.StartActivity;

import java.util.Calendar;

public class StepAlarmNotify {

    /**
     * Posting again with this id replaces the reminder already shown instead of adding a second
     * one.
     */
    public static final int NOTIFY_ID = 4825231;
    /**
     * 设置Notification
     */
    public static Notification setNotification(Context context) {
        StepPreferences stepurePre = new StepPreferences(context);
        if(!stepurePre.getOpenAlarm()) {
            return null;
        }

        // At this point the stored time has usually already passed today, so the alarm is set for
        // tomorrow.
        setMorningAlarm(context);

        Intent intent = new Intent();
        intent.setClass(context, StartActivity.class);
        intent.putExtra("isStep",true);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

        String step_id_2 = "step_id_2";
        String step_name_2 = "step_name_2";
        // From Android O a notification must name an existing channel, so the low-importance
        // channel is created first; creating it again with the same id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(step_id_2, step_name_2, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, step_id_2)
                .setContentIntent(pi)
                .setTicker(context.getResources().getString(R.string.default_app_name))
                .setContentText("您该运动了，继续坚持，加油！")
                .setContentTitle("计步提醒")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
        builder.setSmallIcon(R.mipmap.icon);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;

    }

    public static void showNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = setNotification(context);
        if(notification != null && notificationManager != null) {
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    public static void setMorningAlarm(Context context) {
        // Cancelling first leaves at most one pending reminder alarm, even after the stored time
        // has changed.
        setCancleMorningAlarm(context);

        StepPreferences stepurePreferences = new StepPreferences(context);

        Intent intent =  new Intent(context, StepReceiver.class);
        intent.setAction("com.taltedex.compass.show.step.notify");
        // The component, action and request code must match setCancleMorningAlarm, or the cancel
        // there would not find this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The stored value counts minutes since midnight. For example, 510 gives hour 8 and minute
        // 30, and the default 480 gives 08:00.
        int time = (int) stepurePreferences.getAlarmTime();
        int hourOfDay = time / 60;
        int minOfDay = time % 60;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minOfDay);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        long times = calendar.getTimeInMillis();
        // If today's slot is now or already past, it moves to tomorrow. At 09:00 with an 08:30
        // setting, the alarm is set for 08:30 the next day.
        if(times <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            times = calendar.getTimeInMillis();
        }
        // setExactAndAllowWhileIdle still fires during Doze. From KitKat, plain set may be batched
        // and delayed, so setExact is used there. Only older releases fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        times,
                        sender);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                //精准闹铃。4.4以后
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        times,
                        sender);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        times,
                        sender);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }



    }


    /**
     * Only a pending intent equal to the one built in setMorningAlarm is cancelled.
     */
    public static void setCancleMorningAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StepReceiver.class);
        intent.setAction("com.taltedex.compass.show.step.notify");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        if(alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

}
