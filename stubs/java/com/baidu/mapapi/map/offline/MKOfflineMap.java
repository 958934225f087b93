// Stand-in for the Baidu map SDK's offline map manager (a map data server): the catalogue is empty,
// nothing is stored on the device and nothing downloads; every request answers false.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    public boolean init(MKOfflineMapListener listener) {
        return true;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<>();
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String city) {
        return new ArrayList<>();
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>();
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return null;
    }

    public boolean start(int cityId) {
        return false;
    }

    public boolean pause(int cityId) {
        return false;
    }

    public boolean remove(int cityId) {
        return false;
    }

    public boolean update(int cityId) {
        return false;
    }

    public void destroy() {
    }
}
