package com.taltedex.compass.weather.entities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;
import com.taltedex.compass.weather.utils.OkHttpClientManager;

import org.json.JSONObject;

/**
 * Locates the phone once for the weather: the location client gives a fix, the weather server the
 * city id of that place, and both are stored in WeatherLocationPreferences. The handler then gets
 * one message:
 * 11 {city, cityid, oldLocalCityId, isLocation}: a newly located city (oldLocalCityId is the city
 * located before, "" if none);
 * 13 {city, cityid}: the same city as before;
 * 12: no fix or no city id.
 */
public class AutoLocation {

    public static final int MSG_NEW_LOCATION_CITY = 11;
    public static final int MSG_LOCATION_FAILED = 12;
    public static final int MSG_SAME_LOCATION_CITY = 13;

    public Context context;
    public Handler handler;
    public LocationClient mLocationClient;

    public AutoLocation(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void getLoc(Context context) {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setOnceLocation(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                mLocationClient.stop();
                int type = location == null ? BDLocation.TypeNone : location.getLocType();
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation) {
                    handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getCityId(location.getLongitude(), location.getLatitude());
                    }
                }).start();
            }
        });
        mLocationClient.start();
    }

    /**
     * Asks the weather server for the city of the location (on a worker thread) and tells the
     * handler.
     */
    public void getCityId(double longitude, double latitude) {
        WeatherLocationPreferences preferences = new WeatherLocationPreferences(context);
        preferences.setLocation(String.valueOf(longitude), String.valueOf(latitude));
        try {
            String reply = OkHttpClientManager.okHttpGet(GlobalAttributes.GET_CITYID_BY_LOCATION
                    + "location=" + longitude + "," + latitude);
            JSONObject json = new JSONObject(reply);
            if ("OK".equals(json.optString("msg"))) {
                String cityId = json.getString("cityid");
                String city = json.getString("city_name");
                String oldCityId = preferences.getCityId();
                preferences.setCity(cityId, city);

                Message message = Message.obtain();
                Bundle data = new Bundle();
                data.putString("city", city);
                data.putString("cityid", cityId);
                if (cityId.equals(oldCityId)) {
                    message.what = MSG_SAME_LOCATION_CITY;
                } else {
                    message.what = MSG_NEW_LOCATION_CITY;
                    data.putString("oldLocalCityId", oldCityId);
                    data.putBoolean("isLocation", true);
                }
                message.setData(data);
                handler.sendMessage(message);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(MSG_LOCATION_FAILED);
    }
}
