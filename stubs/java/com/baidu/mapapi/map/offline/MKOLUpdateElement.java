// Stand-in for the Baidu map SDK's downloaded/downloading offline package entry.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public int size;
    public int status;
    public boolean update;
    public LatLng geoPt;
}
