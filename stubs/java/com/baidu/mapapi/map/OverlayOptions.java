// Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay that
// BaiduMap.addOverlay turns into a kept Overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {

    Bundle extraInfo;

    abstract Overlay createOverlay();

    Overlay fill(Overlay overlay) {
        overlay.extraInfo = extraInfo;
        return overlay;
    }
}
