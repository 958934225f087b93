// Stand-in for the Pangle ad SDK entry point. Init and start always succeed; the ad manager it
// hands out answers every ad load with a "no fill" error (no ad server is reachable here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public static final int ERROR_NO_FILL = 20001;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new NoFillAdNative();
            }
        };
    }

    public static void start(Callback callback) {
        if (callback != null) {
            callback.success();
        }
    }

    /** null until {@link #init} ran. */
    public static TTAdManager getAdManager() {
        return adManager;
    }

    private static class NoFillAdNative implements TTAdNative {
        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_FILL, "no ad fill");
                }
            });
        }
    }
}
