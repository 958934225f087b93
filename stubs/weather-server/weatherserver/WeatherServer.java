/*
 * start hands its two path handlers to serve, which binds a daemon-thread HttpServer on a loopback
 * port, or returns the address a system property already holds. Both handlers build a Gson
 * JsonObject and reply through send, which gives status 200 even to msg ERROR replies. cityId maps
 * the location to a table row by nearest; weather fills one cityWeather object per listed id, and
 * an id outside the table is named by the id itself.
 */
package weatherserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the weather server (test class path only; the app never contains it). The real
 * server cannot be reached from here and nothing served gives weather, so this small HTTP server on
 * 127.0.0.1 answers the two calls the app makes, at the paths it uses:
 * - GET  /maya_https/weather/getMoJiCityId?location=LON,LAT: the city nearest to the location from
 *   a small table, as {"msg":"OK","cityid":ID,"city_name":NAME};
 * - POST /maya_https/weather/getMoJiWeather with a JSON array of "{\"cityid\":..,\"location\":..}"
 *   strings: {"msg":"OK", ID: {...}} for each requested city id, with every field that
 *   LocalWeatherManager reads. The conditions are one plain set of values (cloudy, 22°); the
 *   forecast days run from yesterday to three days ahead (dates yyyy-MM-dd, sunrise and sunset HH:mm).
 * start() runs it once per JVM on a free port and sets the system property weather.server, which
 * the app's GlobalAttributes reads.
 */
public final class WeatherServer {

    public static final String PROPERTY = "weather.server";

    // id, name, longitude, latitude
    static final Object[][] CITIES = {
            {"1001", "北京市", 116.40, 39.90},
            {"1002", "上海市", 121.47, 31.23},
            {"1003", "广州市", 113.26, 23.13},
            {"1004", "成都市", 104.07, 30.67},
    };

    private WeatherServer() {
    }

    /**
     * Starts the server unless one already runs in this JVM, and returns its address.
     */
    public static synchronized String start() throws Exception {
        Map<String, HttpHandler> contexts = new LinkedHashMap<>();
        contexts.put("/maya_https/weather/getMoJiCityId", WeatherServer::cityId);
        contexts.put("/maya_https/weather/getMoJiWeather", WeatherServer::weather);
        return serve(PROPERTY, contexts);
    }

