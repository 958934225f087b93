/*
 * Shares named SharedPreferences files with other processes. A client calls call() with
 * METHOD_GET_MANAGER and a file name, and gets back a Bundle that holds, under BINDER_KEY, a
 * binder for that file's SettingsManager. The client then reads and writes through that binder,
 * and each write is committed before the binder call returns. The provider keeps one manager per
 * name for its lifetime, so repeat calls for a name hand out the same binder. The table-style
 * operations are not used and return null or 0.
 */
package com.taltedex.compass.step.plus.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltedex.compass.compact.BundleCompat;
import com.taltedex.compass.lib.ISettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 跨进程的设置存储：call(METHOD_GET_MANAGER, 名称) 返回的 Bundle 里带着该名称
 * SharedPreferences 的 ISettingsManager 接口（BINDER_KEY）
 */
public class SettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.taltedex.compass.step.plus.preferences";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String METHOD_GET_MANAGER = "getSettingsManager";
    public static final String BINDER_KEY = "settings_manager";

    /**
     * One manager per preferences name, created on first request. It is guarded by its own lock
     * because call() runs on binder threads that can arrive together.
     */
    public final Map<String, SettingsManager> managers = new HashMap<>();

    @Override
    public boolean onCreate() {
        // Nothing is set up here; managers are built lazily in call().
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_MANAGER.equals(method)) {
            // Any other method goes to the ContentProvider default, which returns null.
            return super.call(method, arg, extras);
        }
        SettingsManager manager;
        // Lookup and creation happen under one lock, so two simultaneous first requests for the
        // same name cannot each create and store a manager.
        synchronized (managers) {
            manager = managers.get(arg);
            if (manager == null) {
                manager = new SettingsManager(getContext().getSharedPreferences(arg, Context.MODE_PRIVATE));
                managers.put(arg, manager);
            }
        }
        Bundle bundle = new Bundle();
        // The manager is a Binder stub, so putting it in the Bundle gives the caller's process a
        // proxy whose calls run here.
        BundleCompat.putBinder(bundle, BINDER_KEY, manager);
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves only call(); queries and the other table operations do nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * ISettingsManager over one SharedPreferences file. String lists are kept as string sets.
     */
    public static class SettingsManager extends ISettingsManager.Stub {

        /**
         * The preferences file this manager reads and writes. It is shared by every client that
         * asked for the same name.
         */
        public SharedPreferences pref;

        public SettingsManager(SharedPreferences pref) {
            this.pref = pref;
        }

        @Override
        public void clear(String key) {
            // Writes use commit(), which finishes writing before returning, so the change is
            // stored by the time the client's binder call comes back.
            pref.edit().remove(key).commit();
        }

        @Override
        public void clearAll() {
            pref.edit().clear().commit();
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return pref.getBoolean(key, defaultValue);
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return pref.getFloat(key, defaultValue);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return pref.getInt(key, defaultValue);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return pref.getLong(key, defaultValue);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return pref.getString(key, defaultValue);
        }

        @Override
        public List<String> getStringArrayList(String key, List<String> defaultValue) {
            // Lists are stored as string sets. A missing key gives defaultValue, and an existing
            // one comes back as a new list built from the set.
            Set<String> set = pref.getStringSet(key, null);
            return set == null ? defaultValue : new ArrayList<>(set);
        }

        @Override
        public boolean hasKey(String key) {
            return pref.contains(key);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            pref.edit().putBoolean(key, value).commit();
        }

        @Override
        public void putFloat(String key, float value) {
            pref.edit().putFloat(key, value).commit();
        }

        @Override
        public void putInt(String key, int value) {
            pref.edit().putInt(key, value).commit();
        }

        @Override
        public void putLong(String key, long value) {
            pref.edit().putLong(key, value).commit();
        }

        @Override
        public void putString(String key, String value) {
            pref.edit().putString(key, value).commit();
        }

        @Override
        public void putStringArrayList(String key, List<String> value) {
            // The list goes into a LinkedHashSet, so duplicates are dropped: [a, b, a] is stored
            // as {a, b}. A null list is passed on as null.
            pref.edit().putStringSet(key, value == null ? null : new LinkedHashSet<>(value)).commit();
        }

        @Override
        public Bundle getAll() {
            // Copies every entry into a Bundle by its stored type so it can cross the binder.
            // String sets become string array lists, matching getStringArrayList, and values of
            // any other type are left out.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Set) {
                    bundle.putStringArrayList(key, new ArrayList<>((Set<String>) value));
                }
            }
            return bundle;
        }

        @Override
        public List<String> getKeys() {
            // A copy of the current key set, so the caller's list does not change with later
            // writes.
            return new ArrayList<>(pref.getAll().keySet());
        }
    }
}
