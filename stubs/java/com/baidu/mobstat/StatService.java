// Stand-in for Baidu Mobile Stat's StatService: analytics calls are accepted and nothing is recorded
// or sent.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Each static call returns at once, whatever its context, ids or flags.
 */
public class StatService {

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void enableAppList(Context context, boolean enable) {
    }

    public static void setOaid(Context context, String oaid) {
    }

    public static void browseMode(boolean browseMode) {
    }
}
