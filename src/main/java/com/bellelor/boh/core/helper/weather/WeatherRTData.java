/*
 * Holds one live observation as plain strings. Keys l1 to l7 tag every field except cityId, which
 * is set only through its setter. Numeric readings such as temperature, humidity and precipitation
 * are not parsed here.
 */
package com.bellelor.boh.core.helper.weather;

/**
 * 实时天气数据 (observe)
 * 
 */
public class WeatherRTData {

    /**
     * 区域ID
     */
    private String cityId;

    /**
     * 当前温度(摄氏度)
     */
    @NameProperty("l1")
    private String temperature;

    /**
     * 当前湿度(%)
     */
    @NameProperty("l2")
    private String humidity;

    /**
     * 当前风力(编号,翻译后为风力描述)
     */
    @NameProperty("l3")
    private String windLevel;

    /**
     * 当前风向(编号,翻译后为风向描述)
     */
    @NameProperty("l4")
    private String wind;

    /**
     * 实况天气现象编号
     */
    @NameProperty("l5")
    private String weather;

    /**
     * 当前降水量(mm)
     */
    @NameProperty("l6")
    private String precipitation;

    /**
     * 实况发布时间
     */
    @NameProperty("l7")
    private String time;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * The temperature is kept as text, so callers must parse it before any arithmetic.
     */
    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * Humidity is a percentage held as a string, with no range check.
     */
    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * The field holds either the raw number or the translated text. Nothing records which one it
     * holds.
     */
    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    /**
     * The weather is stored only as a number here. Any description must come from elsewhere.
     */
    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    /**
     * The release time is kept as the raw string, not converted to a Date.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
