/*
 * Stand-in for the weather data service (open.weather.com.cn) that
 * com.bellelor.boh.core.helper.weather.WeatherClient calls:
 * GET /data/?areaid=&type=observe|forecast3d&date=yyyyMMddHHmm&appid=<6 chars>&key=<HMAC>.
 * It listens on localhost only, checks the key against its own app settings (403 if wrong) and
 * builds the JSON from the areas in stubs/weather/weather-areas.properties.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.bellelor.boh.stubs.weather.WeatherServiceStub [-Dexec.args=PORT] (default 18080)
 */
package com.bellelor.boh.stubs.weather;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class WeatherServiceStub {

    public static final int DEFAULT_PORT = 18080;
    public static final Path DEFAULT_DATA = Paths.get("stubs", "weather", "weather-areas.properties");

    private final Properties data = new Properties();

    private WeatherServiceStub(Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(r);
        }
    }

    /** Starts the stand-in on localhost:port (0 = any free port). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        WeatherServiceStub stub = new WeatherServiceStub(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port, DEFAULT_DATA);
        System.out.println("Weather service stand-in on http://localhost:" + server.getAddress().getPort() + "/data/");
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String areaId = q.get("areaid"), type = q.get("type"), date = q.get("date");
            String fullAppid = findApp(q.get("appid"));
            if (areaId == null || type == null || date == null || q.get("key") == null || !isDate(date)) {
                status = 400;
                body = "{\"error\":\"missing or bad parameter\"}";
            } else if (fullAppid == null || !q.get("key").equals(sign(data.getProperty("app." + fullAppid),
                    "http://" + ex.getRequestHeaders().getFirst("Host") + "/data/?areaid=" + areaId
                            + "&type=" + type + "&date=" + date + "&appid=" + fullAppid))) {
                status = 403;
                body = "{\"error\":\"key refused\"}";
            } else if (data.getProperty("area." + areaId + ".city") == null) {
                status = 404;
                body = "{\"error\":\"unknown area " + areaId + "\"}";
            } else if ("observe".equals(type)) {
                status = 200;
                body = observe(areaId, date);
            } else if ("forecast3d".equals(type)) {
                status = 200;
                body = forecast(areaId, date);
            } else {
                status = 400;
                body = "{\"error\":\"unknown type\"}";
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"l":{"l1".."l6" from the area, "l7": time of the request date}} */
    private String observe(String areaId, String date) {
        String[] v = data.getProperty("area." + areaId + ".observe").split(",");
        StringBuilder sb = new StringBuilder("{\"l\":{");
        for (int i = 0; i < 6; i++) {
            sb.append(pair("l" + (i + 1), v[i].trim())).append(',');
        }
        return sb.append(pair("l7", date.substring(8, 10) + ":" + date.substring(10, 12))).append("}}").toString();
    }

    /** {"c":{c1 = areaid, c2..c17 from the area},"f":{"f0": hour of the request date,"f1":[days]}} */
    private String forecast(String areaId, String date) {
        String[] city = data.getProperty("area." + areaId + ".city").split(",");
        StringBuilder sb = new StringBuilder("{\"c\":{").append(pair("c1", areaId));
        for (int i = 0; i < city.length; i++) {
            sb.append(',').append(pair("c" + (i + 2), city[i].trim()));
        }
        sb.append("},\"f\":{").append(pair("f0", date.substring(0, 10) + "00")).append(",\"f1\":[");
        String[] days = data.getProperty("area." + areaId + ".forecast").split(";");
        for (int d = 0; d < days.length; d++) {
            String[] v = days[d].split(",");
            sb.append(d > 0 ? ",{" : "{");
            for (int i = 0; i < v.length; i++) {
                sb.append(i > 0 ? "," : "").append(pair("f" + (char) ('a' + i), v[i].trim()));
            }
            sb.append('}');
        }
        return sb.append("]}}").toString();
    }

    private String findApp(String prefix) {
        if (prefix == null || prefix.length() != 6) {
            return null;
        }
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith("app." + prefix)) {
                return name.substring(4);
            }
        }
        return null;
    }

    static String sign(String privateKey, String publicKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(publicKey.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isDate(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setLenient(false);
        try {
            return date.length() == 12 && f.parse(date) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                try {
                    q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return q;
    }

    private static String pair(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
