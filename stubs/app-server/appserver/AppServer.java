package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import weatherserver.WeatherServer;

/**
 * Stand-in for the vendor's app server (test class path only; the app never contains it). The
 * real server cannot be reached from here, so this small HTTP server on 127.0.0.1 answers the two
 * plain form posts the app makes, at the paths it uses:
 * - POST /app/saveFeedBackInfo (ActivityUtil.buildParams): keeps the feedback's content and
 *   contact, URL-decoded, in memory and answers "true";
 * - POST /app/AppUpdate (aidx, apkname, currentversion): {"isUpdate":1} when currentversion is
 *   below the newest version code it offers, else {"isUpdate":0}. It offers none unless the system
 *   property app.server.newest gives one.
 * start() runs it once per JVM on a free port and sets the system property app.server, which the
 * app reads as the app server's address.
 */
public final class AppServer {

    public static final String PROPERTY = "app.server";
    public static final String NEWEST = "app.server.newest";

    /** The feedback received so far: {content, contact} each. */
    public static final List<String[]> FEEDBACK = new ArrayList<>();

    private AppServer() {
    }

    /**
     * Starts the server unless one already runs in this JVM, and returns its address.
     */
    public static synchronized String start() throws Exception {
        Map<String, HttpHandler> contexts = new LinkedHashMap<>();
        contexts.put("/app/saveFeedBackInfo", AppServer::feedback);
        contexts.put("/app/AppUpdate", AppServer::update);
        return WeatherServer.serve(PROPERTY, contexts);
    }

    static void feedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        synchronized (FEEDBACK) {
            FEEDBACK.add(new String[]{URLDecoder.decode(form.get("content"), "UTF-8"),
                    URLDecoder.decode(form.get("contact"), "UTF-8")});
        }
        send(exchange, "true");
    }

    static void update(HttpExchange exchange) throws IOException {
        int current = Integer.parseInt(form(exchange).get("currentversion"));
        int newest = Integer.getInteger(NEWEST, 0);
        send(exchange, "{\"isUpdate\":" + (current < newest ? 1 : 0) + "}");
    }

    /** The posted form's fields, still encoded (only the app's own fields are decoded). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : WeatherServer.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, String reply) throws IOException {
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
