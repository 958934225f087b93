package com.taltedex.compass.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored weather: the Gson map of every city's WeatherSet keyed by city id, the list of added city
 * ids ("id1,id2,") and the default city id.
 */
public class WeatherPreferences {

    public static final String PREFERENCES_NAME = "weather_preferences";

    public static final String LOCAL_WEATHER_DATA = "localWeatherData";
    public static final String ALL_CITY_ID_EXCEPT_LOCATION = "allCityIdExceptLocation";
    public static final String DEFAULT_WEATHER = "defaultWeather";

    public SharedPreferences preferences;

    public WeatherPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getLocalWeatherData() {
        return preferences.getString(LOCAL_WEATHER_DATA, "");
    }

    public void setLocalWeatherData(String data) {
        preferences.edit().putString(LOCAL_WEATHER_DATA, data).commit();
    }

    public String getAllCityIdExceptLocation() {
        return preferences.getString(ALL_CITY_ID_EXCEPT_LOCATION, "");
    }

    public void setAllCityIdExceptLocation(String ids) {
        preferences.edit().putString(ALL_CITY_ID_EXCEPT_LOCATION, ids).commit();
    }

    // 默认城市id
    public String getDefaultWeather() {
        return preferences.getString(DEFAULT_WEATHER, "");
    }
}
