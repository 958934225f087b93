/*
 * Wraps the "weather_location" preference file, which holds the last located longitude and
 * latitude and the weather city id and name, all as strings. Each setter writes its two keys in
 * one commit, so the pair is stored together. Getters fall back to an empty string when a key is
 * absent.
 */
package com.taltedex.compass.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The located city: its longitude and latitude, its weather city id and its name.
 */
public class WeatherLocationPreferences {

    public static final String PREFERENCES_NAME = "weather_location";

    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String CITY_ID = "cityId";
    public static final String CITY_CN = "cityCN";

    public SharedPreferences preferences;

    public WeatherLocationPreferences(Context context) {
        // Opens the file in private mode, so other apps cannot read it.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getLongitude() {
        return preferences.getString(LONGITUDE, "");
    }

    public String getLatitude() {
        return preferences.getString(LATITUDE, "");
    }

    public void setLocation(String longitude, String latitude) {
        // commit writes synchronously, so the calling thread waits for the disk write.
        preferences.edit().putString(LONGITUDE, longitude).putString(LATITUDE, latitude).commit();
    }

    public String getCityId() {
        return preferences.getString(CITY_ID, "");
    }

    public String getCityCN() {
        return preferences.getString(CITY_CN, "");
    }

    public void setCity(String cityId, String cityCN) {
        // The id and name are written in one edit, so a reader sees either both new values or both
        // old ones.
        preferences.edit().putString(CITY_ID, cityId).putString(CITY_CN, cityCN).commit();
    }

    public void clear() {
        // Removes all four keys in one commit, after which every getter returns its empty default.
        preferences.edit().clear().commit();
    }
}
