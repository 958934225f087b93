/*
 * Gathers one city's weather in a single Serializable object: the city id and name, one current
 * condition, and four lists for daily forecasts, hourly values, limits and alerts. It also holds
 * two millisecond times and a location flag. Each list starts empty and has only a getter, so
 * callers fill it by adding to the returned list. Every nested type is Serializable, so the whole
 * graph serializes with the set.
 */
package com.taltedex.compass.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One city's weather: current condition, daily forecasts, hourly values, traffic limits and
 * alerts. Passed between screens as the Serializable extra "weatherSet" and stored as Gson JSON.
 */
public class WeatherSet implements Serializable {

    private String cityId;
    private String cityCn;
    /**
     * Unlike the lists, this has no default and stays null until setWeatherCurrentCondition is
     * called.
     */
    private WeatherCurrentCondition weatherCurrentCondition;
    /**
     * WeatherForecastItemAdapter reads this list by position and counts its size.
     */
    private List<WeatherForecastCondition> weatherForecastConditions = new ArrayList<>();
    private List<Hourly> hourlies = new ArrayList<>();
    private List<Limit> limits = new ArrayList<>();
    private List<Alert> alerts = new ArrayList<>();
    /**
     * currentMillis has only a setter, while addcurrentMillis has both a getter and a setter.
     */
    private long currentMillis;
    private boolean location;
    private long addcurrentMillis;

    /**
     * Builds an empty set with null ids and current condition, four empty lists, both times at 0
     * and location false.
     */
    public WeatherSet() {
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityCn() {
        return cityCn;
    }

    public void setCityCn(String cityCn) {
        this.cityCn = cityCn;
    }

    public WeatherCurrentCondition getWeatherCurrentCondition() {
        return weatherCurrentCondition;
    }

    public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
        this.weatherCurrentCondition = weatherCurrentCondition;
    }

    public List<WeatherForecastCondition> getWeatherForecastConditions() {
        return weatherForecastConditions;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public List<Limit> getLimits() {
        return limits;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setCurrentMillis(long currentMillis) {
        this.currentMillis = currentMillis;
    }

    // 是否为定位城市
    public void isLocation(boolean location) {
        // Despite its name, isLocation is a setter: it stores the flag and returns nothing. The
        // flag has no getter here.
        this.location = location;
    }

    public long getAddcurrentMillis() {
        return addcurrentMillis;
    }

    public void setAddcurrentMillis(long addcurrentMillis) {
        this.addcurrentMillis = addcurrentMillis;
    }

    /**
     * 逐小时天气
     */
    public static class Hourly implements Serializable {
        /**
         * Every hourly value is a string and has only a setter in this class.
         */
        private String condition;
        private String hour;
        private String humidity;
        private String iconDay;
        private String iconNight;
        private String pressure;
        private String realFeel;
        private String temp;
        private String uvi;
        private String windDir;
        private String windSpeed;

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setRealFeel(String realFeel) {
            this.realFeel = realFeel;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setUvi(String uvi) {
            this.uvi = uvi;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }
    }

    /**
     * 限行
     */
    public static class Limit implements Serializable {
        /**
         * Each limit pairs a date string with its prompt text, both set through setters.
         */
        private String date;
        private String prompt;

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }

    /**
     * 预警
     */
    public static class Alert implements Serializable {
        /**
         * Each alert keeps seven string fields, each with only a setter.
         */
        private String content;
        private String infoid;
        private String title;
        private String pubTime;
        private String level;
        private String name;
        private String type;

        public void setContent(String content) {
            this.content = content;
        }

        public void setInfoid(String infoid) {
            this.infoid = infoid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
