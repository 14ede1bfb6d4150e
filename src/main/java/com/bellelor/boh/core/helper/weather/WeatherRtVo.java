/*
 * Wraps a parsed realtime reply, whose data sits under the JSON key l.
 */
package com.bellelor.boh.core.helper.weather;

/**
 * 请求服务器的特定结构的VO——请求实时数据
 * 
 */
public class WeatherRtVo {

    private WeatherRTData l;

    public WeatherRTData getL() {
        return l;
    }

    public void setL(WeatherRTData l) {
        this.l = l;
    }

}
