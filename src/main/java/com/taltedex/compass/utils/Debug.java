/*
 * Reports whether the running app was built debuggable by testing the FLAG_DEBUGGABLE bit in the
 * activity's application info.
 */
package com.taltedex.compass.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

/**
 * 调试版判断
 */
public class Debug {

    /**
     * 应用是否为可调试（debug）版
     */
    public static boolean idDebug(Activity activity) {
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
