/*
 * Stand-in for the tracking platform (see PlatformServer): the trackers' head pictures. An upload
 * (trackerPicture, a multipart form with the PNG as "file") is kept in memory under a new name,
 * which becomes the device's head_portrait, and is served at PATH + that name.
 */
package platform;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class PictureApi {

    static final String PATH = "/SyncData/images/";

    private final Map<String, byte[]> pictures = new HashMap<>();

    PictureApi(PlatformServer server) {
        server.on("trackerPicture", form -> {
            JsonObject device = server.accountApi.device(form.get("deviceSn"));
            if (device == null) {
                throw new PlatformServer.Refusal(5, "This device does not exist");
            }
            String name = form.get("deviceSn") + "_" + (pictures.size() + 1) + ".png";
            pictures.put(name, form.get("file").getBytes(StandardCharsets.ISO_8859_1));
            device.addProperty("head_portrait", name);
            return Map.of("headPortrait", name);
        });
        server.http.createContext(PATH, exchange -> {
            byte[] picture = pictures.get(exchange.getRequestURI().getPath().substring(PATH.length()));
            if (picture == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
    }
}
