/*
 * Wraps the Baidu location client. The constructor sets up one-second, high-accuracy fixes in
 * bd09ll coordinates with altitude and address, and forwards each non-null fix to a
 * caller-supplied callback. start() and stop() turn updates on and off. Both can be called
 * repeatedly, since each first checks whether the client is running.
 */
package com.taltedex.compass.track.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    public LocationClient mLocationClient;

    public OnLocationCallback callback;

    public interface OnLocationCallback {
        void onLocation(BDLocation location);
    }

    public LocationHelper(Context context, OnLocationCallback callback) {

        this.callback = callback;

        // Any exception during setup is swallowed, so mLocationClient can stay null; start() and
        // stop() guard against that.
        try {
            mLocationClient = new LocationClient(context.getApplicationContext());

            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            // The scan span is in milliseconds, so a fix is requested every 1000 ms while the
            // client is started.
            option.setScanSpan(1000);

            option.setIsNeedAltitude(true);
            option.setIsNeedAddress(true);
            option.setIsEnableBeidouMode(true);
            option.setEnableSimulateGnss(true);
            option.setOpenGnss(true);
            option.openGps = true;
            option.setOpenGps(true);

            mLocationClient.setLocOption(option);

            mLocationClient.registerLocationListener(
                    new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            if (location == null) {
                                return;
                            }
                            // The field is read at each fix, so assigning a new callback later
                            // takes effect from the next fix.
                            if (LocationHelper.this.callback != null) {
                                LocationHelper.this.callback.onLocation(location);
                            }
                        }
                    }
            );
        } catch (Exception ignored) {
        }
    }

    public void start() {
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public void stop() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }
}
