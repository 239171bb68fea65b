/*
 * Tests the live track screen for a pet on the Baidu map under Robolectric. With no positions
 * today, the screen shows a toast and centres on the phone's location, which is expected as a
 * converted GPS point. Picking a day and end time on the settings wheels and confirming draws
 * start, middle and end markers, with the info window on the end. Tapping a marker moves the
 * window there with its own address, and a start hour after the end hour is refused.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static com.selnetra.activity.TrackRun.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PetTrackActivityTest {

    @After
    public void tearDown() {
        TrackRun.server.stop();
    }

    @Test
    public void trackOfAPetOnBaidu() throws Exception {
        Activity track = AppRun.start(MainActivityTest.chooseMenu(TrackRun.main(0, false), R.string.track));
        assertTrue(track instanceof PetTrackActivity);
        BaiduMap map = ((MapView) track.findViewById(R.id.bmap_view)).getMap();

        // today has no positions: the map goes to the phone
        assertEquals(app().getString(R.string.trail_no), AppRun.waitForToast());
        // The map target is set later than the toast, so the test waits for it before comparing.
        AppRun.waitUntil(() -> map.getMapStatus().target != null);
        LatLng phone = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(22.5, 114.0));
        assertEquals(phone.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(phone.longitude, map.getMapStatus().target.longitude, 1e-9);

        track.findViewById(R.id.ll_day_setting).performClick();
        // turn sets each named wheel to the item that follows it: year item 34 counted from 1990,
        // month item 4, day item 0, end hour 23 and end minute 59.
        turn(track, R.id.wv_year, 2024 - 1990, R.id.wv_month, 4, R.id.wv_day, 0, R.id.wv_hour_end, 23,
                R.id.wv_min_end, 59);
        assertEquals("2024-05-01", text(track, R.id.tv_date_setting));
        assertEquals("23:59", text(track, R.id.tv_end_time));
        track.findViewById(R.id.btn_confire).performClick();
        AppRun.waitUntil(() -> map.getInfoWindow() != null);

        assertEquals(3, map.getOverlays().size());
        Marker start = (Marker) map.getOverlays().get(0);
        Marker middle = (Marker) map.getOverlays().get(1);
        assertEquals(R.drawable.petslows, start.getIcon().getResourceId());
        assertEquals(R.drawable.petslow, middle.getIcon().getResourceId());
        // The middle marker's rotation is checked as 300, with no tolerance.
        assertEquals(300, middle.getRotate(), 0);
        assertEquals(R.drawable.petslowe, ((Marker) map.getOverlays().get(2)).getIcon().getResourceId());
        View window = map.getInfoWindow().getBitmapDescriptor().getView();
        assertEquals("2024-05-01 10:30:00 4.2 km/h", text(window, R.id.map_info_title));
        assertEquals("Civic Centre", text(window, R.id.map_info_snippet));
        // The car status panel stays hidden on this screen for this tracker.
        assertEquals(View.GONE, track.findViewById(R.id.ll_car_status).getVisibility());

        // a tapped marker shows its own address
        map.performMarkerClick(start);
        AppRun.waitUntil(() -> "Shenzhen Bay Park".equals(
                text(map.getInfoWindow().getBitmapDescriptor().getView(), R.id.map_info_snippet)));
        assertEquals(start.getPosition().latitude, map.getInfoWindow().getPosition().latitude, 1e-9);

        ShadowToast.reset();
        // Start hour 12 is after end hour 11, so confirming shows the time error toast.
        turn(track, R.id.wv_hour_start, 12, R.id.wv_hour_end, 11);
        track.findViewById(R.id.btn_confire).performClick();
        assertEquals(app().getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
    }
}
