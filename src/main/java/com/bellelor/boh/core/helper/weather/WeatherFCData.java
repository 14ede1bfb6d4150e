/*
 * Holds one day of a three-day forecast as plain strings. Most fields carry a short @NameProperty
 * key from fa to fi. cityId and cityName have no key and are filled only through their setters.
 */
package com.bellelor.boh.core.helper.weather;

/**
 * 天气预报数据 (forecast3d 中的一天)
 * 
 */
public class WeatherFCData {

    /**
     * 区域ID
     */
    private String cityId;

    /**
     * 城市中文名
     */
    private String cityName;

    /**
     * 白天天气现象(编号,翻译后为描述)
     */
    @NameProperty("fa")
    private String dayWeather;

    /**
     * 晚上天气现象(编号,翻译后为描述)
     */
    @NameProperty("fb")
    private String nightWeather;

    /**
     * 白天温度(摄氏度)
     */
    @NameProperty("fc")
    private String dayTemperature;

    /**
     * 晚上温度(摄氏度)
     */
    @NameProperty("fd")
    private String nightTemperature;

    /**
     * 白天风向(编号,翻译后为描述)
     */
    @NameProperty("fe")
    private String dayWind;

    /**
     * 晚上风向(编号,翻译后为描述)
     */
    @NameProperty("ff")
    private String nightWind;

    /**
     * 白天风力(编号,翻译后为描述)
     */
    @NameProperty("fg")
    private String dayWindLevel;

    /**
     * 晚上风力(编号,翻译后为描述)
     */
    @NameProperty("fh")
    private String nightWindLevel;

    /**
     * 日出日落时间 (HH:mm|HH:mm)
     */
    @NameProperty("fi")
    private String sunriseSunset;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * cityName likewise has no key. Its value must come from a setter, such as from a WeatherCity
     * name.
     */
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The same field holds either the raw number or the translated text. Nothing here records
     * which one it holds.
     */
    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    /**
     * Temperatures stay strings, so callers must parse them before comparing or doing arithmetic.
     */
    public String getDayTemperature() {
        return dayTemperature;
    }

    public void setDayTemperature(String dayTemperature) {
        this.dayTemperature = dayTemperature;
    }

    public String getNightTemperature() {
        return nightTemperature;
    }

    public void setNightTemperature(String nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    /**
     * Wind direction follows the same rule: raw number or translated text in one field.
     */
    public String getDayWind() {
        return dayWind;
    }

    public void setDayWind(String dayWind) {
        this.dayWind = dayWind;
    }

    public String getNightWind() {
        return nightWind;
    }

    public void setNightWind(String nightWind) {
        this.nightWind = nightWind;
    }

    /**
     * Wind level also holds either form, with no marker for which one it is.
     */
    public String getDayWindLevel() {
        return dayWindLevel;
    }

    public void setDayWindLevel(String dayWindLevel) {
        this.dayWindLevel = dayWindLevel;
    }

    public String getNightWindLevel() {
        return nightWindLevel;
    }

    public void setNightWindLevel(String nightWindLevel) {
        this.nightWindLevel = nightWindLevel;
    }

    /**
     * Both times share one string separated by a pipe, such as "06:12|18:40". Callers split it at
     * the pipe to get sunrise and sunset.
     */
    public String getSunriseSunset() {
        return sunriseSunset;
    }

    /**
     * The setter stores the string as given and does not check the HH:mm|HH:mm format.
     */
    public void setSunriseSunset(String sunriseSunset) {
        this.sunriseSunset = sunriseSunset;
    }

}
