// Stand-in for the Baidu map SDK's BaiduMapOptions: keeps the start status and the zoom control
// position given to a MapView built in code.
package com.baidu.mapapi.map;

import android.graphics.Point;

public class BaiduMapOptions {

    MapStatus mapStatus;
    Point zoomControlsPosition;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }

    public BaiduMapOptions zoomControlsPosition(Point point) {
        this.zoomControlsPosition = point;
        return this;
    }
}
