/*
 * Stand-in for the tracking platform (see PlatformServer): a car's trips. They come from the data
 * file's "trips", one list per serial number ({start_time, end_time "yyyy-MM-dd HH:mm:ss",
 * start_addr, end_addr, mileage km, fuel_consumption L, safescore, economicscore}); durations,
 * speeds, the day's totals and the months' statistics are worked out from them.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TripApi {

    private final PlatformServer server;

    TripApi(PlatformServer server) {
        this.server = server;
        server.on("getDriveTrail", this::driveTrail);
        server.on("tripMonths", this::months);
    }

    /** The trips of datetime's day that ended by datetime, each with the day's totals. */
    private Object driveTrail(Map<String, String> form) throws PlatformServer.Refusal {
        String end = form.get("datetime");
        String day = end.substring(0, 10);
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : trips(form.get("deviceSn"))) {
            if (trip.get("start_time").getAsString().startsWith(day)
                    && trip.get("end_time").getAsString().compareTo(end) <= 0) {
                trips.add(trip);
            }
        }
        if (trips.isEmpty()) {
            throw new PlatformServer.Refusal(30, "No trips on " + day);
        }
        trips.sort(Comparator.comparing(trip -> trip.get("start_time").getAsString()));
        double mileage = 0;
        double fuel = 0;
        long seconds = 0;
        JsonArray data = new JsonArray();
        for (JsonObject trip : trips) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"start_addr", "end_addr", "start_time", "end_time",
                    "mileage", "fuel_consumption"}) {
                item.add(key, trip.get(key));
            }
            long spend = seconds(trip);
            item.addProperty("spendtime", spend);
            item.addProperty("speed", trip.get("mileage").getAsDouble() * 3600 / Math.max(spend, 1));
            data.add(item);
            mileage += trip.get("mileage").getAsDouble();
            fuel += trip.get("fuel_consumption").getAsDouble();
            seconds += spend;
        }
        for (JsonElement item : data) {
            item.getAsJsonObject().addProperty("sumMileage", String.valueOf(Math.round(mileage * 100) / 100.0));
            item.getAsJsonObject().addProperty("sumFuelConsumption", String.valueOf(Math.round(fuel * 100) / 100.0));
            item.getAsJsonObject().addProperty("sumSpendtime", String.valueOf(seconds));
        }
        JsonObject ret = new JsonObject();
        ret.add("driveTrailData", data);
        return ret;
    }

    /** The 12 months up to the period ("yyyy-MM"), newest first: km, seconds, L, L per 100 km. */
    private Object months(Map<String, String> form) throws PlatformServer.Refusal {
        List<JsonObject> trips = trips(form.get("deviceSn"));
        YearMonth last = YearMonth.parse(form.get("period"));
        List<Map<String, Object>> months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            YearMonth month = last.minusMonths(i);
            double km = 0;
            double fuel = 0;
            long seconds = 0;
            for (JsonObject trip : trips) {
                if (trip.get("start_time").getAsString().startsWith(month.toString())) {
                    km += trip.get("mileage").getAsDouble();
                    fuel += trip.get("fuel_consumption").getAsDouble();
                    seconds += seconds(trip);
                }
            }
            Map<String, Object> statistics = new HashMap<>();
            statistics.put("date", month.toString().replace('-', '.'));
            statistics.put("km", String.format(Locale.US, "%.1f", km));
            statistics.put("time", String.valueOf(seconds));
            statistics.put("fuel", Math.round(fuel * 10) / 10.0);
            statistics.put("mpg", String.format(Locale.US, "%.1f", km > 0 ? fuel * 100 / km : 0));
            months.add(statistics);
        }
        return months;
    }

    /** The trip of that car from start to end, null when there is none. */
    JsonObject trip(String sn, String start, String end) throws PlatformServer.Refusal {
        for (JsonObject trip : trips(sn)) {
            if (trip.get("start_time").getAsString().equals(start) && trip.get("end_time").getAsString().equals(end)) {
                return trip;
            }
        }
        return null;
    }

    /** The car's trips; refused for an unknown device. */
    private List<JsonObject> trips(String sn) throws PlatformServer.Refusal {
        if (server.accountApi.device(sn) == null) {
            throw new PlatformServer.Refusal(5, "This device does not exist");
        }
        List<JsonObject> trips = new ArrayList<>();
        JsonObject all = server.data.getAsJsonObject("trips");
        JsonArray list = all == null ? null : all.getAsJsonArray(sn);
        if (list != null) {
            for (JsonElement element : list) {
                trips.add(element.getAsJsonObject());
            }
        }
        return trips;
    }

    private static long seconds(JsonObject trip) {
        return Duration.between(time(trip, "start_time"), time(trip, "end_time")).getSeconds();
    }

    private static LocalDateTime time(JsonObject trip, String key) {
        return LocalDateTime.parse(trip.get(key).getAsString().replace(' ', 'T'));
    }
}
