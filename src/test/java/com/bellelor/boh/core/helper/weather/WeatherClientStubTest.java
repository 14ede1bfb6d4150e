package com.bellelor.boh.core.helper.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bellelor.boh.stubs.weather.WeatherServiceStub;
import com.sun.net.httpserver.HttpServer;

/** WeatherClient against the weather service stand-in (stubs/weather). */
public class WeatherClientStubTest {

    private static final String APPID = "8f3c2a91d4e7b605";
    private static final String PRIVATE_KEY = "boh-stub-private-key-01";
    private static final String BEIJING = "101010100";
    private static HttpServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        server = WeatherServiceStub.start(0, WeatherServiceStub.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopStub() {
        server.stop(0);
    }

    private static WeatherClient client(String privateKey) {
        WeatherClient client = new WeatherClient(APPID, privateKey);
        client.setHost("localhost:" + server.getAddress().getPort());
        return client;
    }

    @Test
    public void currentWeatherHasWindTranslated() {
        WeatherRTData now = client(PRIVATE_KEY).getCurrentWeather(BEIJING);
        assertEquals(BEIJING, now.getCityId());
        assertEquals("21", now.getTemperature());
        assertEquals("43", now.getHumidity());
        assertEquals("3-4级", now.getWindLevel());
        assertEquals("北风", now.getWind());
        assertEquals("01", now.getWeather());
        assertEquals("0.0", now.getPrecipitation());
    }

    @Test
    public void forecastHasThreeTranslatedDaysAndTodayIsTheFirst() {
        WeatherClient client = client(PRIVATE_KEY);
        WeatherFCData[] days = client.getWeatherFCST(BEIJING);
        assertEquals(3, days.length);
        WeatherFCData today = client.getTodayWeather(BEIJING);
        for (WeatherFCData d : new WeatherFCData[] { days[0], today }) {
            assertEquals(BEIJING, d.getCityId());
            assertEquals("北京", d.getCityName());
            assertEquals("晴", d.getDayWeather());
            assertEquals("多云", d.getNightWeather());
            assertEquals("26", d.getDayTemperature());
            assertEquals("13", d.getNightTemperature());
            assertEquals("北风", d.getDayWind());
            assertEquals("3-4级", d.getDayWindLevel());
            assertEquals("微风", d.getNightWindLevel());
            assertEquals("05:10|19:32", d.getSunriseSunset());
        }
        assertEquals("小雨", days[1].getNightWeather());
        assertEquals("中雨", days[2].getNightWeather());
    }

    @Test
    public void refusedKeyOrUnknownAreaGivesNull() {
        WeatherClient wrongKey = client("not-the-private-key");
        assertNull(wrongKey.getCurrentWeather(BEIJING));
        assertNull(wrongKey.getTodayWeather(BEIJING));
        assertNull(wrongKey.getWeatherFCST(BEIJING));
        assertNull(client(PRIVATE_KEY).getCurrentWeather("999999999"));
    }
}
