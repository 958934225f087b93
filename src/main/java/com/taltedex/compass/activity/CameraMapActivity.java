/*
 * Shows a camera preview with the position passed in the intent and a live heading over it.
 * onCreate formats the latitude and longitude once and hooks the preview surface. The camera is
 * opened when that surface is created and released when it is destroyed. The orientation sensor is
 * registered in onResume and unregistered in onPause, so the heading text changes only while the
 * activity is in the foreground.
 */
package com.taltedex.compass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.R;

import java.io.IOException;
import java.util.Locale;

/**
 * 实景地图：相机预览上显示当前位置（经纬度）和朝向
 */
public class CameraMapActivity extends Activity implements SurfaceHolder.Callback, SensorEventListener {

    public Camera camera;
    public SensorManager sensorManager;
    public TextView headingText;
    /**
     * Last heading in degrees, kept in the range 0 up to but not including 360.
     */
    public float heading;

    /**
     * 打开本应用的系统设置页，在那里开启相机权限
     */
    public static void openPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets callers pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_map_layout);
        // Missing extras default to 0. Below, the sign picks the hemisphere label and the absolute
        // value is printed to six decimals, so -33.5 shows the s_latitude label followed by
        // 33.500000°, and 0 picks n_latitude and e_longitude.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.camera_location)).setText(String.format(Locale.getDefault(),
                "%s %.6f°  %s %.6f°",
                getString(latitude >= 0 ? R.string.n_latitude : R.string.s_latitude), Math.abs(latitude),
                getString(longitude >= 0 ? R.string.e_longitude : R.string.w_longitude), Math.abs(longitude)));
        headingText = (TextView) findViewById(R.id.camera_heading);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        findViewById(R.id.camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDefaultSensor returns null when the device lacks this sensor; then nothing is
        // registered and the heading text is never updated.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Adding 360 before the modulo keeps negative readings in range: -10 becomes 350.
        heading = (event.values[0] + 360) % 360;
        // Each of the 8 labels covers 45 degrees centred on its direction, so camera_directions
        // must hold at least 8 entries. A heading of 350 gives round(7.78) = 8, which % 8 wraps to
        // index 0; 100 gives round(2.22) = 2. The degree value is rounded and wrapped the same
        // way, so 359.6 prints as 0.
        String[] directions = getResources().getStringArray(R.array.camera_directions);
        headingText.setText(String.format(Locale.getDefault(), "%s %d°",
                directions[Math.round(heading / 45) % 8], Math.round(heading) % 360));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera, so no preview is
            // started then.
            if (camera != null) {
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (RuntimeException | IOException e) {
            // Camera.open throws a RuntimeException when the camera cannot be connected; the
            // screen then simply has no preview.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // camera stays null if opening failed; clearing it after release keeps a later call from
        // releasing the camera twice.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
