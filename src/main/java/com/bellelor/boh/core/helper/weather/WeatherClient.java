/*
 * Implements the weather helper by building a signed request URL for each call and fetching it
 * through one RestClient. buildUrl formats the query without a key, signs that string with
 * HmacSHA1 under the private key, then formats the real URL with a shortened appid and the
 * URL-encoded signature. Realtime and three-day requests differ only in the type argument and the
 * value object parsed, and today's forecast is the first entry of the three-day result. A
 * RestClientException comes back as null; other exceptions, such as a NullPointerException from a
 * reply missing a part, still propagate.
 */
package com.bellelor.boh.core.helper.weather;

import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientException;

/**
 * 天气请求处理的助手类
 * 
 */
public class WeatherClient implements IWeatherHelper {

    public static final String URL_TEMPLATE = "http://%s/data/?areaid=%s&type=%s&date=%s&appid=%s&key=%s";
    /**
     * Same as URL_TEMPLATE without the key; this string, built with the full appid, is the data
     * that gets signed.
     */
    public static final String PUBLIC_KEY_TEMPLATE = "http://%s/data/?areaid=%s&type=%s&date=%s&appid=%s";
    private static Logger logger = LoggerFactory.getLogger(WeatherClient.class);
    private RestClient restClient;
    private String host = "open.weather.com.cn";
    private String appid;
    private String privateKey;

    public WeatherClient(final String appid, final String privateKey) {
        restClient = new RestClient();
        this.appid = appid;
        this.privateKey = privateKey;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    /**
     * 生成HTTP 请求url
     * 
     * @param args 用于从服务器请求数据的参数
     * @return url
     */
    private String buildUrl(final WeatherArgs args) {
        String publicKey = String.format(PUBLIC_KEY_TEMPLATE, host, args.getAreaId(), args.getType().toString(),
                args.getDate(), appid);
        String key = WeatherMiscUtils.generateKey(privateKey, publicKey);
        logger.info(key);
        try {
            // Only the first six characters of appid go into the URL while the signed string uses
            // all of it; an appid shorter than six throws StringIndexOutOfBoundsException, caught
            // below. The Base64 key is URL-encoded because it can contain +, / and =.
            String url = String.format(URL_TEMPLATE, host, args.getAreaId(), args.getType().toString(),
                    args.getDate(), appid.substring(0, 6), URLEncoder.encode(key, "utf-8"));
            logger.info(url);
            return url;
        } catch (Exception e) {
            logger.error("Build url failed.", e);
            throw new RestClientException("Build url failed.", e);
        }
    }

    @Override
    public WeatherRTData getCurrentWeather(String cityID) {
        try {
            WeatherArgs args = new WeatherArgs(cityID, WeatherArgs.WeatherType.observe);
            WeatherRtVo vo = restClient.withUrl(buildUrl(args)).get(null, WeatherRtVo.class);
            return WeatherMiscUtils.returnRealtimeData(args, vo);
        } catch (RestClientException e) {
            logger.error("http error", e);
            return null;
        }
    }

    @Override
    public WeatherFCData getTodayWeather(String cityID) {
        try {
            WeatherFCData[] datas = getWeatherFCST(cityID);
            return datas == null || datas.length == 0 ? null : datas[0];
        } catch (RestClientException e) {
            logger.error("http error", e);
            return null;
        }
    }

    @Override
    public WeatherFCData[] getWeatherFCST(String cityID) {
        try {
            WeatherArgs args = new WeatherArgs(cityID, WeatherArgs.WeatherType.forecast3d);
            WeatherFcVo vo = restClient.withUrl(buildUrl(args)).get(null, WeatherFcVo.class);
            WeatherFCData[] infos = WeatherMiscUtils.returnForecastData(args, vo);
            // An empty forecast list is reported as null, just like a failure, so callers need
            // only a null check.
            return infos == null || infos.length == 0 ? null : infos;
        } catch (RestClientException e) {
            logger.error("http error", e);
            return null;
        }

    }
}
