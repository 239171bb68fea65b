/*
 * Stand-in for the tracking platform (see PlatformServer): the Bluetooth watches' reminders.
 * They start from the data file's "reminders" (each with its "deviceSn") and are kept in memory;
 * a new one gets the next free id and version 1, each change raises the version.
 */
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WatchApi {

    private static final String[] FIELDS = {"week", "time", "ring", "alert_type", "flag", "type",
            "title_len", "title", "image_len", "image_name"};

    private final PlatformServer server;
    final List<JsonObject> reminders = new ArrayList<>();
    private int nextId = 1;

    WatchApi(PlatformServer server) {
        this.server = server;
        if (server.data.has("reminders")) {
            for (JsonElement element : server.data.getAsJsonArray("reminders")) {
                reminders.add(element.getAsJsonObject().deepCopy());
                nextId = Math.max(nextId, element.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        server.on("getBluetoothWatchRemind", form -> {
            Map<String, Object> ret = new HashMap<>();
            ret.put("remindMap", of(watch(form)));
            return ret;
        });
        server.on("setBluetoothWatchRemind", form -> {
            JsonObject reminder = new JsonObject();
            reminder.addProperty("id", nextId++);
            reminder.addProperty("version", 1);
            reminder.addProperty("deviceSn", watch(form));
            fill(reminder, form);
            reminders.add(reminder);
            JsonObject ret = new JsonObject();
            ret.addProperty("id", reminder.get("id").getAsInt());
            return ret;
        });
        server.on("updateBluetoothWatchRemind", form -> {
            JsonObject reminder = reminder(form);
            fill(reminder, form);
            reminder.addProperty("version", Integer.parseInt(form.get("version")) + 1);
            return null;
        });
        server.on("deleteBluetoothWatchRemind", form -> {
            reminders.remove(reminder(form));
            return null;
        });
    }

    /** The reminders of that watch, in the order they were made. */
    List<JsonObject> of(String deviceSn) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reminder : reminders) {
            if (reminder.get("deviceSn").getAsString().equals(deviceSn)) {
                list.add(reminder);
            }
        }
        return list;
    }

    private String watch(Map<String, String> form) throws PlatformServer.Refusal {
        String sn = form.get("deviceSn");
        if (sn == null || server.accountApi.device(sn) == null) {
            throw new PlatformServer.Refusal(5, "This device does not exist");
        }
        return sn;
    }

    private JsonObject reminder(Map<String, String> form) throws PlatformServer.Refusal {
        for (JsonObject reminder : of(watch(form))) {
            if (reminder.get("id").getAsString().equals(form.get("id"))) {
                return reminder;
            }
        }
        throw new PlatformServer.Refusal(6, "This reminder does not exist");
    }

    private static void fill(JsonObject reminder, Map<String, String> form) {
        for (String field : FIELDS) {
            reminder.addProperty(field, form.get(field));
        }
    }
}
