/*
 * Holds the area, the data type and the request time for one weather request. The time is taken
 * when the object is built.
 */
package com.bellelor.boh.core.helper.weather;

/**
 * 请求天气服务器的参数
 * 
 */
public class WeatherArgs {

    /**
     * 请求数据类型:observe 实况数据, forecast3d 3天预报数据
     */
    public enum WeatherType {
        /**
         * These constant names are lowercase, so their name() is exactly observe or forecast3d.
         */
        observe, forecast3d;
    }

    /**
     * 区域ID
     */
    private String areaId;

    /**
     * 数据类型
     */
    private WeatherType type;

    /**
     * 请求日期 yyyyMMddHHmm
     */
    private String date;

    public WeatherArgs(String areaId, WeatherType type) {
        this.areaId = areaId;
        this.type = type;
        // The date is captured once here, so an instance reused later still carries its creation
        // time.
        this.date = WeatherMiscUtils.getCurrentDate();
    }

    public String getAreaId() {
        return areaId;
    }

    public WeatherType getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

}
