package com.bellelor.boh.core.helper.weather;

/**
 * 为应用程序提供天气服务的helper
 * 
 */
public interface IWeatherHelper {

    /**
     * 实时天气预报
     * 
     * @param cityId
     * @return
     */
    public WeatherRTData getCurrentWeather(String cityId);

    /**
     * 今日天气预报
     * 
     * @param cityId
     * @return
     */
    public WeatherFCData getTodayWeather(String cityId);

    /**
     * 3 天天气预报
     * 
     * @param cityId
     * @return
     */
    public WeatherFCData[] getWeatherFCST(String cityId);
}
