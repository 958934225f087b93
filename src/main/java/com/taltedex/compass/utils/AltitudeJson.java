/*
 * Looks up a city's altitude text from a JSON resource that is loaded on first use and kept in a
 * static field. Lookup goes by province, then by city, and any miss or null argument returns an
 * empty string.
 */
package com.taltedex.compass.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 城市海拔表（altitude.json：省 -> 市 -> 海拔米数）
 */
public class AltitudeJson {

    /**
     * Stays null if loading failed, so the next call tries to load again.
     */
    public static JSONObject altitudes;

    /**
     * 返回该省该市的海拔（米）字符串，查不到时返回空字符串
     */
    public static String getAltitude(String province, String city) {
        JSONObject table = load();
        if (table == null || province == null || city == null) {
            return "";
        }
        JSONObject cities = table.optJSONObject(province);
        if (cities == null) {
            return "";
        }
        // optString converts a stored number to text, so an altitude of 1500 comes back as "1500".
        return cities.optString(city, "");
    }

    /**
     * synchronized, so concurrent first calls read the file only once.
     */
    private static synchronized JSONObject load() {
        if (altitudes == null) {
            try {
                // A relative name, resolved in this class's package on the classpath. A missing
                // resource returns null here, which the catch leaves as a null table.
                InputStream in = AltitudeJson.class.getResourceAsStream("altitude.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                altitudes = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return altitudes;
    }
}
