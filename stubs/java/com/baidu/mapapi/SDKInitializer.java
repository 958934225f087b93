// Stand-in for the Baidu map SDK's SDKInitializer: loads no engine; it only keeps the
// application context (for resources and the host's Geocoder).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static void setCoordType(CoordType type) {
    }

    /** The context given at initialisation, else the running application (used by the stand-ins). */
    public static Context getContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return sContext;
    }
}
