/*
 * Stand-in for the tracking platform (see PlatformServer): the positions trackers reported.
 * They come from the data file's "tracks", one list of points per serial number
 * ({lat,lng (WGS-84),direction,speed,collect_datetime "yyyy-MM-dd HH:mm:ss"}, with the watch's
 * "steps" and "calorie" counted since the point before). A car trip's positions come with the
 * trip's scores (TripApi).
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackApi {

    TrackApi(PlatformServer server) {
        server.on("getHistoricalGPSData", form -> {
            String sn = form.get("device_sn");
            if (server.accountApi.device(sn) == null) {
                throw new PlatformServer.Refusal(5, "This device does not exist");
            }
            String start = seconds(form.get("startTime"), ":00");
            String end = seconds(form.get("endTime"), ":59");
            List<JsonObject> gps = new ArrayList<>();
            JsonObject tracks = server.data.getAsJsonObject("tracks");
            JsonArray points = tracks == null ? null : tracks.getAsJsonArray(sn);
            if (points != null) {
                for (JsonElement element : points) {
                    String time = element.getAsJsonObject().get("collect_datetime").getAsString();
                    if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                        gps.add(element.getAsJsonObject());
                    }
                }
            }
            if (gps.isEmpty()) {
                throw new PlatformServer.Refusal(6, "No positions in this period");
            }
            gps.sort(Comparator.comparing(point -> point.get("collect_datetime").getAsString()));
            Map<String, Object> ret = new HashMap<>();
            ret.put("gps", gps);
            ret.put("timeLong", minutes(gps.get(gps.size() - 1)) - minutes(gps.get(0)));
            double metres = 0;
            int steps = 0;
            int calorie = 0;
            for (int i = 0; i < gps.size(); i++) {
                if (i > 0) {
                    metres += PlaceApi.distance(gps.get(i - 1), gps.get(i));
                }
                steps += gps.get(i).has("steps") ? gps.get(i).get("steps").getAsInt() : 0;
                calorie += gps.get(i).has("calorie") ? gps.get(i).get("calorie").getAsInt() : 0;
            }
            ret.put("mileage", Math.round(metres));
            ret.put("steps", steps);
            ret.put("calorie", calorie);
            JsonObject trip = server.tripApi.trip(sn, start, end);
            if (trip != null) {
                ret.put("economicscore", trip.get("economicscore").getAsInt());
                ret.put("safescore", trip.get("safescore").getAsInt());
            }
            return ret;
        });
    }

    /** "yyyy-MM-dd HH:mm" made "yyyy-MM-dd HH:mm:ss" */
    private static String seconds(String time, String seconds) {
        return time != null && time.length() == 16 ? time + seconds : String.valueOf(time);
    }

    /** minutes since the epoch day of a point's time */
    private static long minutes(JsonObject point) {
        String time = point.get("collect_datetime").getAsString();
        return java.time.LocalDateTime.parse(time.replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.UTC) / 60;
    }
}
