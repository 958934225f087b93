/*
 * Calls a ContentProvider method across API levels. Below 17, call goes through
 * ContentResolver.call. On newer levels it acquires a ContentProviderClient, retrying while the
 * provider is not yet available, makes the call, and always releases the client afterwards. The
 * acquire helpers take the provider either as a Uri or as an authority name. From API 16 they use
 * unstable clients, and releaseQuietly closes the client with close from API 24 or release before
 * that.
 */
package com.taltedex.compass.compact;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * ContentProvider的版本兼容类
 */

public class ContentProviderCompat {

    /**
     * Returns null when no client can be acquired or the remote call throws RemoteException.
     */
    public static Bundle call(Context context, Uri uri, String method, String arg,
                              Bundle extras) {
        if (Build.VERSION.SDK_INT < 17) {
            //低版本
            return context.getContentResolver().call(uri, method, arg, extras);
        }
        Bundle bundle = null;
        ContentProviderClient contentProviderClient = crazyAcquireContentProvider(context, uri);
        if (contentProviderClient == null) {
            return null;
        }
        try {
            try {
                bundle = contentProviderClient.call(method, arg, extras);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } finally {
            // The release happens in finally, so the client is freed even when the call fails.
            releaseQuietly(contentProviderClient);
        }

        return bundle;
    }

    /**
     * 疯狂地去尝试,，当获取不到contentProvider
     */
    public static ContentProviderClient crazyAcquireContentProvider(Context context, Uri contentProviderUri) {
        // Makes one attempt plus up to five retries spaced 100 ms apart, which means at most six
        // attempts and about 500 ms of blocking on the calling thread. The result may still be
        // null.
        ContentProviderClient mContentProviderClient = acquireContentProviderClient(context, contentProviderUri);
        if (mContentProviderClient == null) {
            int retry = 0;
            while (retry < 5 && null == mContentProviderClient) {
                retry++;
                SystemClock.sleep(100);// 短暂等待使ContentProvider启动
                mContentProviderClient = acquireContentProviderClient(context, contentProviderUri);
            }
        }
        return mContentProviderClient;
    }

    public static ContentProviderClient acquireContentProviderClient(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 16) {
            // An unstable client lets the caller survive the provider's process dying instead of
            // being killed along with it.
            return context.getContentResolver().acquireUnstableContentProviderClient(uri);
        } else {
            //低版本
            return context.getContentResolver().acquireContentProviderClient(uri);
        }
    }

    /**
     * 疯狂地去尝试,，当获取不到contentProvider
     */
    public static ContentProviderClient crazyAcquireContentProvider(Context context, String name) {
        // Same retry policy as the Uri overload: at most six attempts, with about 500 ms of
        // sleeping in total.
        ContentProviderClient mContentProviderClient = acquireContentProviderClient(context, name);
        if (mContentProviderClient == null) {
            int retry = 0;
            while (retry < 5 && null == mContentProviderClient) {
                retry++;
                SystemClock.sleep(100);// 短暂等待使ContentProvider启动
                mContentProviderClient = acquireContentProviderClient(context, name);
            }
        }
        return mContentProviderClient;
    }

    public static ContentProviderClient acquireContentProviderClient(Context context, String name) {
        if (Build.VERSION.SDK_INT >= 16) {
            return context.getContentResolver().acquireUnstableContentProviderClient(name);
        } else {
            // 低版本
            return context.getContentResolver().acquireContentProviderClient(name);
        }
    }

    /**
     * Accepts null, and any exception thrown while releasing is ignored.
     */
    public static void releaseQuietly(ContentProviderClient provider) {
        if (provider == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                provider.close();
            } else {
                provider.release();
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
