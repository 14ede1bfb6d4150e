/*
 * Holds a parsed three-day forecast reply: city details under c, and under f a string f0 plus the
 * list f1 of daily entries, which returnForecastData turns into an array.
 */
package com.bellelor.boh.core.helper.weather;

import java.util.List;

/**
 * 全局天气信息——用来从服务器反序列化
 * 
 */
public class WeatherFcVo {
    private WeatherCity c;
    private WeatherFcDataList f;

    /**
     * Nested object under f; its f1 entries are typed as WeatherFCData by the class map in
     * restoreForecastData.
     */
    public static class WeatherFcDataList {
        private String f0;
        private List<WeatherFCData> f1;

        public String getF0() {
            return f0;
        }

        public void setF0(String f0) {
            this.f0 = f0;
        }

        public List<WeatherFCData> getF1() {
            return f1;
        }

        public void setF1(List<WeatherFCData> f1) {
            this.f1 = f1;
        }

    }

    public WeatherCity getC() {
        return c;
    }

    public void setC(WeatherCity c) {
        this.c = c;
    }

    public WeatherFcDataList getF() {
        return f;
    }

    public void setF(WeatherFcDataList f) {
        this.f = f;
    }

}
