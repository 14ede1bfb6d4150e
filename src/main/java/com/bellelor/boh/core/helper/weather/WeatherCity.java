package com.bellelor.boh.core.helper.weather;

/**
 * 城市信息——天气预报数据中的城市部分
 * 
 */
public class WeatherCity {

    /**
     * 区域ID
     */
    @NameProperty("c1")
    private String areaId;

    /**
     * 城市英文名
     */
    @NameProperty("c2")
    private String nameEn;

    /**
     * 城市中文名
     */
    @NameProperty("c3")
    private String nameCn;

    /**
     * 所在市英文名
     */
    @NameProperty("c4")
    private String cityEn;

    /**
     * 所在市中文名
     */
    @NameProperty("c5")
    private String cityCn;

    /**
     * 所在省英文名
     */
    @NameProperty("c6")
    private String provinceEn;

    /**
     * 所在省中文名
     */
    @NameProperty("c7")
    private String provinceCn;

    /**
     * 所在国家英文名
     */
    @NameProperty("c8")
    private String countryEn;

    /**
     * 所在国家中文名
     */
    @NameProperty("c9")
    private String countryCn;

    /**
     * 城市级别
     */
    @NameProperty("c10")
    private String level;

    /**
     * 城市区号
     */
    @NameProperty("c11")
    private String areaCode;

    /**
     * 邮政编码
     */
    @NameProperty("c12")
    private String postCode;

    /**
     * 经度
     */
    @NameProperty("c13")
    private String longitude;

    /**
     * 纬度
     */
    @NameProperty("c14")
    private String latitude;

    /**
     * 海拔
     */
    @NameProperty("c15")
    private String altitude;

    /**
     * 雷达站号
     */
    @NameProperty("c16")
    private String radarStation;

    /**
     * 时区
     */
    @NameProperty("c17")
    private String timeZone;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getCityEn() {
        return cityEn;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public String getCityCn() {
        return cityCn;
    }

    public void setCityCn(String cityCn) {
        this.cityCn = cityCn;
    }

    public String getProvinceEn() {
        return provinceEn;
    }

    public void setProvinceEn(String provinceEn) {
        this.provinceEn = provinceEn;
    }

    public String getProvinceCn() {
        return provinceCn;
    }

    public void setProvinceCn(String provinceCn) {
        this.provinceCn = provinceCn;
    }

    public String getCountryEn() {
        return countryEn;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public String getCountryCn() {
        return countryCn;
    }

    public void setCountryCn(String countryCn) {
        this.countryCn = countryCn;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getRadarStation() {
        return radarStation;
    }

    public void setRadarStation(String radarStation) {
        this.radarStation = radarStation;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

}
