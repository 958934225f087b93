/*
 * Reads and writes the step feature's settings in the private SharedPreferences file "stepPre".
 * Each getter returns a fixed default when its key has never been written, so a fresh install
 * reminds at 08:00 toward 8000 steps.
 */
package com.taltedex.compass.step;

import android.content.Context;
import android.content.SharedPreferences;

public class StepPreferences {

    public static final String name = "stepPre";
    public SharedPreferences pref = null;

    public static final String ALARM_TIME = "alarm_time";

    public static final String OPEN_ALARM = "open_alarm";

    public static final String TARGET_STEP_NUM = "target_step_number";

    public static final String OPEN_STEP = "open_step";

    public StepPreferences(Context context) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getAlarmTime() {
        // Minutes since midnight. The default of 8 * 60 = 480 means 08:00, and StepAlarmNotify
        // splits it into hour and minute.
        return pref.getLong(ALARM_TIME, 8 * 60);
    }

    public void setAlarmTime(long time) {
        pref.edit()
                .putLong(ALARM_TIME, time).apply();
    }

    public boolean getOpenAlarm() {
        return pref.getBoolean(OPEN_ALARM, true);
    }

    public void setOpenAlarm(boolean openAlarm) {
        pref.edit()
                .putBoolean(OPEN_ALARM, openAlarm).apply();
    }

    public void setTargetStepNum(int targetStep) {
        // commit writes synchronously, unlike apply in the other setters.
        pref.edit().putInt(TARGET_STEP_NUM, targetStep).commit();
    }

    public int getTargetStepNum() {
        return pref.getInt(TARGET_STEP_NUM, 8000);
    }

    public boolean getOpenStep() {
        return pref.getBoolean(OPEN_STEP, true);
    }

    public void setOpenStep(boolean openStep) {
        pref.edit().putBoolean(OPEN_STEP, openStep).apply();
    }


    /**
     * Removes every key, so all getters return their defaults again.
     */
    public void clear() {
        pref.edit().clear().apply();
    }
}
