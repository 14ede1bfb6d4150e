/*
 * Holds the city's Chinese name, tagged with the short key c3.
 */
package com.bellelor.boh.core.helper.weather;

/**
 * 城市信息——天气预报数据中的城市部分
 * 
 */
public class WeatherCity {

    /**
     * 城市中文名
     */
    @NameProperty("c3")
    private String nameCn;

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }
}
