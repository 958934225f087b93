// Stand-in for the Baidu map SDK's Polyline: a kept line overlay; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    public void setPoints(List<LatLng> points) {
    }
}
