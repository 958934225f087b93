// Stand-in for the Baidu search SDK's PoiDetailSearchOption: the place whose details are asked.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    public PoiDetailSearchOption poiUid(String poiUid) {
        return this;
    }
}
