package com.taltedex.compass.weather.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user order of the stored cities: one number per city id, kept in its own preference file.
 * A city added later gets a higher number and is listed after the earlier ones.
 */
public class OrderUtil {

    public static final String PREFERENCES_NAME = "weather_order";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setOrder(Context context, String cityId, int order) {
        getPreferences(context).edit().putInt(cityId, order).commit();
    }

    /**
     * One more than the highest order stored, 0 when none is.
     */
    public static int nextOrder(Context context) {
        int next = 0;
        for (Object value : getPreferences(context).getAll().values()) {
            if (value instanceof Integer && (Integer) value >= next) {
                next = (Integer) value + 1;
            }
        }
        return next;
    }

    public static void remove(Context context, String cityId) {
        getPreferences(context).edit().remove(cityId).commit();
    }

    /**
     * Sorts the given list in place by order; a city without an order goes last.
     */
    public static List<WeatherSet> getWeatherByOrder(Context context, List<WeatherSet> weatherSets) {
        final SharedPreferences preferences = getPreferences(context);
        Collections.sort(weatherSets, new Comparator<WeatherSet>() {
            @Override
            public int compare(WeatherSet a, WeatherSet b) {
                return Integer.compare(preferences.getInt(a.getCityId(), Integer.MAX_VALUE),
                        preferences.getInt(b.getCityId(), Integer.MAX_VALUE));
            }
        });
        return weatherSets;
    }
}
