/*
 * Stand-in for the geocoding and place services the maps ask (see PlatformServer): the named
 * places of the data file's "places" ({name, lat, lng} in WGS-84). At PATH, in the form of
 * Google's geocoding web service, "?latlng=LAT,LNG" answers the nearest place and
 * "?address=TEXT" every place whose name holds the text (no place gives status ZERO_RESULTS).
 * At SEARCH_PATH, in the form of Google's place suggestions, "?input=TEXT" answers those same
 * places' names as predictions.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PlaceApi {

    static final String PATH = "/maps/api/geocode/json";
    static final String SEARCH_PATH = "/maps/api/place/autocomplete/json";

    private final PlatformServer server;

    PlaceApi(PlatformServer server) {
        this.server = server;
        server.http.createContext(PATH, this::handle);
        server.http.createContext(SEARCH_PATH, this::search);
    }

    /**
     * Any "key" parameter is ignored here, while Google answers REQUEST_DENIED to a request
     * without a valid key.
     */
    private Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return PlatformServer.parseForm((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
    }

    /** the places whose name holds the text, in the data file's order */
    private List<JsonObject> named(String text) {
        List<JsonObject> named = new ArrayList<>();
        JsonArray places = server.data.getAsJsonArray("places");
        for (int i = 0; places != null && i < places.size(); i++) {
            JsonObject place = places.get(i).getAsJsonObject();
            if (place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                named.add(place);
            }
        }
        return named;
    }

    private void search(HttpExchange exchange) throws IOException {
        JsonArray predictions = new JsonArray();
        for (JsonObject place : named(query(exchange).getOrDefault("input", ""))) {
            JsonObject prediction = new JsonObject();
            // Each prediction holds only its description, while Google's also carry a place_id and
            // matched substrings.
            prediction.add("description", place.get("name"));
            predictions.add(prediction);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("predictions", predictions);
        send(exchange, reply);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = query(exchange);
        List<JsonObject> found = new ArrayList<>();
        JsonArray places = server.data.getAsJsonArray("places");
        // A request with neither latlng nor address gets ZERO_RESULTS here, while Google answers
        // INVALID_REQUEST.
        if (places != null && form.containsKey("latlng")) {
            String[] latLng = form.get("latlng").split(",");
            JsonObject point = new JsonObject();
            point.addProperty("lat", Double.parseDouble(latLng[0]));
            point.addProperty("lng", Double.parseDouble(latLng[1]));
            for (JsonElement place : places) {
                // Reverse geocoding answers just the one nearest place, where Google may list
                // several results.
                if (found.isEmpty() || distance(point, place.getAsJsonObject()) < distance(point, found.get(0))) {
                    found = List.of(place.getAsJsonObject());
                }
            }
        } else if (form.containsKey("address")) {
            found = named(form.get("address"));
        }
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        for (JsonObject place : found) {
            JsonObject location = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            // Results hold only formatted_address and geometry.location, without the
            // address_components, place_id and types Google adds.
            result.add("formatted_address", place.get("name"));
            result.add("geometry", geometry);
            results.add(result);
        }
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** metres along the earth's surface between two {lat,lng} */
    static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
