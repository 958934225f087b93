/*
 * Runs as a foreground service that queues download requests arriving by broadcast and hands them
 * one at a time to DownLoadService. onCreate posts the foreground notification, and onStartCommand
 * registers DownLoadManagerReceiver once. The receiver keeps urls, pos, notificationIds and
 * taskIds as parallel lists, and index 0 is the entry being downloaded. Completion and stop
 * broadcasts drop the head and start the next entry, and a stop with an empty queue shuts down
 * both services. Static helpers name cached APK files by URL digest plus today's date, look them
 * up, and delete files from other days.
 */
package com.taltedex.compass.Recommend_zz.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.taltedex.compass.App;
import com.taltedex.compass.Manifest;
import com.taltedex.compass.R;
import com.taltedex.compass.Recommend_zz.Constant;
import com.taltedex.compass.utils.MD5;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownLoadManagerService extends Service {
    /**
     * A sender of this action supplies downloadUrl, and may add position, autoDownload and task_id
     * extras.
     */
    public static final String BROADCAST_ACTION_DOWNLOAD_URL = "DouDouDownloadUrl.com.taltedex.compass";
    public static final String BROADCAST_ACTION_DOWNLOAD_RETRY = "DouDouRetryUrl.com.doudou.flashlight";
    /**
     * Sent with a downloadUrl to cancel it; the position extra is used when that URL is not
     * queued.
     */
    public static final String BROADCAST_ACTION_REMOVE_URL = "DouDouDownloadUrl.com.doudoucompass.remove";

    /**
     * Static, so the queue outlives a service instance until onStartCommand rebuilds it; URLs are
     * kept in arrival order without duplicates.
     */
    public static List<String> urls;
    /**
     * Set from the most recent request that carries the extra, and passed to every download
     * started afterwards.
     */
    public static boolean autoDownload;
    /**
     * Parallel to urls: entry i here and in pos belongs to urls entry i; taskIds only gets entries
     * from requests that carried task_id.
     */
    public List<Integer> notificationIds;
    public List<Integer> pos;
    public List<String> taskIds;

    public NotificationManager notificationManager;
    public DownLoadManagerReceiver mDownLoadManagerReceiver;
    /**
     * Incremented before each use, so the first queued request gets notification ID 1.
     */
    public int nowId = 0;
    /**
     * True while the head entry has been handed to DownLoadService and no completion or stop has
     * arrived yet.
     */
    public boolean isRunning;
    /**
     * One Intent reused for every start of DownLoadService; each start overwrites its extras with
     * the head entry's values.
     */
    public Intent service;

    public static String CHANNEL_ID = "com.taltedex.compass.server";
    public static String CHANNEL_NAME = "豆豆指南针";

    /**
     * Shared by this service's foreground notification and GrayInnerService's, so both post into
     * the same notification slot.
     */
    public static final int ID = 0x234;

    /** Context.RECEIVER_NOT_EXPORTED, available from API 33 */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        service = new Intent(DownLoadManagerService.this, DownLoadService.class);
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // On API 26 and up the channel must exist before startForeground posts a notification on
        // it, so it is created first.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);//IMPORTANCE_LOW 也没有声音
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null, null);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//锁屏显示通知

            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.icon);

            builder.setContentTitle(getString(R.string.doudou_download_tip));

            Notification notification = builder.build();

            startForeground(ID, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(DownLoadManagerService.this, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            Notification notification = builder.build();
            startForeground(ID, notification);
            // Below API 26 GrayInnerService is started as well; it posts and then cancels a
            // notification under the same ID.
            startService(new Intent(this, DownLoadManagerService.GrayInnerService.class));
        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs only on the first start or after onDestroy cleared the receiver; it then empties
        // every queue, including the static urls, and registers the receiver once so repeated
        // starts don't stack receivers.
        if (urls == null || mDownLoadManagerReceiver == null) {
            urls = new ArrayList<>();
            pos = new ArrayList<>();
            notificationIds = new ArrayList<>();
            taskIds = new ArrayList<>();
            mDownLoadManagerReceiver = new DownLoadManagerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BROADCAST_ACTION_DOWNLOAD_URL);
            filter.addAction("DouDouDownloadComplete.com.taltedex.compass");
            filter.addAction(DownLoadManagerService.BROADCAST_ACTION_REMOVE_URL);
            filter.addAction("DouDouDownloadComplete.doudoucompass.stop.download");
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and up the receiver is registered not exported, so only this app's
                // broadcasts reach it; earlier versions instead require the sender to hold
                // DOWNLOAD_BROADCAST.
                registerReceiver(mDownLoadManagerReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                registerReceiver(mDownLoadManagerReceiver, filter, Manifest.permission.DOWNLOAD_BROADCAST, null);
            }
        }
        return Service.START_STICKY;   //服务被系统杀死后会重新创建
    }

    /**
     * 显示进度的通知
     *
     * @param context
     * @param url
     * @param notificationId
     */
    public void showNotificationProgress(Context context, String url, int notificationId) {
        // Draws a queued-but-waiting state: a determinate bar at 0 of 100 with waiting text, keyed
        // by the entry's own notification ID so queued entries don't replace each other.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        contentView.setProgressBar(R.id.pb, 100, 0, false);
        contentView.setTextViewText(R.id.tv_message, getString(R.string.download_wait) + "...");
        contentView.setTextViewText(R.id.bt, getString(R.string.download_wait_ing));
        contentView.setImageViewResource(R.id.iv, R.mipmap.icon);
        contentView.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou_ing) + "...");
        Notification mNotificationCompat = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationCompat = new Notification.Builder(DownLoadManagerService.this, CHANNEL_ID)
                    .setChannelId(CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setCustomContentView(contentView)
                    .setTicker("" + getString(R.string.download_wait) + "...")
                    .build();

        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setOngoing(true);
            mBuilder.setSmallIcon(R.mipmap.icon);
            mBuilder.setContent(contentView);
            mBuilder.setTicker("" + getString(R.string.download_wait) + "...");
            mNotificationCompat = mBuilder.build();
        }
        // Together with setOngoing this keeps the user from clearing it; it goes away when a
        // remove or stop broadcast cancels its ID.
        mNotificationCompat.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, mNotificationCompat);
    }

    @Override
    public void onDestroy() {
        // Nulling the receiver makes the next onStartCommand rebuild the queues and register
        // again.
        if (mDownLoadManagerReceiver != null) {
            unregisterReceiver(this.mDownLoadManagerReceiver);
            mDownLoadManagerReceiver = null;
        }
    }

    public class DownLoadManagerReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //是下载的意图
            if (BROADCAST_ACTION_DOWNLOAD_URL.equals(action)) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                // A URL already queued, including the one being downloaded, is ignored.
                if (urls.contains(downloadUrl)) {
                    return;
                }
                urls.add(downloadUrl);
                // Defaults to 10 when the sender gave no position.
                int position = intent.getIntExtra("position", 10);
                pos.add(position);
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }
                if (intent.hasExtra("task_id")) {
                    String task_id = intent.getStringExtra("task_id");
                    taskIds.add(task_id);
                }
                nowId += 1;
                notificationIds.add(nowId);
                //如果没有在下载，则直接启动下载的service
                if (!isRunning) {
                    if (DownLoadService.isRunning) {
                        isRunning = true;
                        // Starts urls.get(0), the head, which is not the entry just added when
                        // earlier entries are still queued.
                        service.putExtra("downloadUrl", urls.get(0));
                        service.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                        service.putExtra("position", pos.get(0));
                        service.putExtra("autoDownload", autoDownload);
                        if (taskIds != null && taskIds.size() > 0) {
                            service.putExtra("task_id", taskIds.get(0));
                        }
                        DownLoadService.isRunning = true;
                        // API 26 and up needs startForegroundService to start a service that will
                        // run in the foreground.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(service);
                        } else {
                            startService(service);
                        }
                    } else {
                        showNotificationProgress(DownLoadManagerService.this, downloadUrl, nowId);
                    }
                } else {
                    showNotificationProgress(DownLoadManagerService.this, downloadUrl, nowId);
                }
            } else if ("DouDouDownloadComplete.com.taltedex.compass".equals(action)) {
                String stopService = intent.getStringExtra("stopService");
                // Any other stopService value leaves the queue unchanged.
                if ("false".equals(stopService) || "over".equals(stopService)) {//下载完成
                    // Index 0 is removed from every list together to keep them aligned; the
                    // finished entry's notification is not cancelled here.
                    urls.remove(0);
                    notificationIds.remove(0);
                    pos.remove(0);
                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                    isRunning = false;
                    // If entries remain, the next head is handed over at once, e.g. queue [A, B]
                    // becomes [B] and B starts.
                    if (urls != null && urls.size() > 0) {
                        isRunning = true;
                        service.putExtra("downloadUrl", urls.get(0));
                        service.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                        service.putExtra("position", pos.get(0));
                        service.putExtra("autoDownload", autoDownload);
                        if (taskIds != null && taskIds.size() > 0) {
                            service.putExtra("task_id", taskIds.get(0));
                        }
                        DownLoadService.isRunning = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(service);
                        } else {
                            startService(service);
                        }
                    }
                }
                //进行取消下载的命令请求
            } else if (BROADCAST_ACTION_REMOVE_URL.equals(action)) {
                if (urls != null && urls.size() > 0) {
                    String url = intent.getStringExtra("downloadUrl");
                    if (urls.contains(url)) {
                        // The head is not removed here; it stays queued until a completion or stop
                        // broadcast removes it.
                        if (urls.get(0).equals(url)) {
                            DownLoadService.isRunning = false; //点击取消时，改变状态以便notification显示取消就不需要等到正在下的那个下载完成了
                        } else {
                            // Removing the same index from each list keeps them aligned: with urls
                            // [A, B, C], cancelling C removes index 2 from urls, notificationIds
                            // and pos, cancels C's notification and broadcasts C's stored
                            // position.
                            int removeIndex = urls.indexOf(url);

                            urls.remove(removeIndex);
                            Integer id = notificationIds.remove(removeIndex);
                            notificationManager.cancel(id);
                            Integer position = pos.remove(removeIndex);
                            if (taskIds != null && taskIds.size() > removeIndex) {
                                taskIds.remove(removeIndex);
                            }
                            //发送广播取消下载
                            Intent cancelIntent = new Intent(Constant.DOWNLOAD_CANCEL);
                            cancelIntent.putExtra("position", position);
                            sendBroadcast(cancelIntent);
                        }
                    } else {
                        // URL not queued: the cancel broadcast uses the sender's position extra,
                        // defaulting to 0.
                        int position = intent.getIntExtra("position", 0);
                        Intent cancelIntent = new Intent(Constant.DOWNLOAD_CANCEL);
                        cancelIntent.putExtra("position", position);
                        sendBroadcast(cancelIntent);
                    }
                } else {
                    int position = intent.getIntExtra("position", 0);
                    Intent cancelIntent = new Intent(Constant.DOWNLOAD_CANCEL);
                    cancelIntent.putExtra("position", position);
                    sendBroadcast(cancelIntent);
                }
                //下载完成并进行停止的service的动作
            } else if ("DouDouDownloadComplete.doudoucompass.stop.download".equals(action)) {
                // Unlike the completion path, this also cancels the head's notification.
                if (urls != null && urls.size() > 0) {
                    urls.remove(0);
                    Integer id = notificationIds.remove(0);
                    notificationManager.cancel(id);
                    pos.remove(0);
                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                }
                isRunning = false;
                if (urls != null && urls.size() > 0) {
                    isRunning = true;
                    service.putExtra("downloadUrl", urls.get(0));
                    service.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    service.putExtra("position", pos.get(0));
                    service.putExtra("autoDownload", autoDownload);
                    if (taskIds != null && taskIds.size() > 0) {
                        service.putExtra("task_id", taskIds.get(0));
                    }
                    DownLoadService.isRunning = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(service);
                    } else {
                        startService(service);
                    }
                } else {
                    DownLoadService.isRunning = true;
                    // Shutdown runs off the receiver thread after 500 ms; a request queued in that
                    // window is seen by the recheck below and keeps both services alive.
                    App.threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Same lock as onReceive, so no request can be added between the empty
                            // check and stopSelf.
                            synchronized (DownLoadManagerReceiver.this) {
                                if (urls != null && urls.size() > 0) {
                                    return;
                                }
                                isRunning = false;
                                stopService(new Intent(DownLoadManagerService.this, DownLoadService.class));
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                stopSelf();
                                App.isAlive = false;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 清空过期的更新
     *
     * @param context
     */
    public static void optimizeApkPath(Context context) {
        // Uses the same yyyy-MM-dd pattern and locale as getAnalysisUrl, so files written today
        // match exactly.
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        File file = getDownloadFilePath(context);

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File goalFile : files) {
                try {
                    String goalFileName = goalFile.getName();
                    // Any file without the $#& marker or the .apk suffix is deleted outright.
                    if (goalFileName.contains("$#&") && goalFileName.endsWith(".apk")) {
                        // The date is the text between the last marker and .apk: with the marker
                        // at index i in a name of length L, it spans i+3 to L-4, which is 10
                        // characters for this date pattern.
                        int start = goalFileName.lastIndexOf("$#&") + 3;
                        String date = goalFileName.substring(start, goalFileName.length() - 4);
                        if (!now.equals(date)) {
                            goalFile.delete();
                        }
                    } else {
                        goalFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据url 得到当前的文件的路径
     *
     * @param context
     * @param url
     * @return
     */
    public static String getAnalysisUrl(Context context, String url) {
        // The expected name is the digest of the URL's UTF-8 bytes plus $#&, today's date and
        // .apk, so a file saved on another day never matches.
        String digest = MD5.getMessageDigest(url.getBytes(Charset.forName("UTF-8")));
        String sDataString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        digest = digest + "$#&" + sDataString + ".apk";
        File file = getDownloadFilePath(context);
        String filterUrl = "";
        File[] files = file.listFiles();
        if (files != null) {
            for (File goalFile : files) {
                String urlName = goalFile.getName();
                if (digest.equals(urlName)) {
                    filterUrl = goalFile.getAbsolutePath();
                    break;
                }
            }
        }
        // Empty string, not null, when no file matches or the directory can't be listed.
        return filterUrl;
    }

    /**
     * 得到本地的文件存在路径
     *
     * @param context
     * @return
     */
    public static File getDownloadFilePath(Context context) {
        // The external app files dir is used when storage is mounted, otherwise the internal files
        // dir, with /apk appended in both cases.
        String file = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? context.getExternalFilesDir(null) + "/apk" : context.getFilesDir() + "/apk";
        File fileCreate = new File(file);
        // Creates the directory when missing so callers can list or write into it directly.
        if (!fileCreate.exists() || !fileCreate.isDirectory()) {
            fileCreate.mkdirs();
        }
        return fileCreate;
    }

    /**
     * Foreground helper started by the outer service's pre-API-26 branch; it stops itself about
     * 100 ms after starting.
     */
    public static class GrayInnerService extends Service {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID) //新版通知兼容的版本的builder
                    .setSmallIcon(R.mipmap.icon); //设置图标
            Notification notification = builder.build();

            startForeground(ID, notification);

            // A Handler created in onCreate uses the main looper, so the cleanup runs on the main
            // thread about 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // stopForeground(true) removes this service's notification, and cancel(ID)
                    // clears slot ID, which the outer service also posts into.
                    stopForeground(true);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(ID);
                    stopSelf();//结束掉该组件
                }
            }, 100);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
