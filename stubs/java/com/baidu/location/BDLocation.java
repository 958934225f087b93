// Stand-in for the Baidu location SDK's BDLocation: one fix, made by the stand-in LocationClient
// from an android.location.Location of the host (type 61 GPS, 161 network; coordinates are not
// converted to bd09ll; speed in km/h, -1 when the fix has none; altitude Double.MIN_VALUE when
// none; address only when asked for and the host's Geocoder knows one).
package com.baidu.location;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeNone;
    double latitude;
    double longitude;
    double altitude = Double.MIN_VALUE;
    float radius;
    float speed = -1f;
    float direction = -1f;
    long timeStamp;
    String addrStr;
    String province;
    String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    /** Time of the fix in milliseconds since the epoch. */
    public long getTimeStamp() {
        return timeStamp;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
