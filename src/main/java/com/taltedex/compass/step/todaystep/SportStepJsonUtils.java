/*
 * Turns stored day records into a JSON array for the step service's query methods. It also
 * estimates distance, calories and walking time from a step count, using a fixed step length,
 * weight and speed.
 */
package com.taltedex.compass.step.todaystep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * 步数记录转 JSON，以及由步数推算距离、卡路里和用时
 */
public class SportStepJsonUtils {

    public static final String TODAY = "today";
    public static final String SPORT_DATE = "sportDate";
    public static final String STEP_NUM = "stepNum";

    // 步长 0.7 米
    public static final float STEP_LENGTH_KM = 0.0007f;
    // 体重按 60 公斤算，走 1 公里约消耗 60 * 1.036 千卡
    public static final float CALORIE_PER_KM = 60 * 1.036f;
    // 步行速度 5 公里每小时
    public static final float SPEED_KM_PER_HOUR = 5f;

    /**
     * Each record becomes an object with today, sportDate and stepNum. A JSONException stops the
     * loop, and the objects added so far are returned.
     */
    public static JSONArray getSportStepJsonArray(List<TodayStepData> list) {
        JSONArray array = new JSONArray();
        try {
            for (TodayStepData data : list) {
                JSONObject object = new JSONObject();
                object.put(TODAY, data.getToday());
                object.put(SPORT_DATE, data.getDate());
                object.put(STEP_NUM, data.getStep());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 公里数，两位小数，小数点固定为"."，可用 Float.valueOf 读回
     */
    public static String getDistanceByStep(int steps) {
        // Example: 10000 steps × 0.0007 = 7.0, giving "7.00".
        return String.format(Locale.ENGLISH, "%.2f", steps * STEP_LENGTH_KM);
    }

    /**
     * 千卡，一位小数
     */
    public static String getCalorieByStep(int steps) {
        // Example: 10000 steps give 7 km × 62.16 = 435.12, giving "435.1".
        return String.format(Locale.ENGLISH, "%.1f", steps * STEP_LENGTH_KM * CALORIE_PER_KM);
    }

    /**
     * 按步行速度走完 km 公里所需的秒数
     */
    public static long getTimeByDistance(float km) {
        // Example: 7 km / 5 × 3600 = 5040 seconds; any fraction of a second is cut off.
        return (long) (km / SPEED_KM_PER_HOUR * 3600);
    }
}