    /**
     * Runs an HTTP server with these paths on 127.0.0.1 on a free port, unless the system property
     * already gives one, sets the property to its address and returns it (the app server stand-in
     * starts the same way).
     */
    public static String serve(String property, Map<String, HttpHandler> contexts) throws Exception {
        // An address already in the property is returned and nothing is bound, so repeated starts
        // share one server.
        String running = System.getProperty(property);
        if (running != null) {
            return running;
        }
        // Started from a daemon thread, so its own threads are daemons and do not hold the JVM.
        final HttpServer[] server = new HttpServer[1];
        final Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                server[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                contexts.forEach(server[0]::createContext);
                server[0].setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, property);
                    t.setDaemon(true);
                    return t;
                }));
                server[0].start();
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        // join makes the bind finish first, so server[0] is set here unless failure holds the
        // IOException.
        starter.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        String address = "http://127.0.0.1:" + server[0].getAddress().getPort();
        System.setProperty(property, address);
        return address;
    }

    /** The request's body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    static void cityId(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String location = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("location=")) {
                    location = URLDecoder.decode(pair.substring(9), "UTF-8");
                }
            }
        }
        JsonObject reply = new JsonObject();
        String[] lonLat = location.split(",");
        // Anything but two comma-separated parts answers ERROR; "116.4,39.9" splits in two and
        // goes to nearest, but a non-numeric part makes parseDouble throw.
        if (lonLat.length != 2) {
            reply.addProperty("msg", "ERROR");
        } else {
            Object[] city = nearest(Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1]));
            reply.addProperty("msg", "OK");
            reply.addProperty("cityid", (String) city[0]);
            reply.addProperty("city_name", (String) city[1]);
        }
        send(exchange, reply);
    }

    static void weather(HttpExchange exchange) throws IOException {
        JsonArray request;
        try {
            request = JsonParser.parseString(body(exchange)).getAsJsonArray();
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("msg", "ERROR");
            send(exchange, error);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", "OK");
        for (JsonElement element : request) {
            if (element.isJsonNull()) {
                continue;
            }
            JsonObject city = JsonParser.parseString(element.getAsString()).getAsJsonObject();
            String cityId = city.get("cityid").getAsString();
            reply.add(cityId, cityWeather(cityId));
        }
        send(exchange, reply);
    }

    static JsonObject cityWeather(String cityId) {
        String name = cityId;
        for (Object[] city : CITIES) {
            if (city[0].equals(cityId)) {
                name = (String) city[1];
            }
        }
        JsonObject co = new JsonObject();

        JsonObject info = new JsonObject();
        info.addProperty("cityId", cityId);
        info.addProperty("city_name", name);
        co.add("forecast_information", info);

        JsonObject current = new JsonObject();
        current.addProperty("weather", "多云");
        current.addProperty("temp", "22");
        current.addProperty("icon", "1");
        current.addProperty("humidity", "45");
        current.addProperty("pressure", "1013");
        current.addProperty("windspeed", "3.2");
        current.addProperty("winddirect", "东南风");
        current.addProperty("windpower", "2");
        current.addProperty("conditionId", "7");
        current.addProperty("realFeel", "21");
        current.addProperty("tips", "天气不错，适合出行");
        current.addProperty("uvi", "3");
        current.addProperty("update_time", String.valueOf(System.currentTimeMillis()));
        JsonObject air = new JsonObject();
        air.addProperty("cityName", name);
        air.addProperty("pubtime", String.valueOf(System.currentTimeMillis()));
        air.addProperty("pm10", "40");
        air.addProperty("pm25", "28");
        air.addProperty("so2", "5");
        air.addProperty("no2", "20");
        air.addProperty("co", "0.6");
        air.addProperty("o3", "60");
        air.addProperty("value", "42");
        air.addProperty("rank", "1");
        current.add("air", air);
        JsonArray indexs = new JsonArray();
        JsonObject index = new JsonObject();
        index.addProperty("day", LocalDate.now().toString());
        index.addProperty("name", "穿衣");
        index.addProperty("status", "舒适");
        index.addProperty("desc", "建议穿长袖衬衫");
        indexs.add(index);
        current.add("indexs", indexs);
        co.add("current_conditions", current);

        DateTimeFormatter dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String[] conditions = {"晴", "多云", "晴", "小雨", "多云"};
        String[] icons = {"0", "1", "0", "7", "1"};
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < 5; i++) {
            // i - 1 starts the five days at yesterday; tempDay then runs 24 to 28 and the aqi
            // value 40 to 160.
            LocalDate date = LocalDate.now().plusDays(i - 1);
            JsonObject day = new JsonObject();
            day.addProperty("date", date.toString());
            day.addProperty("updatetime", LocalDateTime.now(ZoneId.systemDefault()).format(dateTime));
            day.addProperty("sunrise", "06:00");
            day.addProperty("sunset", "18:30");
            day.addProperty("conditionDay", conditions[i]);
            day.addProperty("imgDay", icons[i]);
            day.addProperty("tempDay", String.valueOf(24 + i));
            day.addProperty("winddirectDay", "南风");
            day.addProperty("windpowerDay", "3级");
            day.addProperty("windspeedDay", "4.0");
            day.addProperty("conditionNight", "多云");
            day.addProperty("imgNight", "31");
            day.addProperty("moonphase", "上弦月");
            day.addProperty("moonrise", date + " 11:20:00");
            day.addProperty("moonset", date.plusDays(1) + " 00:40:00");
            day.addProperty("tempNight", String.valueOf(14 + i));
            day.addProperty("winddirectNight", "北风");
            day.addProperty("windpowerNight", "2级");
            day.addProperty("windspeedNight", "2.0");
            JsonObject aqi = new JsonObject();
            aqi.addProperty("value", String.valueOf(40 + 30 * i));
            day.add("aqiForecast", aqi);
            forecasts.add(day);
        }
        co.add("forecast_conditions", forecasts);

        JsonArray hourly = new JsonArray();
        for (int h = 0; h < 24; h++) {
            JsonObject hour = new JsonObject();
            hour.addProperty("condition", "多云");
            hour.addProperty("hour", String.valueOf(h));
            hour.addProperty("humidity", "45");
            hour.addProperty("iconDay", "1");
            hour.addProperty("iconNight", "31");
            hour.addProperty("pressure", "1013");
            hour.addProperty("realFeel", "21");
            hour.addProperty("temp", "22");
            hour.addProperty("uvi", "3");
            hour.addProperty("windDir", "东南风");
            hour.addProperty("windSpeed", "3.2");
            hourly.add(hour);
        }
        co.add("hourly", hourly);
        co.add("limit", new JsonArray());
        co.add("alert", new JsonArray());
        return co;
    }

    static Object[] nearest(double lon, double lat) {
        Object[] best = CITIES[0];
        double bestDistance = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dx = (Double) city[2] - lon;
            double dy = (Double) city[3] - lat;
            // Squared differences in degrees, with no latitude scaling; e.g. 116.4,39.9 scores 0
            // for Beijing's row. Ties keep the earlier row.
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = city;
            }
        }
        return best;
    }

    static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
