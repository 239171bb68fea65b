/*
 * Exercises the car trip screens reached from the main menu, against platform data where only
 * yesterday has trips. Today has none, so each screen opens with a refusal toast, and stepping a
 * day back loads two trips. The tests cover the Baidu screen's day list, totals, calendar and day
 * stepping; the Google screen's route markers, polylines and address lookup; a 400-point route;
 * and the twelve-month statistics. carTrack logs in, picks the map, sets the phone position and
 * waits for today's refusal, and dayBefore then waits for yesterday's list. tearDown stops
 * whichever server AppRun reports as running.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selnetra.AppRun;
import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.obd_optimize.StatisticalDiagramActivity;
import com.selnetra.obd_optimize.view.HomeDiagram;
import com.selnetra.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A car's trips of a day, a trip's route and the months' statistics, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CarTrackActivityTest {

    /**
     * TODAY is the expected text in the refusal toasts; DAY, one day earlier, is the only day with
     * trips.
     */
    static final String TODAY = LocalDate.now().toString();
    static final String DAY = LocalDate.now().minusDays(1).toString();
    /**
     * Every %1$s in the text block becomes DAY. The evening trip is listed before the morning one,
     * yet the screen shows the morning one first, so the screen orders trips by start time. The
     * three track positions span the morning trip, 15 minutes apart and then 15 min 30 s.
     */
    static final String DATA = """
            {"users":[{"userName":"ann@example.com","pwd":"secret1","devices":["333"]}],
             "devices":[{"device_sn":"333","nickname":"Van","ranges":3,"protocol_type":1}],
             "trips":{"333":[
               {"start_time":"%1$s 18:00:00","end_time":"%1$s 18:45:00","start_addr":"Civic Centre",
                "end_addr":"Shenzhen Bay Park","mileage":13.2,"fuel_consumption":1.4,"safescore":70,"economicscore":60},
               {"start_time":"%1$s 08:00:00","end_time":"%1$s 08:30:30","start_addr":"Shenzhen Bay Park",
                "end_addr":"Civic Centre","mileage":12.5,"fuel_consumption":1.2,"safescore":90,"economicscore":80}]},
             "tracks":{"333":[
               {"lat":22.5120,"lng":113.9530,"direction":45,"speed":30,"collect_datetime":"%1$s 08:00:00"},
               {"lat":22.5280,"lng":114.0010,"direction":60,"speed":50,"collect_datetime":"%1$s 08:15:00"},
               {"lat":22.5425,"lng":114.0570,"direction":80,"speed":40,"collect_datetime":"%1$s 08:30:30"}]},
             "places":[{"name":"Shenzhen Bay Park","lat":22.5100,"lng":113.9500},
                       {"name":"Futian","lat":22.5300,"lng":114.0000},
                       {"name":"Civic Centre","lat":22.5430,"lng":114.0580}]}""".formatted(DAY);

    @After
    public void tearDown() {
        AppRun.running().stop();
    }

    /** Ann's car screen on this map (0 Baidu, 1 Google), once today's reply, a refusal, came */
    static Activity carTrack(int map) throws Exception {
        // Logs in with DATA, which starts the platform that tearDown later stops.
        Activity main = MainActivityTest.loggedIn(DATA);
        // 0 selects Baidu and 1 Google, which decides whether the menu opens CarTrackActivity or
        // CarTrackGoogleActivity.
        UserSP.getInstance().saveServerAndMap(app(), map);
        // The phone's last position, stored as strings, is where the map centres when the day has
        // no trips.
        app().getSharedPreferences("phone", 0).edit().putString("lat", "22.5").putString("lng", "114.0").commit();
        Activity track = AppRun.start(MainActivityTest.chooseMenu(main, R.string.track));
        // Today has no trips, so the screen's first request ends in this toast; waiting for it
        // means the screen has loaded.
        assertEquals("No trips on " + TODAY, AppRun.waitForToast());
        return track;
    }

    /** steps a day back and waits for its trips */
    static ListView dayBefore(Activity track) throws Exception {
        track.findViewById(R.id.iv_last_day).performClick();
        ListView list = track.findViewById(R.id.lv_track_list);
        // The list has two rows and is shown only once yesterday's reply has been applied.
        AppRun.waitUntil(() -> list.getCount() == 2 && list.isShown());
        return list;
    }

    @Test
    public void tripsOfADayOnBaidu() throws Exception {
        Activity track = carTrack(0);
        assertTrue(track instanceof CarTrackActivity);
        assertEquals(app().getString(R.string.today), text(track, R.id.tv_current_day));
        // no trips today: the map shows the phone
        BaiduMap map = ((MapView) track.findViewById(R.id.bmap_view)).getMap();
        AppRun.waitUntil(() -> map.getMapStatus().target != null);
        // The phone position is converted from GPS to Baidu coordinates before the comparison, as
        // the map centre is in Baidu's system.
        LatLng phone = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(22.5, 114.0));
        assertEquals(phone.latitude, map.getMapStatus().target.latitude, 1e-9);

        ListView list = dayBefore(track);
        assertEquals(DAY, text(track, R.id.tv_current_day));
        // Totals of the two trips: 13.2 + 12.5 = 25.7 km, 1.4 + 1.2 = 2.6 L, and 45:00 + 30:30 =
        // 1:15:30.
        assertEquals("25.7KM", text(track, R.id.tv_mileage));
        assertEquals("2.6L", text(track, R.id.tv_oil));
        assertEquals("01:15:30", text(track, R.id.tv_time));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("08:00  Shenzhen Bay Park", text(first, R.id.tv_track_start));
        assertEquals("08:30  Civic Centre", text(first, R.id.tv_track_end));
        // The morning trip lasts 30 min 30 s, about 0.5083 h, so 12.5 km gives 24.59 km/h; fuel is
        // shown with two decimals in the row.
        assertEquals("12.5KM  00:30:30  1.20L  24.59 km/h", text(first, R.id.tv_track_data));
        assertEquals("18:00  Civic Centre", text(list.getAdapter().getView(1, null, list), R.id.tv_track_start));

        // the calendar opens, and a tap outside closes it
        track.findViewById(R.id.rl_show_calender).performClick();
        assertTrue(track.findViewById(R.id.cv_calender).isShown());
        // ll_empty is the area outside the calendar.
        track.findViewById(R.id.ll_empty).performClick();
        assertFalse(track.findViewById(R.id.cv_calender).isShown());

        // forward again to today, and no further
        ShadowToast.reset();
        // Stepping forward from yesterday reaches today again, which is refused once more and
        // hides the list.
        track.findViewById(R.id.iv_next_day).performClick();
        assertEquals("No trips on " + TODAY, AppRun.waitForToast());
        assertFalse(list.isShown());
        // A second step past today is refused locally, and the day label stays at today.
        track.findViewById(R.id.iv_next_day).performClick();
        assertEquals(app().getString(R.string.today_is_lastday), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.today), text(track, R.id.tv_current_day));
    }

    @Test
    public void routeOfATripOnGoogle() throws Exception {
        Activity track = carTrack(1);
        assertTrue(track instanceof CarTrackGoogleActivity);
        ListView list = dayBefore(track);
        // Choosing the first row, the morning trip, loads its route onto the Google map, found
        // through PetTrackGoogleActivityTest.
        shadowOf(list).performItemClick(0);
        GoogleMap map = PetTrackGoogleActivityTest.map(track);
        // Three markers, one per track position, mean the route has been drawn.
        AppRun.waitUntil(() -> map.getMarkers().size() == 3);
        // The scores and details come from the morning trip: economic 80, safe 90, 12.5 km with
        // two decimals, and 30:30.
        assertEquals("80", text(track, R.id.tv_economic_driving_score));
        assertEquals("90", text(track, R.id.tv_safe_driving_score));
        assertEquals("12.50 KM", text(track, R.id.tv_mileage_details));
        assertEquals("00:30:30", text(track, R.id.tv_time_details));
        assertEquals(View.VISIBLE, track.findViewById(R.id.ic_car_status).getVisibility());
        assertFalse(list.isShown());
        List<Marker> markers = map.getMarkers();
        // The first and last positions get the start and end icons, and the middle one gets a dot,
        // rotated to its direction of 60 and titled with its collection time.
        assertEquals(R.drawable.icon_track_start, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.icon_track_dot, markers.get(1).getIcon().getResourceId());
        assertEquals(R.drawable.icon_track_end, markers.get(2).getIcon().getResourceId());
        assertEquals(60, markers.get(1).getRotation(), 0);
        assertEquals(DAY + " 08:15:00", markers.get(1).getTitle());
        // The three positions are joined by two polylines; the first is checked for its ARGB
        // colour.
        assertEquals(2, map.getPolylines().size());
        assertEquals(0xFF06C1AE, map.getPolylines().get(0).getColor());

        // a tapped point shows its address
        map.performMarkerClick(markers.get(1));
        // The snippet is filled only after the address lookup returns, giving the nearest of
        // DATA's places to this point.
        AppRun.waitUntil(() -> markers.get(1).getSnippet() != null && map.getInfoWindowView() != null);
        assertEquals("Futian", text(map.getInfoWindowView(), R.id.map_info_snippet));

        // back shows the day's list again; the trip chosen again has only its own markers
        track.findViewById(R.id.rl_back).performClick();
        // Back from the route shows the day's list again.
        assertTrue(list.isShown());
        Marker before = markers.get(1);
        shadowOf(list).performItemClick(0);
        // The index-1 marker must be a new object while the count stays three, so the earlier
        // route's markers were replaced, not added to.
        AppRun.waitUntil(() -> markers.size() == 3 && markers.get(1) != before);
        Marker middle = markers.get(1);
        map.performMarkerClick(middle);
        AppRun.waitUntil(() -> middle.getSnippet() != null);
        assertEquals("Futian", middle.getSnippet());
    }

    @Test
    public void longRouteOnGoogle() throws Exception {
        // 400 positions from Shenzhen Bay Park to Civic Centre, one every 4 s
        StringBuilder points = new StringBuilder();
        // Position i lies i/399 of the way between the two end points and is taken i*4 seconds
        // after 08:00, so i = 399 is at 08:26:36.
        for (int i = 0; i < 400; i++) {
            points.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"lat\":%.6f,\"lng\":%.6f,\"direction\":80,\"speed\":40,\"collect_datetime\":\"%s 08:%02d:%02d\"}",
                    22.512 + 0.0305 * i / 399, 113.953 + 0.104 * i / 399, DAY, i * 4 / 60, i * 4 % 60));
        }
        // The (?s) flag lets .*? cross lines, and the lazy match stops at the first ]}, which
        // closes device 333's tracks. Only that block is swapped for the 400 positions.
        Activity main = MainActivityTest.loggedIn(
                DATA.replaceFirst("(?s)\"tracks\":\\{.*?]}", "\"tracks\":{\"333\":[" + points + "]}"));
        UserSP.getInstance().saveServerAndMap(app(), 1);
        Activity track = AppRun.start(MainActivityTest.chooseMenu(main, R.string.track));
        // The refusal toast is awaited only to know the screen has loaded; its text is not checked
        // here.
        AppRun.waitForToast();
        shadowOf(dayBefore(track)).performItemClick(0);
        GoogleMap map = PetTrackGoogleActivityTest.map(track);
        // Waiting for more than 180 markers ensures index 180 exists.
        AppRun.waitUntil(() -> map.getMarkers().size() > 180);

        // every second position is drawn, so marker 180 is position 360, near Civic Centre
        Marker marker = map.getMarkers().get(180);
        // Position 360 is 1440 s after 08:00, which is 08:24:00, at latitude about 22.512 + 0.0305
        // * 360 / 399 = 22.5395, near the last place in DATA.
        assertEquals(DAY + " 08:24:00", marker.getTitle());
        map.performMarkerClick(marker);
        AppRun.waitUntil(() -> marker.getSnippet() != null);
        assertEquals("Civic Centre", marker.getSnippet());
    }

    @Test
    public void statisticsOfTwelveMonths() throws Exception {
        Activity track = carTrack(0);
        // The report button opens the statistics screen as the next activity.
        track.findViewById(R.id.iv_report).performClick();
        Activity statistics = AppRun.next(track);
        assertTrue(statistics instanceof StatisticalDiagramActivity);
        FragmentManager fragments = statistics.getFragmentManager();
        // The fragment appears only after the statistics reply arrives, and its arguments carry
        // the twelve months as parcelled beans.
        AppRun.waitUntil(() -> fragments.findFragmentById(R.id.fl_statistics) != null);
        List<TrackDriverBean> months = fragments.findFragmentById(R.id.fl_statistics).getArguments()
                .getParcelableArrayList("trackDriver");
        assertEquals(12, months.size());
        // The first month is the current one, written with a dot in place of the dash in TODAY's
        // year-month.
        assertEquals(TODAY.substring(0, 7).replace('-', '.'), months.get(0).getDate());
        for (int id : new int[] { R.id.linear1, R.id.linear2, R.id.linear3 }) {
            assertTrue(((ViewGroup) statistics.findViewById(id)).getChildAt(0) instanceof HomeDiagram);
        }

        // the table: yesterday's month with its two trips
        statistics.findViewById(R.id.rb_statistics).performClick();
        // Idling runs the switch to the table before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView table = statistics.findViewById(R.id.expandableListView);
        assertEquals(12, table.getExpandableListAdapter().getGroupCount());
        // Groups run from the current month backward, so yesterday's month is group 0, or group 1
        // when today is the first of a month.
        int month = (int) ChronoUnit.MONTHS.between(LocalDate.parse(DAY).withDayOfMonth(1),
                LocalDate.parse(TODAY).withDayOfMonth(1));
        ViewGroup rows = (ViewGroup) table.getExpandableListAdapter().getChildView(month, 0, true, null, table);
        // Distance, time, fuel and consumption for the two trips: 75.5 min is about 1.3 h, and 2.6
        // L over 25.7 km is about 10.1 L per 100 km.
        String[] texts = { "25.7KM", "1.3h", "2.6L", "10.1L" };
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) rows.getChildAt(i).findViewById(R.id.text_childmonth_item1)).getText().toString());
        }
    }
}
