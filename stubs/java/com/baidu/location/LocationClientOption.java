// Stand-in for the Baidu location SDK's LocationClientOption: the request settings the stand-in
// LocationClient reads (GPS adds the GPS provider to the network one, scan span the interval,
// once/0 a single fix, need-address a Geocoder lookup); the others are not kept.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public int scanSpan;
    public boolean openGps;
    public boolean isOnceLocation;
    public boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setOpenGnss(boolean openGnss) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.isOnceLocation = onceLocation;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.isNeedAddress = needAddress;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsEnableBeidouMode(boolean enable) {
    }

    public void setEnableSimulateGnss(boolean enable) {
    }
}
