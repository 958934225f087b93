// Stand-in for the Baidu map SDK's offline catalogue record (a city or province package).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public long dataSize;
    public ArrayList<MKOLSearchRecord> childCities;
}
