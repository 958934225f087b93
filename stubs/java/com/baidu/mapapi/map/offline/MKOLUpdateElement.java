// Stand-in for the Baidu map SDK's downloaded/downloading offline package entry.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
    public static final int UNDEFINED = 0;
    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int ratio;
    public int size;
    public int serversize;
    public int status;
    public boolean update;
    public LatLng geoPt;
}
