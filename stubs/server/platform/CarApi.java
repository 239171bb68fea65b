/*
 * Stand-in for the tracking platform (see PlatformServer): car checks and driving scores. Each
 * car is an entry of the data file's "cars": "device_sn"; "inspection", the items its check
 * reports; "years", {"yyyy": {"safeDriveData": {...}, "economicalDriveData": {...}}}; and
 * "months", {"yyyy-MM": {"safe": counts, "economic": counts}}.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class CarApi {

    private final PlatformServer server;

    CarApi(PlatformServer server) {
        this.server = server;
        server.on("startCarInspection", form -> {
            JsonObject car = car(form.get("deviceSn"));
            if (!car.has("inspection")) {
                throw new PlatformServer.Refusal(21, "This car has not reported its systems yet");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : car.getAsJsonArray("inspection")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("datetime", form.get("datetime"));
                items.add(item);
            }
            JsonObject ret = new JsonObject();
            ret.addProperty("deviceSn", form.get("deviceSn"));
            ret.add("carInspectionData", items);
            return ret;
        });
        server.on("safeDriveYear", form -> year(form, "safeDriveData"));
        server.on("economicDriveYear", form -> year(form, "economicalDriveData"));
        server.on("safeDriveMonth", form -> month(form, "safe"));
        server.on("economicDriveMonth", form -> month(form, "economic"));
    }

    /** The data file's car of that serial number. */
    private JsonObject car(String sn) throws PlatformServer.Refusal {
        if (server.data.has("cars")) {
            for (JsonElement element : server.data.getAsJsonArray("cars")) {
                if (element.getAsJsonObject().get("device_sn").getAsString().equals(sn)) {
                    return element.getAsJsonObject();
                }
            }
        }
        throw new PlatformServer.Refusal(20, "This device is not a known car");
    }

    /** The year's block of that kind; refused when the car has none. */
    private Object year(Map<String, String> form, String kind) throws PlatformServer.Refusal {
        JsonObject years = car(form.get("deviceSn")).getAsJsonObject("years");
        JsonObject year = years == null ? null : years.getAsJsonObject(form.get("period"));
        if (year == null || !year.has(kind)) {
            throw new PlatformServer.Refusal(22, "No driving data for " + form.get("period"));
        }
        JsonObject ret = new JsonObject();
        ret.add(kind, year.get(kind));
        return ret;
    }

    /** The month's counts of that kind; all zero for a month without driving. */
    private Object month(Map<String, String> form, String kind) throws PlatformServer.Refusal {
        JsonObject months = car(form.get("deviceSn")).getAsJsonObject("months");
        JsonObject month = months == null ? null : months.getAsJsonObject(form.get("period"));
        JsonObject ret = new JsonObject();
        ret.add("statisticsData", month != null && month.has(kind) ? month.get(kind) : new JsonObject());
        return ret;
    }
}
