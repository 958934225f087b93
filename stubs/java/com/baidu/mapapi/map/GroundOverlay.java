// Stand-in for the Baidu map SDK's GroundOverlay: a kept image-over-area overlay; nothing is drawn.
package com.baidu.mapapi.map;

public final class GroundOverlay extends Overlay {
}
