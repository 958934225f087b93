/*
 * Holds one city's current weather, filled through setters. All values are strings, so any numeric
 * use must parse them first. Being Serializable, it travels inside a serialized WeatherSet
 * together with its TodaySuggest list. With no serialVersionUID declared, the default one is
 * computed from the class's members, so adding or changing a member makes bytes written earlier
 * fail to load.
 */
package com.taltedex.compass.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Current weather of a city: condition, temperature, icon code (0-46), wind, humidity, pressure,
 * air quality and the day's suggestions. updateTime is in ms.
 */
public class WeatherCurrentCondition implements Serializable {

    private String condition;
    private String temp;
    private String iconName;
    private String humidity;
    private String pressure;
    /**
     * Of the three wind fields, only windspeed has no getter. winddirect and windpower each have
     * one.
     */
    private String windspeed;
    private String winddirect;
    private String windpower;
    private String conditionId;
    private String realFeel;
    private String tips;
    private String uvi;
    /**
     * The value is kept as text. It must be parsed to a long before any time arithmetic.
     */
    private String updateTime;
    private String cityName;
    private String pubtime;
    private String pm10;
    private String pm2_5;
    private String so2;
    private String no2;
    private String co;
    private String o3;
    private String value;
    private String rank;
    /**
     * This is the only boolean field. It stays false until setHasAir is called.
     */
    private boolean hasAir;
    /**
     * The list starts empty, never null, and has no setter, so entries are added through
     * getTodaySuggests.
     */
    private List<TodaySuggest> todaySuggests = new ArrayList<>();

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setWindspeed(String windspeed) {
        this.windspeed = windspeed;
    }

    public String getWinddirect() {
        return winddirect;
    }

    public void setWinddirect(String winddirect) {
        this.winddirect = winddirect;
    }

    public String getWindpower() {
        return windpower;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getRealFeel() {
        return realFeel;
    }

    public void setRealFeel(String realFeel) {
        this.realFeel = realFeel;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setPm2_5(String pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setHasAir(boolean hasAir) {
        this.hasAir = hasAir;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to it changes this object and what gets
     * serialized with it.
     */
    public List<TodaySuggest> getTodaySuggests() {
        return todaySuggests;
    }

    /**
     * 生活指数
     */
    public static class TodaySuggest implements Serializable {
        /**
         * TodaySuggest must be Serializable because it is serialized as part of the outer object's
         * list. Its four string fields have setters only.
         */
        private String day;
        private String name;
        private String status;
        private String desc;

        public void setDay(String day) {
            this.day = day;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
