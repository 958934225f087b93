/*
 * Keeps a few task settings in one private SharedPreferences file: last sign-in date, last share
 * date, shared task id, and the alarm and reward switches. Each setter writes one key and commits
 * it. Each getter reads one key and falls back to a fixed default when the key is absent.
 */
package com.taltedex.compass.task;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskPreferences {

    public SharedPreferences pref;
    public final static String name = "task_preference";

    public final static String LAST_SIGN_IN_DATE = "last_sign_in_date"; // 上次签到日期
    public final static String TASK_ALARM_OPEN = "task_alarm_open"; // 任务提醒是否开启
    public final static String TASK_REWARD_OPEN = "task_reward_open"; // 任务是否用奖金
    public final static String LAST_SHARE_DATE = "last_share_date"; // 上次分享的日期
    public final static String SHARE_TASK_ID = "share_task_id"; // 分享的任务ID

    public TaskPreferences(Context context) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setSignInDate(String date) {
        // commit() blocks the calling thread until the write finishes. Its boolean success result
        // is ignored here and in every other setter.
        pref.edit().putString(LAST_SIGN_IN_DATE, date).commit();
    }

    public String getSignInDate() {
        return pref.getString(LAST_SIGN_IN_DATE, "");
    }

    public void setTaskAlarmOpen(boolean open) {
        pref.edit().putBoolean(TASK_ALARM_OPEN, open).commit();
    }

    public boolean getTaskAlarmOpen() {
        // Defaults to true, so the alarm counts as on until it is explicitly turned off, including
        // after clear().
        return pref.getBoolean(TASK_ALARM_OPEN, true);
    }

    public void setLastShareDate(String time) {
        pref.edit().putString(LAST_SHARE_DATE, time).commit();
    }

    public String getLastShareDate() {
        return pref.getString(LAST_SHARE_DATE, "");
    }

    public void setShareTaskId(String shareTaskId) {
        pref.edit().putString(SHARE_TASK_ID, shareTaskId).commit();
    }

    public void setTaskRewardOpen(boolean reward) {
        pref.edit().putBoolean(TASK_REWARD_OPEN, reward).commit();
    }

    public boolean getTaskRewardOpen() {
        // Like the alarm flag, this defaults to true when the key is missing.
        return pref.getBoolean(TASK_REWARD_OPEN, true);
    }

    public String getShareTaskId() {
        return pref.getString(SHARE_TASK_ID, "");
    }

    public void clear() {
        // Removes every key in this preference file, so each getter returns its default
        // afterwards.
        pref.edit().clear().commit();
    }

}
