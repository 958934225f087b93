/*
 * Answers whether the device has network access and whether the active network is Wi-Fi or mobile,
 * by reading the active NetworkInfo from ConnectivityManager. Every method returns false when the
 * service or an active network is missing.
 */
package com.teltenex.accounts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkControl {

    public static boolean getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Reports availability, not connection, so unlike the type checks below this can
                // be true while a connection is still being set up.
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 当前使用的网络是否为 WiFi
     */
    public static boolean isWifi(Context context) {
        return isActiveType(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * WiFi 是否已连接（当前网络为已连接的 WiFi）
     */
    public static boolean isWifiConnected(Context context) {
        return isActiveType(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 移动数据是否已连接（当前网络为已连接的移动网络）
     */
    public static boolean isMobileConnected(Context context) {
        return isActiveType(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isActiveType(Context context, int type) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // All three conditions must hold, so a Wi-Fi network that is available but not yet
            // connected yields false.
            return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == type;
        }
        return false;
    }
}
