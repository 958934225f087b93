// Stand-in for the Baidu search SDK's GeoCodeResult (address to point); the stand-in GeoCoder
// never produces one, as no caller asks for it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
