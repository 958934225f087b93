// Stand-in for the Baidu map SDK's GroundOverlayOptions: an image laid over a bounds area.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {

    LatLngBounds bounds;
    BitmapDescriptor image;
    float transparency = 1f;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        GroundOverlay overlay = new GroundOverlay();
        overlay.bounds = bounds;
        overlay.image = image;
        overlay.transparency = transparency;
        return fill(overlay);
    }
}
