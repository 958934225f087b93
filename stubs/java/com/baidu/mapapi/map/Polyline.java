// Stand-in for the Baidu map SDK's Polyline: a kept line overlay; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points;
    int width;
    int color;

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
