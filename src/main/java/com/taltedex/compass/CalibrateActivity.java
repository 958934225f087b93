/*
 * Shows the strength of the magnetic field in μT and rates how reliable it is. Sensors are looked
 * up in onCreate, registered in onResume and unregistered in onPause, so readings arrive only
 * while the screen is visible. Only magnetic-field events update the text; the orientation sensor
 * is registered but its events change nothing. Each reading is rounded and graded: 20–70 is fine,
 * 10–19 or 71–90 is middling, and anything else is unreliable.
 */
package com.taltedex.compass;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 *  校准指南针
 */
public class CalibrateActivity extends Activity implements SensorEventListener {
	
	public Sensor mMag;
	public SensorManager mSensorManager;
	public Sensor mSdg;
	
	public TextView magneticText;
	public TextView accuracyText;
	public Vibrator vibrator;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calibrate_layout);
		initUI();

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without that sensor type.
		mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		vibrator = (Vibrator)getSystemService(Activity.VIBRATOR_SERVICE);
	}
	
	
	private void initUI(){
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				CalibrateActivity.this.overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
			}
		});
		
		magneticText = (TextView) findViewById(R.id.magnetic_text);
		accuracyText = (TextView) findViewById(R.id.accuracy_text);
	}
	


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			if (event.values[0] < 0 && event.values[1] > 5&& event.values[2] < 5) {
			}
			double absVal;
			try {
				// Field strength is the vector length: a reading of (30, 40, 0) gives 50.
				absVal = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);//计算磁场矢量和
				
				// Math.rint rounds halves to the even neighbour, so 20.5 becomes 20 and 21.5
				// becomes 22.
				int angle = (int) Math.rint(absVal);
				
				// Checked from the outside in: 95 fails the first test and 15 passes the second,
				// so 95 is unreliable and 15 is middling; 50 reaches the last branch.
				if(angle>90||angle<10){
					accuracyText.setText(R.string.unreliable_text);
					accuracyText.setTextColor(Color.parseColor("#e81919"));
					magneticText.setTextColor(Color.parseColor("#e81919"));
				}else if(angle>70||angle<20){
					accuracyText.setText(R.string.middling_text);
					accuracyText.setTextColor(Color.parseColor("#ecb00d"));
					magneticText.setTextColor(Color.parseColor("#ecb00d"));
				}else{
					accuracyText.setText(R.string.fine_text);
					accuracyText.setTextColor(Color.parseColor("#2faf0d"));
					magneticText.setTextColor(Color.parseColor("#2faf0d"));
				}
				
				// Shows the rounded double, for example "50.0μT".
				magneticText.setText(Math.rint(absVal)+"μT");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mMag,SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, mSdg,SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes this listener from both sensors at once.
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same transition as the back arrow, so both ways out look alike.
		finish();
		CalibrateActivity.this.overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
	}
	

}
