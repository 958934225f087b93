package com.taltedex.compass.weather.entities;

/**
 * Endpoint constants shared by the weather code.
 */
public class GlobalAttributes {
    public static final String VERSION = "1.1.3";// 版本号


    /**
     * The weather server: the system property weather.server (e.g. "http://127.0.0.1:8080") when it
     * is set, else the given host.
     */
    public static final String WEATHER_SERVER = System.getProperty("weather.server", "https://api.compass-weather.example");

    /**
     * getWeatherData POSTs a JSON array of city requests to this address.
     */
    public static final String WEATHERAPI_WEATHER_CAIYUN_URL = WEATHER_SERVER + "/maya_https/weather/getMoJiWeather";// 天气预报接口调用地址

    // 获取当前城市ID
    public static final String GET_CITYID_BY_LOCATION = WEATHER_SERVER + "/maya_https/weather/getMoJiCityId?";

    public static final String GET_WEATHER_CITY_URL = "https://www.compass-weather.example/static/weather/weathercity"; // 获取天气城市数据

    public static final String GET_RECOMMEND_CITY = "https://www.compass-weather.example/maya/weather/MoJiHotCitys"; // 获取推荐城市

    public static final String HOLIDAY_CACHE_PATH = "data/data/com.taltedex.calendar/files/holiday_data_cache"; // 万年历节假日数据缓存地址
}
