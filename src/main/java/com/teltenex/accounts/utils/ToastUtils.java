/*
 * Shows toasts through one static Toast, so each new toast cancels the one before it and rapid
 * calls replace each other instead of queueing. The resource-id overloads resolve the text through
 * the application context when there is one. showNonUIToast posts the call to the main looper so
 * it can be used from background threads.
 */
package com.teltenex.accounts.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static Toast mToast;

    public static void showNonUIToast(final Context context, final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, resId, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String string) {
        showToast(context, string, Toast.LENGTH_SHORT);
    }


    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // When an application context exists, both the text lookup and the Toast kept in the
        // static field use it instead of the caller's context.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            showToast(context, context.getString(resId), duration);
        } else {
            showToast(appContext, appContext.getString(resId), duration);
        }
    }

    /**
     * Unlike the resource-id overload, this one does not check context for null and does not
     * switch threads.
     */
    public static void showToast(Context context, String string, int duration) {
        // Cancelling first makes the new text appear at once instead of after the previous toast's
        // duration.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(context, string, duration);
        mToast.show();
    }

}
