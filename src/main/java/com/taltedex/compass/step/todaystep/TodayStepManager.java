/*
 * Starts the step service with isOpen set, unless counting has been turned off in the step
 * settings.
 */
package com.taltedex.compass.step.todaystep;

import android.app.Application;
import android.content.Intent;

import com.taltedex.compass.step.plus.preferences.SettingsPreference;

public class TodayStepManager {

    /**
     * 计步打开（"step" 设置里的 open_step，默认打开）时启动计步服务
     */
    public static void init(Application application) {
        if (!new SettingsPreference(application, "step").getBoolean("open_step", true)) {
            return;
        }
        Intent intent = new Intent(application, TodayStepService.class);
        // The service counts only when this is true; false keeps it running for queries only.
        intent.putExtra("isOpen", true);
        try {
            application.startService(intent);
        } catch (IllegalStateException e) {
            // 8.0 起应用在后台时不能启动服务；打开计步页时会再启动
            e.printStackTrace();
        }
    }
}
