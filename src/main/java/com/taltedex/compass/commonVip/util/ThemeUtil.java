/*
 * Small helpers for the VIP screens: two-decimal number formatting, reading the app's version
 * name, and a refresh of the signed-in user's account info that only acts when the token has
 * expired.
 */
package com.taltedex.compass.commonVip.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.R;

import java.text.DecimalFormat;

public class ThemeUtil {

    /**
     * @param baseValue 要格式化的数值
     * @return 保留两位小数的字符串
     */
    public static String getDecimalOfTwo(float baseValue) {
        // The pattern 0.00 always prints two decimals and at least one integer digit, e.g. 19.9f
        // gives 19.90 and 0.5f gives 0.50. Rounding uses DecimalFormat's default half-even mode,
        // and the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(baseValue);
    }

    /**
     * 返回版本名
     *
     * @return 当前版本名
     */
    public static String getVersionName(Context context) {
        // Returned unchanged when the package lookup fails; otherwise the manifest's versionName
        // is returned.
        String versionName = "unknown";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 同步Vip信息
     */
    public static void toSyncVipInfo(final Context context) {
        // Without a stored account no request is made.
        if (!MyAccountManager.hasAccount(context)) {
            return;
        }
        final MyAccountManager accountManager = new MyAccountManager(context);
        // Success and plain failure are ignored, so the call only refreshes stored account data
        // and reacts to an expired token.
        accountManager.getUserInfo(new MenberInfoResultListener() {
            @Override
            public void onSuccess(AccountEntity account) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onTokenExpired() {

                // An expired token opens a relogin dialog built from context, so context has to be
                // able to host a dialog. Both buttons log out and send the logout broadcast, and
                // only OK also starts LoginActivity.
                final CustomDialog customDialog = new CustomDialog.Builder(context).setTitle("提示")
                        .setMessage(context.getResources().getString(R.string.relogin))
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        accountManager.logoutAccount();
                                        context.sendBroadcast(new Intent("doudou.action.account.logout"));
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        accountManager.logoutAccount();
                                        context.sendBroadcast(new Intent("doudou.action.account.logout"));
                                    }
                                })
                        .create();
                customDialog.show();
            }
        });
    }

}
