/*
 * Plain value holder: the constructor sets all six fields and the getters return them. It is
 * Serializable so MarkDetailActivity can receive it as an intent extra, and every field is a
 * primitive or a String.
 */
package com.taltedex.compass.track.bean;

import java.io.Serializable;

/**
 * 足迹标记点实体类（table_mark表一行）
 */
public class MarkPoint implements Serializable {

    /**
     * Negative means south and a negative lon means west, which MarkDetailActivity shows by sign.
     */
    public double lat; // 纬度
    public double lon; // 经度
    public double altitude; // 海拔（米）
    public String address; // 地点
    public String markName; // 名称
    public long saveTime; // 保存时间（毫秒）

    public MarkPoint(double lat, double lon, double altitude, String address, String markName, long saveTime) {
        this.lat = lat;
        this.lon = lon;
        this.altitude = altitude;
        this.address = address;
        this.markName = markName;
        this.saveTime = saveTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getAddress() {
        return address;
    }

    public String getMarkName() {
        return markName;
    }

    public long getSaveTime() {
        return saveTime;
    }
}
