/*
 * Fetches weather for a list of city ids from a remote service and parses the JSON reply into
 * WeatherSet objects. It keeps them in WeatherPreferences as one Gson-serialized map keyed by city
 * id. getWeatherData posts the request and parses the reply. updateWeatherData merges those
 * results into the map from loadWeatherData, writes it back through saveWeather, broadcasts an
 * update intent and stamps the last update time in the localWeatherSetting preferences. The read
 * helpers reload the whole map from storage on each call, and the list helpers pass it through
 * OrderUtil for ordering. The static jArray and httpUrl fields are rewritten by every
 * getWeatherData call.
 */
package com.taltedex.compass.weather.entities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;
import com.taltedex.compass.weather.preferences.WeatherPreferences;
import com.teltenex.accounts.utils.NetworkControl;
import com.taltedex.compass.weather.utils.OkHttpClientManager;
import com.teltenex.accounts.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalWeatherManager {

    /**
     * Read only by the instance method addWeatherData; the static methods take their Context as an
     * argument.
     */
    public Context context;

    /**
     * Request body of the latest getWeatherData call: one element per non-empty city id, each the
     * text of an object holding cityid and location. It is static, so each call replaces it.
     */
    public static JSONArray jArray;
    /**
     * Endpoint of the latest request, set from GlobalAttributes before posting.
     */
    public static String httpUrl;

    public LocalWeatherManager(Context context) {
        this.context = context;
    }

    /**
     * Returns one WeatherSet per entry of citys, in the same order. It returns null when citys is
     * null or empty, when building the request fails, when the reply is empty or its msg is not
     * OK, or when any parse step throws. Because the catch surrounds the whole loop, a parse
     * failure for one city drops the result for every city.
     */
    public static List<WeatherSet> getWeatherData(Context context, List<String> citys) {

        int count = citys != null && citys.size() > 0 ? citys.size() : 0;
        if (count == 0) {
            return null;
        }

        // Supplies the coordinates sent with every city and the city id used later to flag the
        // located city.
        WeatherLocationPreferences locationPreferences= new WeatherLocationPreferences(context);

        try {
            /***
             * 每个cityid 与定位经纬度组成一个json对象字符串，放入jsonarray
             */
            jArray = new JSONArray();
            for (int i = 0; i < count; i++) {
                if (!StringUtil.isNullOrEmpty(citys.get(i))) {

                    // Every city gets the same "longitude,latitude" string; for example, longitude
                    // 116.4 and latitude 39.9 give "116.4,39.9".
                    String citylocation = locationPreferences.getLongitude() + "," + locationPreferences.getLatitude();
                    JSONObject currentJsonObject = new JSONObject();
                    currentJsonObject.put("cityid", citys.get(i));
                    currentJsonObject.put("location",citylocation);
                    // Each element is the object's text rather than the object, so the body is an
                    // array of JSON strings such as
                    // ["{\"cityid\":\"101\",\"location\":\"116.4,39.9\"}"].
                    jArray.put(i, currentJsonObject.toString());
                }
            }
            httpUrl = GlobalAttributes.WEATHERAPI_WEATHER_CAIYUN_URL;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            List<WeatherSet> weatherInfos = new ArrayList<WeatherSet>();
            // The array text is posted as the JSON body; a null or empty reply falls through to
            // the final return null.
            String msg = OkHttpClientManager.okHttpPostByJson(httpUrl, jArray.toString());

            if (!StringUtil.isNullOrEmpty(msg)) {
                JSONObject jsonObject = new JSONObject(msg);
                // getString throws when msg is absent, and the outer catch turns that into null.
                String status = jsonObject.getString("msg");
                if (!StringUtil.isNullOrEmpty(status)) {
                    if (status.equals("OK")) {
                        // Results are looked up by the ids the caller passed, so the reply needs
                        // one object under each exact id; getJSONObject throws on a missing key,
                        // which fails the whole call.
                        for (int jx = 0; jx < count; jx++) {
                            WeatherSet weatherInfo = new WeatherSet();

                            String cityCode = citys.get(jx);
                            JSONObject co = jsonObject.getJSONObject(cityCode);
                            // current_conditions is required, and every field read from it below
                            // must be present or the call fails.
                            JSONObject current = co.getJSONObject("current_conditions");

                            WeatherCurrentCondition currentCondition = new WeatherCurrentCondition();
                            if (current != null) {

                                currentCondition.setCondition(current.getString("weather"));
                                currentCondition.setTemp(current.getString("temp"));
                                currentCondition.setIconName(current.getString("icon"));

                                currentCondition.setHumidity(current.getString("humidity"));
                                currentCondition.setPressure(current.getString("pressure"));

                                currentCondition.setWindspeed(current.getString("windspeed"));
                                currentCondition.setWinddirect(current.getString("winddirect"));
                                currentCondition.setWindpower(current.getString("windpower"));
                                currentCondition.setConditionId(current.getString("conditionId"));

                                currentCondition.setRealFeel(current.getString("realFeel"));
                                currentCondition.setTips(current.getString("tips"));

                                currentCondition.setUvi(current.getString("uvi"));
                                currentCondition.setUpdateTime(current.getString("update_time"));

                                // air
                                if (current.has("air")) {

                                    // Air data is optional, and hasAir records whether it was
                                    // sent. Once it is present, cityName and pubtime are required.
                                    // Each pollutant field is copied only when present, so absent
                                    // ones keep the WeatherCurrentCondition default.
                                    currentCondition.setHasAir(true);
                                    JSONObject air = current.getJSONObject("air");
                                    currentCondition.setCityName(air.getString("cityName"));
                                    currentCondition.setPubtime(air.getString("pubtime"));

                                    if (air.has("pm10")) {
                                        currentCondition.setPm10(air.getString("pm10"));
                                    }
                                    if (air.has("pm25")) {
                                        currentCondition.setPm2_5(air.getString("pm25"));
                                    }
                                    if (air.has("so2")) {
                                        currentCondition.setSo2(air.getString("so2"));
                                    }
                                    if (air.has("no2")) {
                                        currentCondition.setNo2(air.getString("no2"));
                                    }
                                    if (air.has("co")) {
                                        currentCondition.setCo(air.getString("co"));
                                    }
                                    if (air.has("o3")) {
                                        currentCondition.setO3(air.getString("o3"));
                                    }
                                    if (air.has("value")) {
                                        currentCondition.setValue(air.getString("value"));
                                    }
                                    if (air.has("rank")) {
                                        currentCondition.setRank(air.getString("rank"));
                                    }
                                } else {
                                    currentCondition.setHasAir(false);
                                }

                                // Life-index suggestions are read as a string and parsed into an
                                // array, so an empty string skips them. Each entry needs day,
                                // name, status and desc.
                                if (current.has("indexs")) {
                                    String indexs = current.getString("indexs");
                                    if (!StringUtil.isNullOrEmpty(indexs)) {
                                        JSONArray indexsArray = new JSONArray(indexs);
                                        int icount = indexsArray.length();
                                        WeatherCurrentCondition.TodaySuggest[] todaySuggests = new WeatherCurrentCondition.TodaySuggest[icount];
                                        for (int ix = 0; ix < icount; ix++) {

                                            JSONObject indexsobj = indexsArray.getJSONObject(ix);

                                            todaySuggests[ix] = new WeatherCurrentCondition.TodaySuggest();
                                            todaySuggests[ix].setDay(indexsobj.getString("day"));
                                            todaySuggests[ix].setName(indexsobj.getString("name"));
                                            todaySuggests[ix].setStatus(indexsobj.getString("status"));
                                            todaySuggests[ix].setDesc(indexsobj.getString("desc"));
                                            currentCondition.getTodaySuggests().add(todaySuggests[ix]);
                                        }
                                    }
                                }

                                weatherInfo.setWeatherCurrentCondition(currentCondition);

                            } else {
                                weatherInfo.setWeatherCurrentCondition(null);
                            }

                            // When present, forecast_information supplies the id and name; the id
                            // is overwritten with cityCode near the end.
                            if (co != null && co.has("forecast_information")) {
                                JSONObject forecast_information = co.getJSONObject("forecast_information");
                                weatherInfo.setCityId(forecast_information.getString("cityId"));
                                weatherInfo.setCityCn(forecast_information.getString("city_name"));
                            }

                            // Hourly, limit and alert data are read only inside this block, so a
                            // city without forecast_conditions gets none of them even when the
                            // reply holds them.
                            if (co != null && co.has("forecast_conditions")) {
                                String forecasts = co.getString("forecast_conditions");
                                JSONArray forecastArray = new JSONArray(forecasts);
                                int kcount = forecastArray.length();

                                // Forecasts are built into this array first and then appended to
                                // the WeatherSet's list in reply order.
                                WeatherForecastCondition[] forecastConditions = new WeatherForecastCondition[kcount];
                                for (int kx = 0; kx < kcount; kx++) {

                                    JSONObject forecastCondition = forecastArray.getJSONObject(kx);

                                    forecastConditions[kx] = new WeatherForecastCondition();
                                    forecastConditions[kx].setDate(forecastCondition.getString("date"));
                                    forecastConditions[kx].setUpdatetime(forecastCondition.getString("updatetime"));

                                    forecastConditions[kx].setSunrise(forecastCondition.getString("sunrise"));
                                    forecastConditions[kx].setSunset(forecastCondition.getString("sunset"));

                                    forecastConditions[kx].setConditionDay(forecastCondition.getString("conditionDay"));
                                    forecastConditions[kx].setImgDay(forecastCondition.getString("imgDay"));
                                    forecastConditions[kx].setTempDay(forecastCondition.getString("tempDay"));
                                    forecastConditions[kx].setWinddirectDay(forecastCondition.getString("winddirectDay"));
                                    forecastConditions[kx].setWindpowerDay(forecastCondition.getString("windpowerDay"));
                                    forecastConditions[kx].setWindspeedDay(forecastCondition.getString("windspeedDay"));



                                    forecastConditions[kx].setConditionNight(forecastCondition.getString("conditionNight"));

                                    forecastConditions[kx].setImgNight(forecastCondition.getString("imgNight"));

                                    forecastConditions[kx].setMoonphase(forecastCondition.getString("moonphase"));

                                    forecastConditions[kx].setMoonrise(forecastCondition.getString("moonrise"));
                                    forecastConditions[kx].setMoonset(forecastCondition.getString("moonset"));

                                    forecastConditions[kx].setTempNight(forecastCondition.getString("tempNight"));

                                    forecastConditions[kx].setWinddirectNight(forecastCondition.getString("winddirectNight"));
                                    forecastConditions[kx].setWindpowerNight(forecastCondition.getString("windpowerNight"));
                                    forecastConditions[kx].setWindspeedNight(forecastCondition.getString("windspeedNight"));

                                    // The AQI value becomes an empty string when aqiForecast or
                                    // its value is missing or empty.
                                    if (forecastCondition.has("aqiForecast")) {
                                        JSONObject aqiForecast = forecastCondition.getJSONObject("aqiForecast");
                                        if (aqiForecast.has("value") && !StringUtil.isNullOrEmpty(aqiForecast.getString("value"))) {
                                            forecastConditions[kx].setValue(aqiForecast.getString("value"));
                                        } else {
                                            forecastConditions[kx].setValue("");
                                        }
                                    } else {
                                        forecastConditions[kx].setValue("");
                                    }

                                }

                                for (int kx = 0; kx < kcount; kx++) {
                                    weatherInfo.getWeatherForecastConditions().add(forecastConditions[kx]);
                                }

                                // Each hourly entry needs all eleven fields read below; a missing
                                // one throws and fails the whole call.
                                if (co != null && co.has("hourly")) {
                                    String hourlys = co.getString("hourly");
                                    JSONArray hourlyArray = new JSONArray(hourlys);
                                    int hcount = hourlyArray.length();
                                    WeatherSet.Hourly[] hourlies = new WeatherSet.Hourly[hcount];
                                    for (int hx = 0; hx < hcount; hx++) {

                                        JSONObject hourly = hourlyArray.getJSONObject(hx);
                                        hourlies[hx] = new WeatherSet.Hourly();
                                        hourlies[hx].setCondition(hourly.getString("condition"));
                                        hourlies[hx].setHour(hourly.getString("hour"));
                                        hourlies[hx].setHumidity(hourly.getString("humidity"));

                                        hourlies[hx].setIconDay(hourly.getString("iconDay"));

                                        hourlies[hx].setIconNight(hourly.getString("iconNight"));
                                        hourlies[hx].setPressure(hourly.getString("pressure"));
                                        hourlies[hx].setRealFeel(hourly.getString("realFeel"));
                                        hourlies[hx].setTemp(hourly.getString("temp"));
                                        hourlies[hx].setUvi(hourly.getString("uvi"));

                                        hourlies[hx].setWindDir(hourly.getString("windDir"));
                                        hourlies[hx].setWindSpeed(hourly.getString("windSpeed"));
                                    }

                                    for (int hx = 0; hx < hcount; hx++) {
                                        weatherInfo.getHourlies().add(hourlies[hx]);
                                    }
                                }

                                // Limit entries carry a date and a prompt; an empty limit string
                                // is skipped.
                                if (co != null && co.has("limit")) {
                                    String limits = co.getString("limit");
                                    if (!StringUtil.isNullOrEmpty(limits)) {

                                        JSONArray limitArray = new JSONArray(limits);
                                        int lcount = limitArray.length();
                                        WeatherSet.Limit[] limitInfos = new WeatherSet.Limit[lcount];
                                        for (int lx = 0; lx < lcount; lx++) {

                                            JSONObject limitJson = limitArray.getJSONObject(lx);

                                            limitInfos[lx] = new WeatherSet.Limit();
                                            limitInfos[lx].setDate(limitJson.getString("date"));
                                            limitInfos[lx].setPrompt(limitJson.getString("prompt"));
                                        }
                                        for (int lx = 0; lx < lcount; lx++) {
                                            weatherInfo.getLimits().add(limitInfos[lx]);
                                        }
                                    }
                                }


                                // Each alert needs content, infoid, title, pub_time, level, name
                                // and type; an empty alert string is skipped.
                                if (co != null && co.has("alert")) {
                                    String alerts = co.getString("alert");
                                    if (!StringUtil.isNullOrEmpty(alerts)) {
                                        JSONArray alertArray = new JSONArray(alerts);
                                        int acount = alertArray.length();
                                        WeatherSet.Alert[] alert = new WeatherSet.Alert[acount];
                                        for (int ax = 0; ax < acount; ax++) {

                                            JSONObject limitJson = alertArray.getJSONObject(ax);

                                            alert[ax] = new WeatherSet.Alert();
                                            //预警正文
                                            alert[ax].setContent(limitJson.getString("content"));
                                            //预警信息的唯一标识
                                            alert[ax].setInfoid(limitJson.getString("infoid"));

                                            //预警标题
                                            alert[ax].setTitle(limitJson.getString("title"));

                                            alert[ax].setInfoid(limitJson.getString("infoid"));
                                            alert[ax].setPubTime(limitJson.getString("pub_time"));
                                            alert[ax].setLevel(limitJson.getString("level"));
                                            alert[ax].setName(limitJson.getString("name"));
                                            alert[ax].setType(limitJson.getString("type"));

                                        }
                                        for (int ax = 0; ax < acount; ax++) {
                                            weatherInfo.getAlerts().add(alert[ax]);
                                        }
                                    }
                                }
                            }


                            // The time of this fetch, stamped on each set built in this call.
                            weatherInfo.setCurrentMillis(System.currentTimeMillis());

                            // 标记是否为定位城市
                            String loc_cityCode = locationPreferences.getCityId();

                            if (!StringUtil.isNullOrEmpty(loc_cityCode)) {
                                // The loop repeats the same comparison count times, so the flag
                                // ends up as whether this city's id equals the stored location
                                // city id. For example, cityCode "101" with location id "101"
                                // gives true.
                                for (int lx = 0; lx < count; lx++) {
                                    if (cityCode != null && cityCode.equals(loc_cityCode)) {
                                        weatherInfo.isLocation(true);
                                    } else {
                                        weatherInfo.isLocation(false);
                                    }
                                }
                            } else {
                                weatherInfo.isLocation(false);
                            }


                            // cityCode takes precedence over any cityId from forecast_information,
                            // which keeps map keys equal to the ids the caller requested.
                            weatherInfo.setCityId(cityCode);
                            weatherInfos.add(weatherInfo);
                        }
                        return weatherInfos;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Name of the SharedPreferences file that holds the main update stamp; updateWeatherData
     * clears the whole file when called with no cities.
     */
    public final static String LOCAL_WEATHER_SETTING = "localWeatherSetting";

    public final static String MAIN_LAST_UPDATE_TIME = "mainLastUpdateTime";

    /**
     * Never returns null: an empty stored string, or a null Gson result, gives a new empty
     * HashMap. The Gson settings match saveWeather, so stored maps read back with the same keys.
     * Malformed stored text makes Gson throw, since nothing here catches it.
     */
    public static Map<String, WeatherSet> loadWeatherData(Context context) {

        WeatherPreferences weatherPreferences = new WeatherPreferences(context);

        String source = weatherPreferences.getLocalWeatherData();

        Map<String, WeatherSet> map = null;
        if (!StringUtil.isNullOrEmpty(source)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.enableComplexMapKeySerialization().disableHtmlEscaping().create();
            Type type = new TypeToken<Map<String, WeatherSet>>() {
            }.getType();
            map = gson.fromJson(source, type);
        }

        if (map == null) {
            map = new HashMap<>();
        }

        return map;
    }

    /**
     * Returns true only when fresh data was fetched, merged and saved. Without a network it
     * returns false and changes nothing. With a null or empty list it clears the
     * localWeatherSetting preferences, including the last update stamp, and returns false. A null
     * or empty first id, a failed fetch or an exception while saving also return false.
     */
    public static boolean updateWeatherData(Context context, List<String> citys, Long startMillis) {
        if (!NetworkControl.getNetworkState(context)) {
        } else if (citys != null && citys.size() > 0) {
            if (!(citys.get(0) == null || citys.get(0).equals(""))) {

                List<WeatherSet> weatherInfos = getWeatherData(context, citys);

                if (weatherInfos == null) {
                    return false;
                }

                try {
                    if ((weatherInfos != null) && (weatherInfos.size() > 0)) {

                        // Fresh sets are merged into the stored map, so cached cities not in citys
                        // stay in storage after this call.
                        Map<String, WeatherSet> map = loadWeatherData(context);

                        for (int i = 0; i < weatherInfos.size(); i++) {
                            WeatherSet weatherInfo = weatherInfos.get(i);
                            // A city that is already stored keeps its original add time;
                            // everything else in its old set is replaced by the fresh one.
                            WeatherSet oldInfo = map.get(weatherInfo.getCityId());
                            if (oldInfo != null) {
                                weatherInfo.setAddcurrentMillis(oldInfo.getAddcurrentMillis());
                            }
                            map.put(weatherInfo.getCityId(), weatherInfo);
                        }

                        // Saving before the broadcast means receivers that reload the map already
                        // see the new data.
                        saveWeather(context, map);

                        // 发送刷新天气的广播
                        Intent intent = new Intent("com.taltedex.compass.weather.action.weather.update");
                        if (citys != null && citys.size() > 0) {
                            // Only the first requested id is sent, even when several cities were
                            // refreshed.
                            intent.putExtra("cityid", citys.get(0));
                        }
                        context.sendBroadcast(intent);

                        // Stamps the time that isUpdated reads; an update that fails before this
                        // point leaves the previous stamp.
                        SharedPreferences.Editor editor = context.getSharedPreferences(LOCAL_WEATHER_SETTING, Context.MODE_PRIVATE).edit();
                        editor.putLong(MAIN_LAST_UPDATE_TIME, System.currentTimeMillis());
                        editor.commit();

                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

        } else {
            SharedPreferences prefs = context.getSharedPreferences(LOCAL_WEATHER_SETTING, Context.MODE_PRIVATE);
            prefs.edit().clear().commit();
        }

        return false;
    }

    /**
     * Refreshes every stored city in one request, then reschedules. With at least one stored city,
     * the last update time is set to now and the next update is scheduled. Otherwise the time is
     * reset to 0 and any pending update is cancelled. Scheduling and the final stamp happen
     * whether or not the refresh succeeded.
     */
    public static void updateAllWeathers(Context context) {
        List<String> cityCodes = new ArrayList<String>();
        List<String> cityCns = new ArrayList<String>();
        Map<String, WeatherSet> map = loadWeatherData(context);

        // Ids are sent in map iteration order, not in OrderUtil order.
        List<WeatherSet> weatherInfos = new ArrayList<>(map.values());

        if (weatherInfos.size() > 0) {
            for (WeatherSet pv : weatherInfos) {
                String cityCn = pv.getCityCn();
                cityCodes.add(pv.getCityId());
                cityCns.add(cityCn);
            }
            if (cityCodes.size() > 0) {
                updateWeatherData(context, cityCodes, System.currentTimeMillis());
            }
        }

        if (cityCodes.size() > 0) {
            WeatherUpdateControl.setLastWeatherUpdateTime(context, System.currentTimeMillis());
            WeatherUpdateControl.setNextWeatherUpdate(context);
        } else {
            WeatherUpdateControl.setLastWeatherUpdateTime(context, 0L);
            WeatherUpdateControl.cancelNextWeatherUpdate(context);
        }

        // Stamped even when no city is stored, so isUpdated returns false for the next 30 minutes
        // after any call.
        SharedPreferences.Editor editor = context.getSharedPreferences(LOCAL_WEATHER_SETTING, Context.MODE_PRIVATE).edit();
        editor.putLong(MAIN_LAST_UPDATE_TIME, System.currentTimeMillis());
        editor.commit();

    }

    /**
     * Refreshes only the city at pos in the ordered list, using getWeatherByPos. A pos with no
     * city schedules nothing and resets the last update time to 0. Unlike updateAllWeathers, it
     * writes MAIN_LAST_UPDATE_TIME only through updateWeatherData, so the stamp changes only on
     * success.
     */
    public static void updateWeathersByPos(Context context, int pos) {

        List<String> cityCodes = new ArrayList<String>();
        List<String> cityCns = new ArrayList<String>();
        WeatherSet weatherInfo = getWeatherByPos(context, pos);
        if (weatherInfo != null) {

            cityCodes.add(weatherInfo.getCityId());
            String cityCn = weatherInfo.getCityCn();
            cityCns.add(cityCn);

            if (cityCodes.size() > 0) {
                updateWeatherData(context, cityCodes, System.currentTimeMillis());
            }
        }
        if (cityCodes.size() > 0) {
            WeatherUpdateControl.setLastWeatherUpdateTime(context, System.currentTimeMillis());
            WeatherUpdateControl.setNextWeatherUpdate(context);
        } else {
            WeatherUpdateControl.setLastWeatherUpdateTime(context, 0L);
            WeatherUpdateControl.cancelNextWeatherUpdate(context);
        }
    }

    /**
     * Stores weatherInfo under its city id and returns false only for null. For a city already
     * stored, the incoming set takes the stored id, name and add time, so a new name in
     * weatherInfo is replaced by the stored one. A new city gets the current time as its add time
     * and the next order slot from OrderUtil.
     */
    public boolean addWeatherData(WeatherSet weatherInfo) {

        if (weatherInfo != null) {

            Map<String, WeatherSet> map = loadWeatherData(context);

            if (map == null) {
                map = new HashMap<String, WeatherSet>();
            }
            if (map.containsKey(weatherInfo.getCityId())) {
                WeatherSet weatherInfo2 = map.get(weatherInfo.getCityId());
                weatherInfo.setCityId(weatherInfo2.getCityId());
                weatherInfo.setCityCn(weatherInfo2.getCityCn());

                weatherInfo.setAddcurrentMillis(weatherInfo2.getAddcurrentMillis());

            } else {
                weatherInfo.setAddcurrentMillis(System.currentTimeMillis());

                OrderUtil.setOrder(context, weatherInfo.getCityId(), OrderUtil.nextOrder(context));
            }

            map.put(weatherInfo.getCityId(), weatherInfo);
            saveWeather(context, map);

            // The comma list tracks added cities other than the location city. For example, adding
            // 103 to "101,102," gives "101,102,103,".
            WeatherPreferences weatherPreferences = new WeatherPreferences(context);
            String all_city_id = weatherPreferences.getAllCityIdExceptLocation();
            // The stored list is ids each followed by a comma, e.g. "101,102,". The check matches
            // whole entries only, so with "1012," stored, "101" is still appended.
            if(StringUtil.isNullOrEmpty(all_city_id)||!("," + all_city_id).contains("," + weatherInfo.getCityId() + ",")){
                weatherPreferences.setAllCityIdExceptLocation(all_city_id + weatherInfo.getCityId() + ",");
            }
            return true;
        }

        return false;
    }


    /**
     * Returns false and changes nothing when cityCode is not stored. Otherwise it edits the comma
     * list or clears the location preferences, drops the city's order entry and saves the map
     * without the city.
     */
    public static boolean deleteCity(Context context, String cityCode, boolean isLocation) {

        /**
         * 从天气列表中删除一个城市
         */

        Map<String, WeatherSet> map = loadWeatherData(context);
        if (map != null && map.containsKey(cityCode)) {

            WeatherPreferences weatherPreferences = new WeatherPreferences(context);
            String all_city_id = weatherPreferences.getAllCityIdExceptLocation();
            WeatherSet info = map.get(cityCode);
            // The location preferences are cleared only when the stored set is null or the comma
            // list is empty. With a non-empty list, only the list is edited; for example, deleting
            // 101 turns "101,102," into "102,".
            if (info != null&& !StringUtil.isNullOrEmpty(all_city_id)) {
                // Removes every whole entry of the id followed by a comma.
                weatherPreferences.setAllCityIdExceptLocation(all_city_id.replaceAll("(?<=^|,)" + Pattern.quote(cityCode) + ",", ""));
            } else {
                WeatherLocationPreferences locationPreferences = new WeatherLocationPreferences(context);
                locationPreferences.clear();
            }

            OrderUtil.remove(context, cityCode);
            map.remove(cityCode);
            saveWeather(context, map);
            return true;
        }
        return false;
    }

    /**
     * Replaces the whole stored map text, so callers pass the full map; any city left out of it is
     * gone after the save.
     */
    public static void saveWeather(Context context, Map<String, WeatherSet> map) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String gsonString = gson.toJson(map);

        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        weatherPreferences.setLocalWeatherData(gsonString);
    }

    /**
     * Returns the first set after OrderUtil.getWeatherByOrder has been applied to the list, or
     * null when nothing is stored.
     */
    public static WeatherSet getLocalFirstWeather(Context context) {
        WeatherSet weatherInfo = null;
        Map<String, WeatherSet> map = loadWeatherData(context);

        if ((map != null) && (map.size() > 0)) {
            List<WeatherSet> weatherInfos = new ArrayList<>(map.values());
            if (weatherInfos.size() > 0) {
                OrderUtil.getWeatherByOrder(context, weatherInfos);
                weatherInfo = weatherInfos.get(0);
            }
        }
        return weatherInfo;
    }

    /**
     * Returns an empty list, never null, when nothing is stored; otherwise it returns every set
     * after passing them through OrderUtil.getWeatherByOrder.
     */
    public static List<WeatherSet> getAllWeather(Context context) {
        Map<String, WeatherSet> map = loadWeatherData(context);
        List<WeatherSet> list = new ArrayList<>();
        if ((map != null) && (map.size() > 0)) {
            list = new ArrayList<>(map.values());
            OrderUtil.getWeatherByOrder(context, list);
        }

        return list;
    }

    /**
     * True only when the key exists and maps to a non-null set.
     */
    public static boolean hasCity(Context context, String cityCode) {
        Map<String, WeatherSet> map = loadWeatherData(context);
        if ((map != null) && map.containsKey(cityCode) && (map.get(cityCode) != null)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for an unknown id, and also for an id stored with a null value.
     */
    public static WeatherSet getWeatherByCityCode(Context context, String cityCode) {
        Map<String, WeatherSet> map = loadWeatherData(context);
        if ((map != null) && map.containsKey(cityCode)) {
            return map.get(cityCode);
        }
        return null;
    }

    /**
     * pos indexes the list after OrderUtil ordering. A pos at or past the size gives null, while a
     * negative pos passes the size check and makes list.get throw.
     */
    public static WeatherSet getWeatherByPos(Context context, int pos) {

        Map<String, WeatherSet> map = loadWeatherData(context);
        List<WeatherSet> list = new ArrayList<>();
        if ((map != null) && (map.size() > 0)) {
            list = new ArrayList<>(map.values());
            OrderUtil.getWeatherByOrder(context, list);
        }

        if (list.size() > pos) {
            return list.get(pos);
        }

        return null;
    }

    /**
     * Returns true once more than 1,800,000 ms have passed since the last stamp, and true when
     * there is no stamp because the default is 0. For example, a stamp at 10:00 and a call at
     * 10:31 differ by 1,860,000 ms, giving true; a call at 10:29 gives false.
     */
    public static boolean isUpdated(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(LOCAL_WEATHER_SETTING, Context.MODE_PRIVATE);
        long lastUpdateTime = prefs.getLong(MAIN_LAST_UPDATE_TIME, 0L);

        // 如果当前时间 比 上次更新时间 多 30 分钟
        if (System.currentTimeMillis() - lastUpdateTime > 1800000L) {
            return true;
        }
        return false;

    }


}
