/*
 * Settings screen with four on/off image switches backed by Preferences. Each tap flips one stored
 * value and broadcasts the action that belongs to that setting, so other screens can react. Every
 * switch is then redrawn from the stored values.
 */
package com.taltedex.compass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltedex.compass.Preferences;
import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;

/**
 * 设置：指针模式、经纬度格式、持续更新位置
 */
public class NewSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast actions; the compass-run and point-south switches both send COMPASS_RUN.
     */
    public static final String COMPASS_RUN = "compass_run";
    public static final String LATLON_STATE = "com.taltedex.compass.latlon.state";
    public static final String AUTO_UPDATE_INFO = "com.taltedex.compass.autoUpate.info";

    public Preferences pref;

    public ImageView compassRunBt;   // 指针转动
    public ImageView pointSouthBt;   // 指南模式
    public ImageView latlonBt;       // 十进制经纬度
    public ImageView autoUpdateBt;   // 持续更新位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_setting_layout);
        pref = new Preferences(this);

        compassRunBt = (ImageView) findViewById(R.id.compass_run_bt);
        pointSouthBt = (ImageView) findViewById(R.id.point_south_bt);
        latlonBt = (ImageView) findViewById(R.id.latlon_bt);
        autoUpdateBt = (ImageView) findViewById(R.id.auto_update_bt);
        compassRunBt.setOnClickListener(this);
        pointSouthBt.setOnClickListener(this);
        latlonBt.setOnClickListener(this);
        autoUpdateBt.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compass_run_bt:
                // 指针转动与指南模式只能开一个
                pref.setCompassRun(!pref.isCompassRun());
                // Only turning one mode on clears the other; turning one off changes nothing else.
                // After these taps both may be off, but they are never both on.
                if (pref.isCompassRun()) {
                    pref.setPointSouth(false);
                }
                // Sent only after both preferences are written, so a receiver that reads them sees
                // the final pair.
                sendBroadcast(new Intent(COMPASS_RUN));
                break;
            case R.id.point_south_bt:
                pref.setPointSouth(!pref.isPointSouth());
                if (pref.isPointSouth()) {
                    pref.setCompassRun(false);
                }
                sendBroadcast(new Intent(COMPASS_RUN));
                break;
            case R.id.latlon_bt:
                pref.setLatlon(!pref.getLatlon());
                sendBroadcast(new Intent(LATLON_STATE));
                break;
            case R.id.auto_update_bt:
                pref.setAutoUpdateInfo(!pref.isAutoUpdateInfo());
                sendBroadcast(new Intent(AUTO_UPDATE_INFO));
                break;
            case R.id.back:
                onBackPressed();
                // return instead of break skips updateUI, since the screen is closing.
                return;
        }
        // Redraws all four switches, not just the tapped one, because a single tap can also change
        // the other mode.
        updateUI();
    }

    public void updateUI() {
        setSwitch(compassRunBt, pref.isCompassRun());
        setSwitch(pointSouthBt, pref.isPointSouth());
        setSwitch(latlonBt, pref.getLatlon());
        setSwitch(autoUpdateBt, pref.isAutoUpdateInfo());
    }

    private void setSwitch(ImageView view, boolean open) {
        if (open) {
            // The drawable comes from SkinManager by name, with the bundled resource id passed
            // alongside.
            view.setImageDrawable(SkinManager.getInstance().getDrawable("switch_open", R.drawable.switch_open));
        } else {
            view.setImageDrawable(SkinManager.getInstance().getDrawable("switch_close", R.drawable.switch_close));
        }
        // The selected state mirrors the switch value for any state-based styling.
        view.setSelected(open);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
