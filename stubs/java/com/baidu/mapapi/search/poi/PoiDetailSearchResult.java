// Stand-in for the Baidu search SDK's PoiDetailSearchResult: the details of the asked places
// (the stand-in search finds none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiDetailSearchResult extends SearchResult {

    private List<PoiDetailInfo> poiDetailInfoList;

    public PoiDetailSearchResult(ERRORNO error) {
        super(error);
    }

    public List<PoiDetailInfo> getPoiDetailInfoList() {
        return poiDetailInfoList;
    }
}
