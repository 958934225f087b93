/*
 * Combines accelerometer, magnetometer and barometer readings into a compass heading, air pressure
 * and an estimated altitude. start() registers this object for all three sensors at UI rate, and
 * stop() unregisters it from every sensor. Between those calls, each event updates the shared
 * fields and then passes the latest three values to the callback. Heading needs both a gravity and
 * a magnetic vector, so it is recomputed only on magnetic events, using the most recently stored
 * accelerometer values.
 */
package com.taltedex.compass.track.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorHelper implements SensorEventListener {

    public SensorManager mSensorManager;

    public Sensor mAccelerometer;
    public Sensor mMagnetic;
    public Sensor mPressureSensor;

    /**
     * These raw vectors are kept between events because the rotation matrix needs both at once;
     * they hold zeros until the first readings arrive.
     */
    public float[] mAccelValues = new float[3];
    public float[] mMagneticValues = new float[3];

    public float pressure;
    public float altitude;
    public float azimuth;

    public SensorCallback callback;

    public interface SensorCallback {
        void onSensorUpdate(float azimuth, float pressure, float altitude);
    }

    public SensorHelper(Context context, SensorCallback callback) {

        this.callback = callback;

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public void start() {

        mSensorManager.registerListener(this,
                mAccelerometer,
                SensorManager.SENSOR_DELAY_UI);

        mSensorManager.registerListener(this,
                mMagnetic,
                SensorManager.SENSOR_DELAY_UI);

        mSensorManager.registerListener(this,
                mPressureSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            System.arraycopy(event.values, 0, mAccelValues, 0, 3);

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            System.arraycopy(event.values, 0, mMagneticValues, 0, 3);

            float[] R = new float[9];
            float[] values = new float[3];

            SensorManager.getRotationMatrix(R, null, mAccelValues, mMagneticValues);
            SensorManager.getOrientation(R, values);

            // getOrientation gives azimuth in radians from -π to π, so the stored heading runs
            // from -180 to 180 degrees.
            azimuth = (float) Math.toDegrees(values[0]);

        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {

            pressure = event.values[0];

            // 海平面标准气压
            final double SEA_LEVEL_PRESSURE = 1013.25;

            // Barometric formula with pressure in hPa: 1013.25 hPa gives 0 m, and 900 hPa gives
            // about 989 m.
            altitude = (float) (44330 * (1.0 - Math.pow(pressure / SEA_LEVEL_PRESSURE, 0.1903)));
        }

        // Runs after every event, so values this event did not touch are passed as last stored, or
        // as 0 before their first reading.
        if (callback != null) {
            callback.onSensorUpdate(azimuth, pressure, altitude);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
