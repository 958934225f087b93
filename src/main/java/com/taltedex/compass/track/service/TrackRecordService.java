/*
 * Runs a bound service that records a location track. startRecord brings up foreground mode, a
 * partial wake lock and location updates. Each fix delivered to locationListener is filtered,
 * speed-smoothed, kept in memory and queued in a buffer that is written to a temporary database
 * table in batches on a separate thread. Recording state shared by the location callback and the
 * query methods is guarded by pointLock, while the write buffer has its own lock. Callers bind,
 * get the instance through TrackBinder, register a callback, then call startRecord, setTrackPause
 * and stopRecord. onCreate must run first, because it creates the DAO and the location helper.
 */
package com.taltedex.compass.track.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.track.bean.TrackPoint;
import com.taltedex.compass.track.db.TrackDao;
import com.taltedex.compass.track.util.LocationHelper;
import com.taltedex.compass.track.util.TrackFilter;
import com.taltedex.compass.track.util.TrackSpeedSmoothUtil;
import com.taltedex.compass.utils.AltitudeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹后台记录服务：
 * 1. 负责前台服务、WakeLock、定位管理
 * 2. 负责轨迹点过滤、缓存批量写入
 * 3. 提供轨迹状态查询、点位回调、恢复临时轨迹数据
 */
public class TrackRecordService extends Service {

    // ===================== 核心常量 =====================
    public static final String WAKE_LOCK_TAG = "TrackRecord:WakeLock";
    public static final String CHANNEL_ID = "TRACK_FOREGROUND";
    public static final int NOTIFICATION_ID = 0x12345;
    public static final double STEP_LAT = 0.00012;
    public static final double STEP_LNG = 0.00015;

    public PowerManager.WakeLock wakeLock;
    public TrackDao trackDao;
    public LocationHelper locationHelper;
    /**
     * The listener is held weakly so the service does not keep it alive. Once it has been
     * collected, point delivery simply stops.
     */
    public WeakReference<OnNewPointCallback> callbackRef;

    public final IBinder binder = new TrackBinder();
    /**
     * Guards the recording flags, pause timing, trackPoints and lastTrackPoint, which the location
     * callback and the public getters both touch.
     */
    public final Object pointLock = new Object();
    public final List<TrackPoint> trackPoints = new ArrayList<>();
    public long lastValidPointTime;
    public TrackPoint lastTrackPoint;

    public final List<TrackPoint> pointBuffer = new ArrayList<>();
    /**
     * The buffer is flushed as soon as it holds ten points, or 2000 ms after the latest point if
     * fewer arrive.
     */
    public static final int BUFFER_MAX_COUNT = 10;
    public static final long BUFFER_FLUSH_DELAY = 2000;
    /**
     * The delayed flush runs on the main looper, but flushPointBuffer moves the actual database
     * write to a new thread.
     */
    public final Handler bufferHandler = new Handler(Looper.getMainLooper());
    public final Runnable flushBufferRunnable = this::flushPointBuffer;

    public long lastUiPushTime = 0;
    public static final long UI_THROTTLE_MS = 800;

    public long trackStart;
    public boolean isRecording = false;
    public boolean isTrackPause = false;
    public long pauseStartTs = 0;
    /**
     * Milliseconds of completed pauses. A pause still in progress is added only when it ends, or
     * temporarily inside getEffectiveDurationMs.
     */
    public long totalPausedTime = 0;

    /**
     * Set on resume so the next accepted point starts a new segment and the speed smoother is told
     * about the break.
     */
    public boolean needNewSegment = false;
    public double mockLat = 0;
    public double mockLng = 0;

    public final TrackSpeedSmoothUtil speedSmoothUtil = new TrackSpeedSmoothUtil();

    public void setPointCallback(OnNewPointCallback callback) {
        this.callbackRef = callback == null ? null : new WeakReference<>(callback);
    }

