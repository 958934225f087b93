/*
 * Holds a country or region's display name, its dial code and a regex for its mobile numbers, all
 * set once in the constructor and read through getters.
 */
package com.teltenex.accounts.entities;

/**
 * 国家或地区：名称、电话区号（如"+86"）和手机号码的正则
 */
public class Country {

    public String countryName;
    public String countryCode;
    public String pattern;

    public Country(String countryName, String countryCode, String pattern) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.pattern = pattern;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPattern() {
        return pattern;
    }
}
