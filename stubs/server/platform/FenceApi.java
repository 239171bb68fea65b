/*
 * Stand-in for the tracking platform (see PlatformServer): the geofences, one per device, kept in
 * memory. The data file's "fences" ({serial number: {lat, lng (WGS-84), radius (m), areaid,
 * defencename}}) are there from the start; setting a fence replaces the device's fence (a blank
 * areaid gives it a new id), cancelling removes it.
 */
package platform;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FenceApi {

    private final PlatformServer server;
    private final Map<String, JsonObject> fences = new HashMap<>();
    private int lastId;

    FenceApi(PlatformServer server) {
        this.server = server;
        JsonObject given = server.data.getAsJsonObject("fences");
        for (String sn : given == null ? List.<String>of() : given.keySet()) {
            fences.put(sn, given.getAsJsonObject(sn));
            lastId = Math.max(lastId, given.getAsJsonObject(sn).get("areaid").getAsInt());
        }
        server.on("getGeoFenceCN", form -> {
            JsonObject fence = fences.get(device(form));
            return Map.of("defenceList", fence == null ? List.of() : List.of(fence));
        });
        server.on("setGeofenceCN", form -> {
            String sn = device(form);
            int radius = Integer.parseInt(form.get("radius"));
            String areaId = form.get("areaid") == null ? "" : form.get("areaid").trim();
            JsonObject fence = new JsonObject();
            fence.addProperty("lat", Double.parseDouble(form.get("lat")));
            fence.addProperty("lng", Double.parseDouble(form.get("lng")));
            fence.addProperty("radius", radius);
            fence.addProperty("areaid", areaId.isEmpty() ? ++lastId : Integer.parseInt(areaId));
            fence.addProperty("defencename", form.get("defencename"));
            fences.put(sn, fence);
            return null;
        });
        server.on("cancelGEOfence", form -> {
            fences.remove(device(form));
            return null;
        });
    }

    private String device(Map<String, String> form) throws PlatformServer.Refusal {
        String sn = form.get("deviceSn");
        if (server.accountApi.device(sn) == null) {
            throw new PlatformServer.Refusal(5, "This device does not exist");
        }
        return sn;
    }
}
