// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the kept map status, applied by
// BaiduMap.setMapStatus/animateMapStatus (at once, without animation).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    MapStatus status;
    LatLng target;
    Float zoom;
    LatLngBounds bounds;

    MapStatusUpdate() {
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (bounds != null) {
            builder.target(bounds.getCenter());
        }
        if (target != null) {
            builder.target(target);
        }
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