    /**
     * All in-memory state is reset under the lock first. The temp table is then cleared so rows
     * from an earlier track are not mixed in. Location updates start last, after the start time,
     * wake lock and foreground notification are in place.
     */
    public void startRecord() {
        synchronized (pointLock) {
            trackPoints.clear();
            isRecording = true;
            isTrackPause = false;
            needNewSegment = false;
            totalPausedTime = 0;
            pauseStartTs = 0;
            lastTrackPoint = null;
            App.mapType=1;
        }
        speedSmoothUtil.clear();
        // 清空临时表
        trackDao.clearTempTrackPoints();
        trackStart = System.currentTimeMillis();
        lastValidPointTime = trackStart;
        acquireWakeLock();
        startForeground(NOTIFICATION_ID, buildNotification());
        locationHelper.start();
    }

    /**
     * Location updates stop before the flush, so no new point can enter the buffer afterwards.
     * trackPoints is not cleared, so getTrackPoints still returns the finished track.
     */
    public void stopRecord() {
        synchronized (pointLock) {
            isRecording = false;
            isTrackPause = false;
            needNewSegment = false;
            App.mapType=1;
        }
        locationHelper.stop();
        flushPointBuffer();
        stopForeground(true);
        releaseWakeLock();
    }

    /**
     * Ignored when not recording or when already in the requested state. Resuming adds the pause
     * length to totalPausedTime; for example, pausing at 5000 ms and resuming at 8000 ms adds
     * 3000.
     */
    public void setTrackPause(boolean pause) {
        synchronized (pointLock) {
            if (!isRecording || isTrackPause == pause) return;
            if (pause) {
                pauseStartTs = System.currentTimeMillis();
            } else {
                needNewSegment = true;
                if (pauseStartTs > 0) {
                    totalPausedTime += System.currentTimeMillis() - pauseStartTs;
                    pauseStartTs = 0;
                }
            }
            isTrackPause = pause;
        }
        // The notification is rebuilt after the lock is released, so its text shows the new pause
        // state.
        Notification notification = buildNotification();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);
    }

    // 定位回调：过滤、计算、缓存、回调UI
    public final LocationHelper.OnLocationCallback locationListener = new LocationHelper.OnLocationCallback() {
        @Override
        public void onLocation(BDLocation location) {
            if (location == null) return;
            long now = System.currentTimeMillis();

            synchronized (pointLock) {

                // Fixes that arrive while stopped or paused are dropped entirely, including the
                // raw-location callback and the altitude feed.
                if (!isRecording || isTrackPause) {
                    return;
                }
                // 定位点回调
                if (callbackRef != null) {
                    OnNewPointCallback cb = callbackRef.get();
                    if (cb != null) {
                        cb.onBDLocation(location);
                    }
                }

                // Every raw fix feeds the altitude manager before filtering. The altitude stored
                // with an accepted point is whatever AltitudeManager reports after this feed.
                AltitudeManager.getInstance().feedBaiduLocation(location);
                // 过滤
                if (!TrackFilter.isUsablePoint(location, trackPoints)) {
                    return;
                }

                // The speed is smoothed against the previous accepted point, and needNewSegment is
                // passed in before it is cleared below.
                float speed = speedSmoothUtil.getSmoothSpeed(location, lastTrackPoint, needNewSegment);

                float realAltitude = AltitudeManager.getInstance().getAltitude();

                TrackPoint point = new TrackPoint(
                        location.getLatitude(),
                        location.getLongitude(),
                        now,
                        speed,
                        location.getRadius(),
                        realAltitude
                );

                if (needNewSegment) {
                    point.setSegmentStart(true);
                    needNewSegment = false;
                }

                trackPoints.add(point);
                lastValidPointTime = now;
                lastTrackPoint = point;
                // The point is in memory at once, but reaches the temp table only when the buffer
                // flushes.
                enqueuePointToBuffer(point);

                // 回调界面更新路径
                if (now - lastUiPushTime > UI_THROTTLE_MS) {
                    lastUiPushTime = now;
                    if (callbackRef != null) {
                        OnNewPointCallback cb = callbackRef.get();
                        if (cb != null) cb.onNewTrackPoint(point);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        trackDao = new TrackDao(this);
        locationHelper = new LocationHelper(this, locationListener);
        // 初始化前台通知渠道
        createNotificationChannel();
    }

    // 轨迹点写入
    private void enqueuePointToBuffer(TrackPoint point) {
        synchronized (pointBuffer) {
            pointBuffer.add(point);
            bufferHandler.removeCallbacks(flushBufferRunnable);
            if (pointBuffer.size() >= BUFFER_MAX_COUNT) {
                flushPointBuffer();
            } else {
                bufferHandler.postDelayed(flushBufferRunnable, BUFFER_FLUSH_DELAY);
            }
        }
    }

    /**
     * The buffer is copied and cleared under its lock, and the copy is written on a new thread, so
     * database I/O runs neither under a lock nor on the main looper. An empty buffer returns
     * without starting a thread.
     */
    private void flushPointBuffer() {
        List<TrackPoint> finalList;
        synchronized (pointBuffer) {
            if (pointBuffer.isEmpty()) return;
            finalList = new ArrayList<>(pointBuffer);
            pointBuffer.clear();
            bufferHandler.removeCallbacks(flushBufferRunnable);
        }
        // Captured locally so the background write keeps its DAO even after onDestroy sets
        // trackDao to null.
        final TrackDao dao = trackDao;
        new Thread(() -> {
            try {
                dao.batchInsertTempTrackPoints(finalList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Returns what has reached the temp table since the last startRecord. Points still waiting in
     * pointBuffer are not included.
     */
    public List<TrackPoint> restoreTempPoints() {
        return trackDao.getTempTrackPoints();
    }

    public boolean isRecording() {
        synchronized (pointLock) {
            return isRecording;
        }
    }

    public boolean isTrackPause() {
        synchronized (pointLock) {
            return isTrackPause;
        }
    }

    /**
     * Wall time since start minus all pauses. With trackStart 0, now 10000, 3000 ms of finished
     * pauses and a pause running since 8000, the result is 10000 − 5000 = 5000 ms. It returns 0
     * when not recording.
     */
    public long getEffectiveDurationMs() {
        synchronized (pointLock) {
            if (!isRecording) return 0;
            long nowTs = System.currentTimeMillis();
            long pauseTotal = totalPausedTime;

            if (isTrackPause && pauseStartTs > 0) {
                pauseTotal += (nowTs - pauseStartTs);
            }

            return Math.max(0, (nowTs - trackStart) - pauseTotal);
        }
    }

    public long getTrackStartTime() {
        synchronized (pointLock) {
            return trackStart;
        }
    }

    /**
     * Returns a copy so callers can iterate while the location callback keeps appending.
     */
    public List<TrackPoint> getTrackPoints() {
        synchronized (pointLock) {
            return new ArrayList<>(trackPoints);
        }
    }

    // 通知构建
    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        String content;
        synchronized (pointLock) {
            content = (isRecording && isTrackPause) ? "轨迹记录【已暂停】" : "后台持续记录轨迹";
        }
        builder.setContentTitle("轨迹记录中")
                .setContentText(content)
                .setSmallIcon(R.mipmap.icon)
                .setOngoing(true);
        return builder.build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O. On earlier versions no channel is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "轨迹服务", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
    }

    // WakeLock
    private void initWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm == null) return;
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // The lock is not reference counted, so one release frees it however often it was
        // acquired. acquireWakeLock also skips acquiring when it is already held.
        wakeLock.setReferenceCounted(false);
    }

    private void acquireWakeLock() {
        if (wakeLock == null) initWakeLock();
        if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRecord flushes any buffered points before the DAO and helper fields are cleared
        // below.
        stopRecord();
        bufferHandler.removeCallbacks(flushBufferRunnable);
        callbackRef = null;
        locationHelper = null;
        trackDao = null;
        releaseWakeLock();
    }

    /**
     * onBDLocation receives every fix while recording and not paused, before filtering.
     * onNewTrackPoint receives only accepted, throttled points. Both are called with pointLock
     * held.
     */
    public interface OnNewPointCallback {
        void onNewTrackPoint(TrackPoint point);
        void onBDLocation(BDLocation location);
    }

    /**
     * Returned from onBind so a client in the same process can call the service's methods
     * directly.
     */
    public class TrackBinder extends Binder {
        public TrackRecordService getService() {
            return TrackRecordService.this;
        }
    }
}
