/*
 * Stores a payment-callback flag and a result string in one app-wide SharedPreferences file,
 * created lazily and shared through a static field. Writers use apply, so values are written to
 * disk asynchronously while later reads in the same process see them at once.
 */
package com.taltedex.compass.commonVip.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PaySharePreference {

    public static SharedPreferences preference = null;
    public static final String PREFERENCE_NAME = "dou_dou_to_pay";

    public static SharedPreferences getInstance(Context context){
        if (preference == null){
            synchronized (PaySharePreference.class){
                if (preference == null){
                    // Uses the application context so the cached instance does not hold on to an
                    // Activity; mode 0 is MODE_PRIVATE.
                    preference = context.getApplicationContext()
                            .getSharedPreferences(PREFERENCE_NAME, 0);
                }
            }
        }

        return preference;
    }

    /** 支付回调标志 */
    public static final String PAY_CALLBACK_FLAG = "pay_callback_flag";
    /** 支付回调结果 */
    public static final String PAY_CALLBACK_RESULT = "pay_callback_result";

    public static void putPayCallbackFlag(Context context,boolean flag){
        getInstance(context).edit().putBoolean(PAY_CALLBACK_FLAG,flag).apply();
    }

    public static boolean getPayCallbackFlag(Context context){

        // Defaults to false when the flag was never written.
        return getInstance(context).getBoolean(PAY_CALLBACK_FLAG,false);
    }

    public static void putPayCallbackResult(Context context,String result){
        getInstance(context).edit().putString(PAY_CALLBACK_RESULT,result).apply();
    }

    public static String getPayCallbackResult(Context context){

        // Returns an empty string when no result has been stored.
        return getInstance(context).getString(PAY_CALLBACK_RESULT,"");
    }

}
