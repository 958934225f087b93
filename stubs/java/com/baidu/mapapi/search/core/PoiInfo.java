// Stand-in for the Baidu search SDK's PoiInfo: one place of a POI answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public LatLng location;
}
