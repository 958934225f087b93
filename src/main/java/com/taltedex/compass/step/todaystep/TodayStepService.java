/*
 * Counts today's steps from sensor events, keeping the running count in PreferencesHelper and one
 * row per day in TodayStepDBHelper, and broadcasts ACTION_UPDATE_DB after each update. Bound
 * clients read the count and the day rows as JSON through the binder. onStartCommand decides
 * whether the sensor listener is registered, and the stop broadcast and onDestroy remove it. The
 * service is sticky, so when the system restarts it with no intent it resumes counting.
 */
package com.taltedex.compass.step.todaystep;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.taltedex.compass.lib.ISportStepInterface;

/**
 * 计步服务：用计步传感器（没有时用步行检测器）累计今天的步数，每天一条记录存库，
 * 通过 ISportStepInterface 提供查询。Intent 参数 isOpen 为 false 时只提供查询不计步。
 */
public class TodayStepService extends Service implements SensorEventListener {

    public static final String ACTION_UPDATE_DB = "com.teltenex.step.update.db";
    public static final String ACTION_STOP_STEP_SERVICE = "com.taltedex.compass.stop.step.service";

    public SensorManager sensorManager;
    /**
     * True only while the listener is registered, so register and unregister can be called
     * repeatedly without registering twice or unregistering nothing.
     */
    public boolean sensorRegistered = false;
    public TodayStepDBHelper dbHelper;

    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is removed before stopping, so no sensor events arrive while the
            // service is torn down.
            unregisterSensor();
            stopSelf();
        }
    };

    public ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            // Reads the stored count, which is 0 after midnight until the first new sensor event;
            // the value is cut to int for the interface.
            return (int) PreferencesHelper.getCurrentStep(TodayStepService.this);
        }

        @Override
        public String getTodaySportStepArray() {
            // Binder calls run on binder threads; the helper's synchronized methods keep them from
            // overlapping the sensor writes.
            return SportStepJsonUtils.getSportStepJsonArray(dbHelper.getQueryAll()).toString();
        }

        @Override
        public String getTodaySportStepArrayByDate(String date) {
            return SportStepJsonUtils.getSportStepJsonArray(dbHelper.getStepListByDate(date)).toString();
        }

        @Override
        public String getTodaySportStepArrayByStartDateAndDays(String date, int days) {
            return SportStepJsonUtils.getSportStepJsonArray(dbHelper.getStepListByStartDateAndDays(date, days)).toString();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new TodayStepDBHelper(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registered for the service's life and removed in onDestroy.
        registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP_STEP_SERVICE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 系统重启服务时 intent 为 null：服务只在计步打开时留着，照常计步
        if (intent == null || intent.getBooleanExtra("isOpen", true)) {
            registerSensor();
        } else {
            // isOpen false keeps the service running for queries but stops counting.
            unregisterSensor();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterSensor();
        unregisterReceiver(stopReceiver);
        dbHelper.close();
        super.onDestroy();
    }

    public void registerSensor() {
        if (sensorRegistered || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        if (sensor != null) {
            // The flag takes registerListener's result, so a failed registration leaves it false
            // and the next start tries again.
            sensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor() {
        if (sensorRegistered) {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String today = DateUtils.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        // 跨天后为 0，新的一天从 0 算起
        long step = PreferencesHelper.getCurrentStep(this);
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // 计步传感器给的是开机以来的总步数
            long counter = (long) event.values[0];
            // 新的一天、计步关闭后重开、或重新开机后计数器变小：从这次读数起接着 step 往上数
            if (!today.equals(PreferencesHelper.getStepToday(this)) || PreferencesHelper.getShutdown(this)
                    || counter < PreferencesHelper.getLastSensorStep(this)) {
                // The offset is chosen so that counter - offset equals the carried count. After a
                // reboot with step 200, last reading 5200 and counter 10, the offset becomes -190
                // and the count stays 200. On a new day step is 0, so the offset equals the
                // counter and the count restarts from 0.
                PreferencesHelper.setStepOffset(this, counter - step);
                PreferencesHelper.setShutdown(this, false);
            }
            // Saved so the next event can spot a counter that went backwards.
            PreferencesHelper.setLastSensorStep(this, counter);
            step = counter - PreferencesHelper.getStepOffset(this);
        } else {
            // 步行检测器每走一步报一次 1.0
            step += (long) event.values[0];
        }
        // The preferences, the database row and the broadcast all carry the same count and day.
        PreferencesHelper.setCurrentStep(this, today, step);
        TodayStepData data = new TodayStepData();
        data.setToday(today);
        data.setDate(System.currentTimeMillis());
        data.setStep(step);
        dbHelper.insertOrUpdate(data);
        sendBroadcast(new Intent(ACTION_UPDATE_DB));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
