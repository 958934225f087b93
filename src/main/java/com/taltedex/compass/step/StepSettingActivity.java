/*
 * Lets the user set a daily step target and a reminder time and switch it on or off. Stored values
 * are read from StepPreferences into the pickers, ruler and switch. Listeners keep the hour, min,
 * stepNum and isOpen fields current, and the save button writes them back, schedules or cancels
 * the alarm through StepAlarmNotify, and closes with RESULT_OK.
 */
package com.taltedex.compass.step;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class StepSettingActivity extends BaseActivity {

    public static final String TALTEDEX_ACTION_SHOW_NOTIFY = "com.taltedex.compass.show.step.notify";

    public StepPreferences stepPreferences;
    public StringScrollPicker hourPicker; // 小时
    public StringScrollPicker minPicker;

    public TextView back; // 返回
    public TextView save; // 保存
    public TextView stepNumText;

    public RulerView rulerView;
    public ImageView switchBt;

    public List<String> hours = new ArrayList<String>();
    public List<String> mins = new ArrayList<String>();

    /**
     * These defaults are overwritten in initData by the stored alarm time.
     */
    public int hour = 8; // 小时
    public int min = 0; // 分钟

    public int stepNum;

    public boolean isOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.step_setting_layout);

        // Must be created before initData, which reads every stored value from it.
        stepPreferences = new StepPreferences(this);

        // Views have to be found before initData gives them data and listeners.
        initUI();

        initData();

    }

    private void initUI() {

        switchBt = (ImageView) this.findViewById(R.id.switch_bt);
        save = (TextView) this.findViewById(R.id.save);
        rulerView = (RulerView) this.findViewById(R.id.rulerview);
        hourPicker = (StringScrollPicker) this.findViewById(R.id.hour);
        minPicker = (StringScrollPicker) this.findViewById(R.id.min);
        stepNumText = (TextView) this.findViewById(R.id.step_num);
        // Back closes the screen without storing the target or the time, so the result stays at
        // the activity default rather than RESULT_OK.
        back = (TextView) this.findViewById(R.id.back_bt);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StepSettingActivity.this.finish();
            }
        });

    }

    private void initData() {

        // Entries are zero-padded to two digits, for example 7 becomes "07", and added in order,
        // so a picker position equals its hour or minute value.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(String.valueOf(i));
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mins.add("0" + i);
            } else {
                mins.add(String.valueOf(i));
            }
        }

        // The alarm time is kept as minutes since midnight, so 510 splits into hour 8 and minute
        // 30.
        int timeInt = (int) stepPreferences.getAlarmTime();

        hour = timeInt / 60;
        min = timeInt % 60;

        hourPicker.setData(hours);
        // Selecting by position works only because position and value match in the lists built
        // above.
        hourPicker.setSelectedPosition(hour);
        hourPicker.setColor(SkinManager.getInstance().getColor("hour_picker_color", R.color.hour_picker_color), SkinManager.getInstance().getColor("min_picker_color", R.color.min_picker_color));
        hourPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                hour = position;
            }
        });

        minPicker.setData(mins);
        minPicker.setSelectedPosition(min);
        minPicker.setColor(SkinManager.getInstance().getColor("hour_picker_color", R.color.hour_picker_color), SkinManager.getInstance().getColor("min_picker_color", R.color.min_picker_color));
        minPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                min = position;
            }
        });

        int num = stepPreferences.getTargetStepNum();
        stepNum = num;
        stepNumText.setText(String.valueOf(num));
        // The ruler starts at the stored target, and 3000, 50000 and 500 are passed as its
        // remaining settings.
        rulerView.setValue(stepNum, 3000.0F, 50000.0F, 500.0F);
        rulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The float from the ruler is truncated to a whole step count and mirrored into
                // the text label.
                stepNum = (int) value;
                stepNumText.setText(String.valueOf(stepNum));
            }
        });

        isOpen = stepPreferences.getOpenAlarm();
        if (isOpen) {
            switchBt.setBackground(SkinManager.getInstance().getDrawable("switch_open", R.drawable.switch_open));
        } else {
            switchBt.setBackground(SkinManager.getInstance().getDrawable("switch_close", R.drawable.switch_close));
        }
        switchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                // The toggle is written to preferences at once, so it sticks even if the user then
                // leaves by the back button, although the alarm is only scheduled or cancelled on
                // save.
                stepPreferences.setOpenAlarm(isOpen);
                if (isOpen) {
                    switchBt.setBackground(SkinManager.getInstance().getDrawable("switch_open", R.drawable.switch_open));
                } else {
                    switchBt.setBackground(SkinManager.getInstance().getDrawable("switch_close", R.drawable.switch_close));
                }
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepPreferences.setTargetStepNum(stepNum);
                // Stored back as minutes since midnight, so 8:30 is written as 510.
                stepPreferences.setAlarmTime(hour * 60 + min);
                stepPreferences.setOpenAlarm(isOpen);
                // The stored switch state decides whether the morning alarm is set or cancelled.
                if (isOpen) {
                    StepAlarmNotify.setMorningAlarm(StepSettingActivity.this);
                } else {
                    StepAlarmNotify.setCancleMorningAlarm(StepSettingActivity.this);
                }

                // Lets the calling screen tell that the settings were saved.
                StepSettingActivity.this.setResult(RESULT_OK);
                StepSettingActivity.this.finish();
            }
        });


    }

}
