/*
 * Tells listeners when the app as a whole moves between foreground and background by counting
 * started activities. init registers one instance per Application, and get returns it (null before
 * init). onActivityStarted and onActivityStopped change the count, and listeners fire only when it
 * goes from 0 to 1 or from 1 to 0. The other lifecycle callbacks do nothing.
 */
package com.teltenex.accounts.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前后台切换监听：第一个Activity开始时进入前台，最后一个Activity停止时进入后台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public static ForegroundCallbacks instance;

    public Application application;

    public int startedCount = 0;
    /**
     * Copy-on-write lets a listener be added while a notification loop is running.
     */
    public List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static ForegroundCallbacks init(Application application) {
        // A new instance is made only for a different Application, so repeated init calls with the
        // same one don't register twice.
        if (instance == null || instance.application != application) {
            instance = new ForegroundCallbacks();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Switching activities raises no callback: the new activity starts (count 2) before the
        // old one stops (back to 1).
        if (startedCount == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 when a stop arrives whose start came before registration.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
