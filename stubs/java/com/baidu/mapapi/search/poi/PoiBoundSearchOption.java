// Stand-in for the Baidu search SDK's PoiBoundSearchOption: a keyword search inside bounds.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        return this;
    }

    public PoiBoundSearchOption scope(int scope) {
        return this;
    }
}
