/*
 * Produces a smoothed speed in km/h for each location fix. It takes the SDK speed or derives one
 * from the previous track point, zeroes implausible values, and returns the mean of the last
 * WINDOW_SIZE results. The queue is per-instance state shared across calls; reset or clear()
 * empties it so earlier speeds stop counting.
 */
package com.taltedex.compass.track.util;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taltedex.compass.track.bean.TrackPoint;

import java.util.LinkedList;
import java.util.Queue;

public class TrackSpeedSmoothUtil {

    public static final int WINDOW_SIZE = 4;

    // 最大有效速度 80km/h
    public static final float MAX_VALID_SPEED = 80f;

    public final Queue<Float> speedQueue = new LinkedList<>();

    public float getSmoothSpeed(BDLocation location,
                                TrackPoint lastPoint,
                                boolean reset) {
        if (reset) {
            speedQueue.clear();
        }

        float speed = location.getSpeed();

        // ===== 优先使用定位 SDK 原生速度 =====
        if (!(speed >= 0)) {
            // Reached when the SDK speed is negative or NaN, since NaN fails every comparison;
            // with no previous point the speed is 0.
            if (lastPoint != null) {
                double distance =
                        DistanceUtil.getDistance(
                                new LatLng(location.getLatitude(),
                                        location.getLongitude()),
                                new LatLng(lastPoint.getLat(),
                                        lastPoint.getLng()));
                long timeDiff =
                        location.getTimeStamp() - lastPoint.getTimeStamp();

                if (timeDiff > 0) {
                    // Timestamps are treated as milliseconds: 50 m over 5000 ms is 10 m/s, and
                    // times 3.6 that gives 36 km/h.
                    speed = (float) (distance / (timeDiff / 1000.0)) * 3.6f;
                } else {
                    speed = 0f;
                }
            } else {
                speed = 0f;
            }
        }

        // ===== 速度合理性过滤 =====
        if (speed < 0 || speed > MAX_VALID_SPEED) {
            // Out-of-range values become 0 rather than being dropped, so they still pull the
            // average down.
            speed = 0f;
        }

        speedQueue.offer(speed);
        if (speedQueue.size() > WINDOW_SIZE) {
            speedQueue.poll();
        }

        float sum = 0f;
        for (float s : speedQueue) {
            sum += s;
        }

        // Never divides by zero because a value was just added. For example, a queue of 10, 20,
        // 30, 40 followed by 0 evicts 10 and returns 22.5.
        return sum / speedQueue.size();
    }

    public void clear() {
        speedQueue.clear();
    }
}
