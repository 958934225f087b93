// Stand-in for the Baidu map SDK's GroundOverlay: a kept image-over-area overlay; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {

    LatLngBounds bounds;
    BitmapDescriptor image;
    float transparency;
}
