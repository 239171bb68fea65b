/*
 * Stand-in for the geocoding services the maps ask (see PlatformServer): the named places of the
 * data file's "places" ({name, lat, lng} in WGS-84), served in the form of Google's geocoding web
 * service at PATH: "?latlng=LAT,LNG" answers the nearest place, "?address=TEXT" the first place
 * whose name holds the text; no place gives status ZERO_RESULTS.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

class PlaceApi {

    static final String PATH = "/maps/api/geocode/json";

    private final PlatformServer server;

    PlaceApi(PlatformServer server) {
        this.server = server;
        server.http.createContext(PATH, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = PlatformServer.parseForm(
                (query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
        JsonObject found = null;
        JsonArray places = server.data.getAsJsonArray("places");
        if (places != null && form.containsKey("latlng")) {
            String[] latLng = form.get("latlng").split(",");
            JsonObject point = new JsonObject();
            point.addProperty("lat", Double.parseDouble(latLng[0]));
            point.addProperty("lng", Double.parseDouble(latLng[1]));
            for (JsonElement place : places) {
                if (found == null || distance(point, place.getAsJsonObject()) < distance(point, found)) {
                    found = place.getAsJsonObject();
                }
            }
        } else if (places != null && form.containsKey("address")) {
            String text = form.get("address").toLowerCase(Locale.ROOT);
            for (JsonElement place : places) {
                if (found == null && place.getAsJsonObject().get("name").getAsString()
                        .toLowerCase(Locale.ROOT).contains(text)) {
                    found = place.getAsJsonObject();
                }
            }
        }
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        if (found != null) {
            JsonObject location = new JsonObject();
            location.add("lat", found.get("lat"));
            location.add("lng", found.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("formatted_address", found.get("name"));
            result.add("geometry", geometry);
            results.add(result);
        }
        reply.addProperty("status", found != null ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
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
