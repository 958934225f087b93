/*
 * Reads and writes IBinder values in a Bundle on every API level. From API 18 it calls the public
 * getBinder and putBinder. Below 18 a static initializer looks up Bundle's getIBinder and
 * putIBinder through reflection and invokes those. If a lookup or invocation fails, reads return
 * null and writes do nothing.
 */
package com.taltedex.compass.compact;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * 针对低版本Android的Bundle的系统兼容类
 */

public class BundleCompat {

    /**
     * These stay null on API 18 and above, and also when the lookup fails.
     */
    public static Method getIBinder;
    public static Method putIBinder;

    static {
        if (Build.VERSION.SDK_INT < 18) {
            try {
                getIBinder = Bundle.class.getDeclaredMethod("getIBinder", String.class);
            } catch (NoSuchMethodException e) {
            }

            try {
                putIBinder = Bundle.class.getDeclaredMethod("putIBinder", String.class, IBinder.class);
            } catch (NoSuchMethodException e) {
            }
        }
    }

    /**
     * Returns null when no reflective method is available or the invocation throws.
     */
    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 18) {
            return bundle.getBinder(key);
        }
        if (getIBinder != null) {
            try {
                return (android.os.IBinder) getIBinder.invoke(bundle, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Below API 18 with no method found, the value is silently not stored.
     */
    public static void putBinder(Bundle bundle, String key, IBinder value) {
        if (Build.VERSION.SDK_INT >= 18) {
            bundle.putBinder(key, value);
        } else if (putIBinder != null) {
            try {
                putIBinder.invoke(bundle, key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
