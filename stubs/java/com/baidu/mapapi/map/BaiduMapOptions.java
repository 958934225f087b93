// Stand-in for the Baidu map SDK's BaiduMapOptions: keeps the start status given to a MapView
// built in code.
package com.baidu.mapapi.map;

import android.graphics.Point;

public class BaiduMapOptions {

    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }

    public BaiduMapOptions zoomControlsPosition(Point point) {
        return this;
    }
}
