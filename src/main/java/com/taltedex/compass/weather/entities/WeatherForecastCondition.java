/*
 * Holds one forecast day as strings, filled through setters. Views such as the forecast list
 * adapter read it, joining the date, day condition and both temperatures into one row. Day and
 * night each keep their own condition, icon, wind direction, wind power and wind speed. Because
 * the values are text, temperatures must be parsed before they are compared: as strings, "9" sorts
 * above "20".
 */
package com.taltedex.compass.weather.entities;

import java.io.Serializable;

/**
 * One forecast day: date (yyyy-MM-dd), sunrise and sunset (HH:mm), day and night condition, icon
 * code, temperature and wind, moon data and the day's AQI value.
 */
public class WeatherForecastCondition implements Serializable {

    private String date;
    /**
     * Spelled updatetime here but updateTime in WeatherCurrentCondition. Serialized forms follow
     * the Java field names, so renaming either field leaves it null when older data is read back.
     */
    private String updatetime;
    private String sunrise;
    private String sunset;
    private String conditionDay;
    private String imgDay;
    private String tempDay;
    private String winddirectDay;
    private String windpowerDay;
    /**
     * Unlike the other day wind fields, windspeedDay has only a setter.
     */
    private String windspeedDay;
    private String conditionNight;
    /**
     * imgNight has only a setter, while imgDay also has a getter.
     */
    private String imgNight;
    private String moonphase;
    private String moonrise;
    private String moonset;
    /**
     * The adapter shows tempNight first and tempDay second, as "night° ~ day°".
     */
    private String tempNight;
    /**
     * None of the three night wind fields has a getter.
     */
    private String winddirectNight;
    private String windpowerNight;
    private String windspeedNight;
    /**
     * value shares its name with a field in WeatherCurrentCondition, but here it belongs to this
     * one day.
     */
    private String value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getConditionDay() {
        return conditionDay;
    }

    public void setConditionDay(String conditionDay) {
        this.conditionDay = conditionDay;
    }

    public String getImgDay() {
        return imgDay;
    }

    public void setImgDay(String imgDay) {
        this.imgDay = imgDay;
    }

    public String getTempDay() {
        return tempDay;
    }

    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }

    public String getWinddirectDay() {
        return winddirectDay;
    }

    public void setWinddirectDay(String winddirectDay) {
        this.winddirectDay = winddirectDay;
    }

    public String getWindpowerDay() {
        return windpowerDay;
    }

    public void setWindpowerDay(String windpowerDay) {
        this.windpowerDay = windpowerDay;
    }

    public void setWindspeedDay(String windspeedDay) {
        this.windspeedDay = windspeedDay;
    }

    public String getConditionNight() {
        return conditionNight;
    }

    public void setConditionNight(String conditionNight) {
        this.conditionNight = conditionNight;
    }

    public void setImgNight(String imgNight) {
        this.imgNight = imgNight;
    }

    public String getMoonphase() {
        return moonphase;
    }

    public void setMoonphase(String moonphase) {
        this.moonphase = moonphase;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public String getMoonset() {
        return moonset;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public String getTempNight() {
        return tempNight;
    }

    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }

    public void setWinddirectNight(String winddirectNight) {
        this.winddirectNight = winddirectNight;
    }

    public void setWindpowerNight(String windpowerNight) {
        this.windpowerNight = windpowerNight;
    }

    public void setWindspeedNight(String windspeedNight) {
        this.windspeedNight = windspeedNight;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
