/*
 * Two dialogs around visitor mode, both stored through CompassPreferences.setVisitorMode.
 * showVisitorModeDialog follows a refused user agreement: entering sets the flag and calls the
 * listener, while exiting finishes the activity. showVisitorDialog clears the flag and restarts at
 * StartActivity in a fresh task.
 */
package com.taltedex.compass.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.taltedex.compass.R;
import com.taltedex.compass.StartActivity;
import com.taltedex.compass.preferences.CompassPreferences;
import com.teltenex.accounts.view.CustomDialog;

/**
 * 游客模式：拒绝用户协议后可以只浏览指南针；其他功能需要退出游客模式并同意协议。
 */
public class AgreementUtils {

    /**
     * 游客模式下点击其他功能：提示退出游客模式，确认后回到启动页重新显示用户协议
     */
    public static void showVisitorDialog(final Context context) {
        // Cancel has no listener, so it only closes the dialog and nothing changes.
        new CustomDialog.Builder(context)
                .setTitle(context.getString(R.string.visitor_title))
                .setMessage(context.getString(R.string.visitor_leave_message))
                .setPositiveButton(R.string.visitor_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before StartActivity is launched, so the flag is already off
                        // when it runs.
                        new CompassPreferences(context).setVisitorMode(false);
                        Intent intent = new Intent(context, StartActivity.class);
                        // NEW_TASK is needed because context may not be an Activity. CLEAR_TASK
                        // drops every activity in the task, so Back can't return to the visitor
                        // screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .create().show();
    }

    /**
     * 拒绝用户协议后：提供游客模式，确认后记下游客模式并进入应用，否则退出
     */
    public static void showVisitorModeDialog(final Activity activity, final StartActivity.UserProtocolListener listener) {
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setTitle(activity.getString(R.string.visitor_title))
                .setMessage(activity.getString(R.string.visitor_enter_message))
                .setPositiveButton(R.string.visitor_enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new CompassPreferences(activity).setVisitorMode(true);
                        // listener may be null; the flag is saved either way.
                        if (listener != null) {
                            listener.onEnterApp();
                        }
                    }
                })
                .setNegativeButton(R.string.visitor_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
        // Not cancelable, so Back or an outside tap can't close it and one of the two buttons must
        // be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }
}
