/*
 * Each of the three views stands for the style at its array index. On open the stored index
 * selects one view; a tap stores the new index, reselects and broadcasts THEME_ACTION.
 */
package com.taltedex.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;

/**
 * 罗盘样式：选 0、1、2 三种样式，存入 "theme"，通知主界面换罗盘和水平仪
 */
public class SettingThemeActivity extends BaseActivity implements View.OnClickListener {

    public static final String THEME_ACTION = "com.taltedex.compass.main.AnotherBroadcastReceiver";

    /**
     * The array index is the stored style value, so the order theme_0, theme_1, theme_2 must be
     * kept.
     */
    public View[] themeViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_theme_layout);

        themeViews = new View[]{findViewById(R.id.theme_0), findViewById(R.id.theme_1), findViewById(R.id.theme_2)};
        for (View themeView : themeViews) {
            themeView.setOnClickListener(this);
        }
        findViewById(R.id.back).setOnClickListener(this);

        // Defaults to 0 when nothing is stored; a stored value outside 0 to 2 would leave every
        // view unselected.
        updateUI(getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        for (int i = 0; i < themeViews.length; i++) {
            if (themeViews[i] == v) {
                SharedPreferences.Editor editor = getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
                editor.putInt("theme", i);
                // commit writes synchronously, so the new value is saved before the broadcast
                // below reaches receivers that read it.
                editor.commit();
                updateUI(i);
                sendBroadcast(new Intent(THEME_ACTION));
            }
        }
    }

    public void updateUI(int theme) {
        for (int i = 0; i < themeViews.length; i++) {
            // Exactly one view is selected when theme is 0, 1 or 2.
            themeViews[i].setSelected(i == theme);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
