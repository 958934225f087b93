// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own-position layer would be
// shown (its mode; direction arrow and custom icon are not kept); kept by BaiduMap.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL,
        COMPASS
    }

    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
    }
}
