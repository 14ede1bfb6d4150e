/*
 * Fetches a URL by HTTP GET and turns the UTF-8 JSON body into one of two weather value objects. A
 * caller first sets the URL with withUrl, which stores it for the current thread only, and then
 * calls get on the same thread. get reads that URL, buffers the body in memory and hands it to
 * WeatherMiscUtils for parsing. One HttpClient with a five-second read timeout serves every call
 * on an instance.
 */
package com.bellelor.boh.core.helper.weather;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientException;

/**
 * 用于GET业务HTTP数据
 * 
 */
public class RestClient {

    private static Logger logger = LoggerFactory.getLogger(RestClient.class);

    /**
     * Held per thread so that threads sharing one instance each fetch their own URL; it stays set
     * after get until the next withUrl on that thread.
     */
    private final ThreadLocal<String> url = new ThreadLocal<String>();

    private final ThreadLocal<Map<String, ?>> urlVariables = new ThreadLocal<Map<String, ?>>();

    private final HttpClient httpClient;

    public RestClient() {
        httpClient = new DefaultHttpClient();
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
    }

    public RestClient withUrl(String baseAddress) {
        url.set(baseAddress);
        urlVariables.set(null);
        return this;
    }

    /**
     * 
     * @param body: ignore it.
     * @param clazz: WeatherRtVo.class or WeatherFcVo.class
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Object body, Class<T> clazz) {
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);

        HttpGet httpGet = new HttpGet(this.url.get());

        try {

            HttpResponse response = httpClient.execute(httpGet);
            // Any status other than 200 is thrown here, then caught below and wrapped again in a
            // second RestClientException whose message is the status line.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new RestClientException(response.getStatusLine().toString());
            }

            input = response.getEntity().getContent();

            byte[] buffer = new byte[1024];
            int size;

            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }

            String ret = new String(output.toByteArray(), "utf-8");
            logger.debug("Json of weather: {}", ret);

            // The test is clazz.isAssignableFrom, so WeatherRtVo or any supertype of it, Object
            // included, selects the realtime parser; any other class ends in
            // IllegalArgumentException, which the catch turns into RestClientException.
            if (clazz.isAssignableFrom(WeatherRtVo.class)) {

                return (T) WeatherMiscUtils.restoreRealtimeData(ret);

            } else if (clazz.isAssignableFrom(WeatherFcVo.class)) {

                return (T) WeatherMiscUtils.restoreForecastData(ret);
            } else {

                throw new IllegalArgumentException("Class " + clazz + " not supported.");
            }

        } catch (Exception e) {
            throw new RestClientException(e.getMessage(), e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            // Runs on success and failure alike, after both streams are closed.
            httpGet.reset();
        }
    }
}
