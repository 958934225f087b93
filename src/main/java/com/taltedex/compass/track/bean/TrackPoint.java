/*
 * A single recorded location sample with coordinates, timestamp, speed, accuracy and altitude,
 * plus a flag marking the first point of a new line segment. TrackDao writes and reads these
 * fields column by column. When it sums a track's distance, it skips the leg leading into any
 * point whose segment flag is set.
 */
package com.taltedex.compass.track.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 轨迹实体类
 */
public class TrackPoint implements Serializable {

    public double lat; // 纬度

    public double lng; // 经度

    public long timeStamp;// 时间戳
    public float speed; // 速度
    public float accuracy; // 精度
    public float altitude;// 海拔

    /**
     * 是否为新的线段起始点
     */
    public boolean isSegmentStart;

    public TrackPoint(double lat, double lng, long timeStamp, float speed, float accuracy, float altitude) {
        this.lat = lat;
        this.lng = lng;
        this.timeStamp = timeStamp;
        this.speed = speed;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.isSegmentStart = false; // 默认不是线段起始点
    }

    /**
     * Creates a fresh LatLng on each call. TrackDao passes two of these to DistanceUtil to measure
     * the leg between consecutive points.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public boolean isSegmentStart() {
        return isSegmentStart;
    }

    public void setSegmentStart(boolean segmentStart) {
        isSegmentStart = segmentStart;
    }
}
