/*
 * Reports ad events to a server URL. postThread builds a form body from the event, time, flag,
 * package name and encoded channel, then sends it on a new thread for each call. Failures are only
 * printed.
 */
package com.taltedex.compass.utils;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自家广告的事件上报（展示 dis、点击 cli、下载完成 down、安装 ins）
 */
public class AdvertiseUtil {

    /**
     * 在后台线程把事件 POST 到广告数据里的 eventUrl；flag 随事件一起上报
     */
    public static void postThread(final Context context, final String event, final String eventUrl,
                                  final long time, final int flag) {
        // With a null or empty URL nothing is sent and no thread starts.
        if (eventUrl == null || eventUrl.length() == 0) {
            return;
        }
        // The thread keeps only the application context, so the caller's activity is not held
        // while the request runs.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Only source goes through MyUtils.toEncode; the other values are joined as
                    // they are.
                    String body = "event=" + event
                            + "&time=" + time
                            + "&flag=" + flag
                            + "&apkname=" + appContext.getPackageName()
                            + "&source=" + MyUtils.toEncode(MyUtils.getAppChannel(appContext));
                    conn = (HttpURLConnection) new URL(eventUrl).openConnection();
                    // Ten seconds each for connecting and reading.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Reading the response code makes HttpURLConnection complete the request
                    // before disconnect. The code itself is not checked.
                    conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
