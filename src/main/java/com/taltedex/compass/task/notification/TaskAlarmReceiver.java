package com.taltedex.compass.task.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.compass.task.entities.TaskActions;

/**
 * Receives the daily task alarm set by TaskAlarmNotify and posts the reminder.
 */
public class TaskAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TaskActions.DOUDOU_ACTION_TASK_ALARM.equals(intent.getAction())) {
            TaskAlarmNotify.showNotify(context);
        }
    }
}
