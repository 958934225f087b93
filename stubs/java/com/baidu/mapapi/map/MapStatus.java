// Stand-in for the Baidu map SDK's MapStatus: the camera state (centre, zoom, tilt, rotation)
// that BaiduMap keeps; nothing is rendered from it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final float rotate;
    /** The area last fitted with MapStatusUpdateFactory.newLatLngBounds, else null. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, float overlook, float rotate, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.rotate = rotate;
        this.bound = bound;
    }

    public static final class Builder {
        private LatLng target = new LatLng(39.915071, 116.403907);
        private float zoom = 12f;
        private float overlook;
        private float rotate;
        private LatLngBounds bound;

        public Builder() {
        }

        public Builder(MapStatus status) {
            target = status.target;
            zoom = status.zoom;
            overlook = status.overlook;
            rotate = status.rotate;
            bound = status.bound;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = Math.max(4f, Math.min(21f, zoom));
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        Builder bound(LatLngBounds bound) {
            this.bound = bound;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, rotate, bound);
        }
    }
}
