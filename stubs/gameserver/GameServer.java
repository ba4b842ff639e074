/*
 * start parses the place table and binds one HttpServer context at the URL's host, port and path,
 * and handle serves each request under it, choosing the endpoint by the path's ending and reading
 * geocode's point from the query string and a poi request from its JSON body. handle is
 * synchronized, so the points kept per dataSet are read and changed by one request at a time.
 * Answers go out as UTF-8 JSON with HTTP 200, even for a poi action answered with code 404, while
 * paths that match nothing get HTTP 404 with no body. Reporting a primaryKey again replaces its
 * point, and near keeps report order among points at equal distance because the sort is stable.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server, on loopback at the URL that its starter gives. Every answer is
 * {code, message, data}, code 0 on success.
 * <ul>
 * <li>GET location/geocode?latitude=&amp;longitude=: the place of the table nearest to the point;
 * data is null when the table is empty.</li>
 * <li>GET location/ip: the table's place whose "ip" is the caller's address, else data null.</li>
 * <li>POST poi/report, poi/near, poi/delete: stores points per dataSet, answers the dataSet's points
 * within radius metres of the query point that match every filter, nearest first, and removes
 * points by key. A request without an access token gets code 10001.</li>
 * </ul>
 * Places are JSON objects with latitude, longitude and optionally ip, and the fields the location
 * SDK reads back (country, countryCode, province, city, district, their ...AsciName, their ...Id,
 * isDisputed).
 */
public final class GameServer {
    private static final double EARTH_RADIUS_METRES = 6371000;

    private final HttpServer server;
    private final JsonArray places;
    private final Map<String, Map<String, JsonObject>> pointsByDataSet = new HashMap<>();

    private GameServer(URI url, JsonArray places) throws IOException {
        this.places = places;
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), this::handle);
        server.start();
    }

    /**
     * Starts the server at url (for example http://127.0.0.1:18080/) with a table of places given as
     * a JSON array.
     */
    public static GameServer start(String url, String placesJson) throws IOException {
        return new GameServer(URI.create(url), JsonParser.parseString(placesJson).getAsJsonArray());
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (path.endsWith("/location/geocode")) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            answer = ok(nearestPlace(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude"))));
        } else if (path.endsWith("/location/ip")) {
            answer = ok(placeForAddress(exchange.getRemoteAddress().getAddress().getHostAddress()));
        } else if (path.startsWith(exchange.getHttpContext().getPath() + "poi/")) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = poi(path.substring(path.lastIndexOf('/') + 1), body);
        } else {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject poi(String action, JsonObject body) {
        JsonElement token = body.get("accessToken");
        if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
            return answer(10001, "access token required", null);
        }
        Map<String, JsonObject> points = pointsByDataSet.computeIfAbsent(body.get("dataSet").getAsString(), key -> new LinkedHashMap<>());
        switch (action) {
            case "report":
                for (JsonElement point : body.getAsJsonArray("points")) {
                    points.put(point.getAsJsonObject().get("primaryKey").getAsString(), point.getAsJsonObject());
                }
                return ok(null);
            case "near":
                return ok(near(points, body));
            case "delete":
                for (JsonElement key : body.getAsJsonArray("primaryKeys")) {
                    points.remove(key.getAsString());
                }
                return ok(null);
            default:
                return answer(404, "no such endpoint: " + action, null);
        }
    }

    private JsonObject near(Map<String, JsonObject> points, JsonObject query) {
        double latitude = query.get("latitude").getAsDouble();
        double longitude = query.get("longitude").getAsDouble();
        int radius = query.get("radius").getAsInt();
        JsonArray filters = query.has("filters") && query.get("filters").isJsonArray() ? query.getAsJsonArray("filters") : new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distances = new HashMap<>();
        for (JsonObject point : points.values()) {
            JsonObject latLng = point.getAsJsonObject("latLng");
            double distance = distance(latitude, longitude, latLng.get("latitude").getAsDouble(), latLng.get("longitude").getAsDouble());
            if (distance <= radius && matches(point.getAsJsonObject("data"), filters)) {
                JsonObject result = new JsonObject();
                result.add("primaryKey", point.get("primaryKey"));
                result.add("data", point.get("data"));
                result.add("latitude", latLng.get("latitude"));
                result.add("longitude", latLng.get("longitude"));
                found.add(result);
                distances.put(result, distance);
            }
        }
        found.sort(Comparator.comparing(distances::get));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("points", list);
        return data;
    }

    private static boolean matches(JsonObject data, JsonArray filters) {
        for (JsonElement element : filters) {
            JsonObject filter = element.getAsJsonObject();
            JsonElement value = data == null ? null : data.get(filter.get("key").getAsString());
            if (value == null || !value.getAsString().equals(filter.get("value").getAsString())) {
                return false;
            }
        }
        return true;
    }

    private JsonObject nearestPlace(double latitude, double longitude) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double distance = distance(latitude, longitude, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    private JsonObject placeForAddress(String address) {
        for (JsonElement element : places) {
            JsonElement ip = element.getAsJsonObject().get("ip");
            if (ip != null && ip.getAsString().equals(address)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Great-circle distance in metres.
     */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            values.put(pair.substring(0, equals), pair.substring(equals + 1));
        }
        return values;
    }

    private static JsonObject ok(JsonObject data) {
        return answer(0, "success", data);
    }

    private static JsonObject answer(int code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }
}
