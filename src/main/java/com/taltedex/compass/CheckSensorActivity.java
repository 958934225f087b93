/*
 * Runs a one-tap device capability check and shows each result as a row on screen. onCreate
 * inflates the layout, binds the accelerometer row through ButterKnife and the six other rows
 * through findViewById, then wires the start button to checkData. checkData runs seven independent
 * checks in sequence: network state, location permission, pressure sensor, magnetic plus
 * orientation sensors, camera permission, GPS provider, and magnetic plus accelerometer sensors.
 * Each check restyles its row's number, label and status views through SkinManager colours. Failed
 * rows become clickable, either opening an explanatory dialog through showDialog or sending the
 * user toward a settings screen through openPermission.
 */
package com.taltedex.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;

/**
 * 传感器检测
 */

public class CheckSensorActivity extends BaseActivity {

	/**
	 * Six numbered rows; each check method recolours a row's number, label and status view
	 * together, and initUI assigns all of them before any check can run.
	 */
	public TextView  oneNum,twoNum,threeNum,fourNum, fiveNum,sixNum; // 序号
	public TextView  netText, locatText, pressText, orienntationText, cameraText, gpsText; // 显示文字
	public TextView netPassText, locatPassText, pressPassText, orienntationPassText, cameraPassText, gpsPassText; // 通过
	/**
	 * Only this view starts the checks; nothing runs on creation, so every row keeps the layout's
	 * initial look until it is tapped.
	 */
	public TextView startCheck; // 开始检测

	/**
	 * Read once when the activity is built; openPermission compares it against a fixed set of
	 * spellings, mixing exact and case-insensitive matches.
	 */
	public String mobileType = android.os.Build.MANUFACTURER;

