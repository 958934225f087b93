package com.taltedex.compass.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 计步提醒的闹钟广播：显示提醒通知（通知里再定下一天的闹钟）
 */
public class StepReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StepSettingActivity.TALTEDEX_ACTION_SHOW_NOTIFY.equals(intent.getAction())) {
            StepAlarmNotify.showNotify(context);
        }
    }
}
