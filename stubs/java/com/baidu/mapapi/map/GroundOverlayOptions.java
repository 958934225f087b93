// Stand-in for the Baidu map SDK's GroundOverlayOptions: an image laid over a bounds area
// (nothing of it is kept: nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        GroundOverlay overlay = new GroundOverlay();
        return fill(overlay);
    }
}
