// Stand-in for the Tapdaq ad server, which can't be had: a small HTTP server on 127.0.0.1 that
// checks each request as the service sends it and answers from what it was sent.
package com.tapdaq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle answers 401 unless the Authorization header is Basic with a non-empty Base64 payload. A
 * POST to a path in POST_FIELDS gets 200 only when every listed form field is non-empty, or else
 * 400 naming the first one missing. A GET on /interstitials/{id} or its /more page needs every
 * QUERY_FIELDS name present, even if empty, and integer width and height, or else 400. It returns
 * JSON that echoes the decoded id, orientation and sizes with PER_PAGE ids: 1 and 2 on the first
 * page, 3 and 4 on /more. Any other request gets 404.
 */
public class AdServerStandIn {

    private static final Map<String, String[]> POST_FIELDS = Map.of(
            "/activate", new String[] {"consumer_id"},
            "/bootup", new String[] {"country", "language"},
            "/impression", new String[] {"campaign_id", "creative_id", "country", "language"},
            "/click", new String[] {"campaign_id", "creative_id", "country", "language",
                    "consumer_id", "interstitial_application_id"});
    private static final String[] QUERY_FIELDS = {"os_version", "device_model", "language",
            "location", "os", "orientation", "device_type", "height", "width"};
    private static final Pattern INTERSTITIALS = Pattern.compile("/interstitials/([^/]+)(/more)?");
    private static final int PER_PAGE = 2;

    private final HttpServer server;

    private AdServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the given port of 127.0.0.1, 0 for a free one. */
    public static AdServerStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AdServerStandIn standIn = new AdServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher interstitials = INTERSTITIALS.matcher(path);
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "unauthorized");
        } else if (method.equals("POST") && POST_FIELDS.containsKey(path)) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> form = parse(body);
            for (String field : POST_FIELDS.get(path)) {
                if (form.getOrDefault(field, "").isEmpty()) {
                    reply(exchange, 400, "missing " + field);
                    return;
                }
            }
            reply(exchange, 200, "ok");
        } else if (method.equals("GET") && interstitials.matches()) {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            for (String field : QUERY_FIELDS) {
                if (!query.containsKey(field)) {
                    reply(exchange, 400, "missing " + field);
                    return;
                }
            }
            int page = interstitials.group(2) == null ? 1 : 2;
            try {
                reply(exchange, 200, page(interstitials.group(1), query, page));
            } catch (NumberFormatException e) {
                reply(exchange, 400, "bad size");
            }
        } else {
            reply(exchange, 404, "not found");
        }
    }

    private static boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            return Base64.getDecoder().decode(header.substring(6)).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String page(String consumerId, Map<String, String> query, int page) {
        try {
            JSONArray ads = new JSONArray();
            for (int i = 1; i <= PER_PAGE; i++) {
                ads.put(new JSONObject().put("id", (page - 1) * PER_PAGE + i));
            }
            return new JSONObject()
                    .put("consumer_id", URLDecoder.decode(consumerId, StandardCharsets.UTF_8))
                    .put("orientation", query.get("orientation"))
                    .put("width", Integer.parseInt(query.get("width")))
                    .put("height", Integer.parseInt(query.get("height")))
                    .put("interstitials", ads)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