	/**
	 * Assigned by ButterKnife.bind in onCreate rather than in initUI, so jsdCheck depends on that
	 * bind call having run.
	 */
	@BindView(R.id.jsd_num)
	public TextView jsdNum;
	@BindView(R.id.jsd_text)
	public TextView jsdText;
	@BindView(R.id.jsd_pass_text)
	public TextView jsdPassText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_sensor_layout);
		// Must follow setContentView, because binding looks views up in the inflated layout;
		// without it jsdNum, jsdText and jsdPassText stay null.
		ButterKnife.bind(this);
		// initUI also uses findViewById, so it too needs the layout set first.
		initUI();
	}

	private void initUI() {

		oneNum = (TextView) findViewById(R.id.net_num);
		twoNum = (TextView) findViewById(R.id.location_num);
		threeNum = (TextView) findViewById(R.id.pressure_num);
		fourNum = (TextView) findViewById(R.id.orientation_num);
		fiveNum = (TextView) findViewById(R.id.camera_num);
		sixNum = (TextView) findViewById(R.id.gps_num);

		netText = (TextView) findViewById(R.id.net_text);
		locatText = (TextView) findViewById(R.id.location_text);
		pressText = (TextView) findViewById(R.id.pressure_text);
		orienntationText = (TextView) findViewById(R.id.orientation_text);
		cameraText = (TextView) findViewById(R.id.camera_text);
		gpsText = (TextView) findViewById(R.id.gps_text);

		netPassText = (TextView) findViewById(R.id.net_pass_text);
		locatPassText = (TextView) findViewById(R.id.location_pass_text);
		pressPassText = (TextView) findViewById(R.id.pressure_pass_text);
		orienntationPassText = (TextView) findViewById(R.id.orientation_pass_text);
		cameraPassText = (TextView) findViewById(R.id.camera_pass_text);
		gpsPassText = (TextView) findViewById(R.id.gps_pass_text);

		startCheck = (TextView) findViewById(R.id.start_check);
		// Each tap reruns every check, so rows reflect the current state, for example after the
		// user enables GPS and comes back.
		startCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkData();
			}
		});

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Uses the same enter and return animations as onBackPressed, so both exit paths
				// look alike.
				CheckSensorActivity.this.overridePendingTransition(
						R.anim.enter_activity, R.anim.return_activity);
			}
		});

	}

	// 检测手机支持情况
	private void checkData() {

		// 网络
		networkCheck();
		// 定位
		locationCheck();
		// 电子气压计
		pressureCheck();
		// 电子方向仪
		orienntationCheck();
		// 相机
		cameraCheck();
		// GPS
		gpsCheck();
		// 加速度传感器和磁场传感器
		jsdCheck();
	}

	// 网络检测
	private void networkCheck() {
		// Pass branch: normal text colour, pass label, and both the background and the click
		// listener removed, so a row that failed on an earlier tap loses its clickable hint when
		// it passes on a later one.
		if (NetworkControl.getNetworkState(this)) {
			oneNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			netText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			netPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			netPassText.setText(R.string.pass_text);
			netPassText.setBackground(null);
			netPassText.setOnClickListener(null);
		} else { // 网络没有链接
			// Fail branch: tip colour, hint label and hint background come from SkinManager,
			// falling back to the bundled resource ids; tapping the status opens an explanation
			// dialog.
			oneNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			netText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			netPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			netPassText.setText(R.string.hit_text);
			netPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			netPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(getString(R.string.net_dialog_text));
				}
			});
		}
	}

	// 位置检测
	private void locationCheck() {
		// A missing permission shows a "go to open" label instead of the hint label, and tapping
		// it goes to openPermission rather than a dialog.
		if (MyUtils.checkLocationPermission(this)) {
			twoNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			locatText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			locatPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			locatPassText.setText(R.string.pass_text);
			locatPassText.setBackground(null);
			locatPassText.setOnClickListener(null);
		} else {
			twoNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			locatText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			locatPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			locatPassText.setText(R.string.go_to_open);
			locatPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			locatPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openPermission();
				}
			});
		}
	}

	// 电子气压计
	private void pressureCheck() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null when the device has no sensor of that type, and that null
		// test is the whole check; the sensor is never registered or read.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		if (sensor != null) {
			threeNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			pressText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			pressPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			pressPassText.setText(R.string.pass_text);
			pressPassText.setBackground(null);
			pressPassText.setOnClickListener(null);
		} else {
			threeNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			pressText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			pressPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			pressPassText.setText(R.string.hit_text);
			pressPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			pressPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(getString(R.string.presses_dialog_text));
				}
			});
		}
	}

	// 电子方向仪
	private void orienntationCheck() {
		// Both a magnetic field sensor and an orientation sensor must exist; missing either one
		// fails the row.
		SensorManager sensorManager1 = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor1 = sensorManager1
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 磁场传感器
		Sensor sensor2 = sensorManager1
				.getDefaultSensor(Sensor.TYPE_ORIENTATION); // 方向

		if (sensor1 != null && sensor2 != null) {
			fourNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			orienntationText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			orienntationPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			orienntationPassText.setText(R.string.pass_text);
			orienntationPassText.setBackground(null);
			orienntationPassText.setOnClickListener(null);
		} else {
			fourNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			orienntationText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			orienntationPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			orienntationPassText.setText(R.string.hit_text);
			orienntationPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			orienntationPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(getString(R.string.orienntation_dialog_text));
				}
			});
		}
	}

	// 加速度传感器和磁场传感器
	private void jsdCheck() {
		// Shares the magnetic field lookup with orienntationCheck but pairs it with the
		// accelerometer; for example, a device with a magnetometer and accelerometer but no
		// orientation sensor fails row four yet passes this row.
		SensorManager sensorManager3 = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor3 = sensorManager3
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 磁场传感器
		Sensor sensor4 = sensorManager3
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度传感器

		if (sensor3 != null && sensor4 != null) {
			jsdNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			jsdText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			jsdPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			jsdPassText.setText(R.string.pass_text);
			jsdPassText.setBackground(null);
			jsdPassText.setOnClickListener(null);
		} else {
			jsdNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			jsdText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			jsdPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			jsdPassText.setText(R.string.hit_text);
			jsdPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			jsdPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This message is a literal, whereas the other checks pass a string resource.
					showDialog("您手机没有加速传感器或磁场传感器会导致指南针无法正常运行，不会影响其他功能使用~");
				}
			});
		}
	}

	// 相机检测
	private void cameraCheck() {
		// Same flow as locationCheck, and both failures lead to the same settings route through
		// openPermission.
		if (MyUtils.checkCameraPermission(this)) {
			fiveNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			cameraText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			cameraPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			cameraPassText.setText(R.string.pass_text);
			cameraPassText.setBackground(null);
			cameraPassText.setOnClickListener(null);
		} else {
			fiveNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			cameraText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			cameraPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			cameraPassText.setText(R.string.go_to_open);
			cameraPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			cameraPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openPermission();
				}
			});
		}
	}

	// GPS检测
	private void gpsCheck() {
		// Tests only whether the GPS provider is switched on, not whether a fix is available or
		// whether location permission is granted.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// 判断GPS是否打开
		boolean providerGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (providerGPS) {
			sixNum.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			gpsText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			gpsPassText.setTextColor(SkinManager.getInstance().getColor("text_color",R.color.text_color));
			gpsPassText.setText(R.string.pass_text);
			gpsPassText.setBackground(null);
			gpsPassText.setOnClickListener(null);
		} else {
			sixNum.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			gpsText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			gpsPassText.setTextColor(SkinManager.getInstance().getColor("tip_text_color",R.color.tip_text_color));
			gpsPassText.setText(R.string.hit_text);
			gpsPassText.setBackground(SkinManager.getInstance().getDrawable("check_hit_bg",R.drawable.check_hit_bg));
			gpsPassText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(getString(R.string.gps_dialog_text));
				}
			});
		}
	}

	/**
	 * Builds a dialog titled with the same hint string the failing rows show, carrying the
	 * check-specific message passed in.
	 */
	private void showDialog(String string){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.hit_text));
		dialog.setMessage(string);
		dialog.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
			// Does nothing itself; tapping a positive button on an AlertDialog closes the dialog
			// anyway.
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	/**
	 * 去设置开启权限
	 *
	 */
	private void openPermission(){
		// 判断手机型号
		// oppo 手机跳转
		if(mobileType.equalsIgnoreCase("OPPO") || mobileType.equals("oppo")
				|| mobileType.equals("Oppo")){
			// For the first manufacturer group the intent is built here: on API 9 and above it
			// opens this app's details page in settings via a package URI, while the API 8 and
			// below branch names the settings app's installed-app details class directly.
			Intent intent = new Intent();

			// Set before the version branch, so it applies whichever action is chosen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 判断版本
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
			} else if (Build.VERSION.SDK_INT <= 8) {
				intent.setAction(Intent.ACTION_VIEW);

				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName",
						getPackageName());
			}
			// startActivity throws when no activity matches the intent; the exception is only
			// printed, and the row stays as it was.
			try{
				startActivity(intent);
			}catch (Exception e){
				e.printStackTrace();
			}
			// vivo 手机跳转
		}else if(mobileType.equalsIgnoreCase("vivo") || mobileType.equals("VIVO")
				|| mobileType.equals("Vivo")){
			// Same intent construction as the previous branch; only the matched manufacturer
			// spellings differ.
			Intent intent = new Intent();

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 判断版本
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
			} else if (Build.VERSION.SDK_INT <= 8) {
				intent.setAction(Intent.ACTION_VIEW);

				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName",
						getPackageName());
			}
			try{
				startActivity(intent);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// 以下是小米手机的跳转地址
		else if (mobileType.equals("xiaomi") || mobileType.equals("XIAOMI")
				|| mobileType.equals("Xiaomi")) {
			// The remaining groups delegate to MyUtils helpers; a manufacturer string that matches
			// none of the listed spellings falls through every branch, so the tap has no visible
			// effect.
			MyUtils.gotoMiuiPermission(CheckSensorActivity.this);
		}
		// 以下是魅族手机的跳转地址
		else if (mobileType.equalsIgnoreCase("meizu")) {
			MyUtils.gotoMeizuPermission(CheckSensorActivity.this);
		}
		// 以下是华为/荣耀手机的跳转地址
		else if (mobileType.equals("Honor") || mobileType.equals("HUAWEI")
				|| mobileType.equals("huawei") || mobileType.equals("Huawei")) {
			MyUtils.gotoHuaweiPermission(CheckSensorActivity.this);
		}
		// 以下是谷歌手机的跳转地址
		else if (mobileType.equals("google") || mobileType.equals("GOOGLE")
				|| mobileType.equals("Google")) {
			// Unlike the first two branches, this call has no try/catch, so an exception from
			// startActivity here is not caught in this method.
			startActivity(MyUtils.getAppDetailSettingIntent(CheckSensorActivity.this));
		}
		// 以下是三星手机的跳转地址
		else if (mobileType.equals("samsung") || mobileType.equals("SAMSUNG")
				|| mobileType.equals("Samsung")) {
			startActivity(MyUtils.getAppDetailSettingIntent(CheckSensorActivity.this));
		}
	}

	@Override
	public void onBackPressed() {
		// Same exit animation as the back arrow in initUI.
		finish();
		CheckSensorActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}
}
