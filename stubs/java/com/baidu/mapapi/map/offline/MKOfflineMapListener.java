// Stand-in for the Baidu map SDK's offline map listener: the stand-in MKOfflineMap never calls it,
// as nothing downloads.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
