/*
 * Decides whether a new Baidu fix should extend a track. Only GPS or network fixes count, and such
 * a fix is kept when the track is empty or when it lies at least MIN_MOVE_DISTANCE metres from the
 * last point.
 */
package com.taltedex.compass.track.util;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taltedex.compass.track.bean.TrackPoint;

import java.util.List;

public class TrackFilter {

    // 最大可接受精度（米）
    public static final float MAX_ACCURACY = 30f;

    public static final float MAX_SPEED = 15f;

    // 最小移动距离（米）
    public static final float MIN_MOVE_DISTANCE = 5f;

    public static boolean isUsablePoint(BDLocation location, List<TrackPoint> lastPoints) {
        int locType = location.getLocType();

        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation) {
            return false;
        }

        if (lastPoints.isEmpty()) {
            return true;
        }

        TrackPoint last = lastPoints.get(lastPoints.size() - 1);

        LatLng current = new LatLng(location.getLatitude(), location.getLongitude());

        // Straight-line metres, so a fix 4 m from the last point is rejected and one 5 m away is
        // kept.
        double distance = DistanceUtil.getDistance(last.getLatLng(), current);

        return distance >= MIN_MOVE_DISTANCE;
    }
}
