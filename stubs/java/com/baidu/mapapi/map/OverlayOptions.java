// Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay that
// BaiduMap.addOverlay turns into a kept Overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {

    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    abstract Overlay createOverlay();

    Overlay fill(Overlay overlay) {
        overlay.zIndex = zIndex;
        overlay.visible = visible;
        overlay.extraInfo = extraInfo;
        return overlay;
    }
}
