// Stand-in for the Baidu map SDK's PolylineOptions: a line (its points, width and
// colour are not kept: nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline polyline = new Polyline();
        return fill(polyline);
    }
}
