/*
 * Holds one recorded track's times, distance and optional points.
 */
package com.taltedex.compass.track.bean;

import java.util.List;

/**
 * 轨迹记录实体类（track_record表一行及其轨迹点）
 */
public class TrackRecord {

    /**
     * Not taken by the constructor, so it is 0 until setId.
     */
    public int id;
    public long startTime; // 开始时间（毫秒）
    public long endTime; // 结束时间（毫秒）
    public double totalDistance; // 总距离（米）
    public List<TrackPoint> pointList; // 轨迹点，列表查询时为null

    public TrackRecord(long startTime, long endTime, double totalDistance, List<TrackPoint> pointList) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalDistance = totalDistance;
        this.pointList = pointList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public List<TrackPoint> getPointList() {
        return pointList;
    }
}
