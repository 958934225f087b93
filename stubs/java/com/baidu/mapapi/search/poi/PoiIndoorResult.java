// Stand-in for the Baidu search SDK's PoiIndoorResult; never produced by the stand-in search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
