/*
 * Drives the track screen on the Google map from end to end. TrackRun.main logs in with the watch
 * as the current tracker and the map choice set to Google, and the menu then opens the track
 * screen. The test sets a time range on the wheel pickers and checks the markers, the info windows
 * and the totals drawn from the served track points. TrackRun.main also stores the running server
 * in TrackRun.server, which the teardown stops after each test.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static com.selnetra.activity.TrackRun.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PetTrackGoogleActivityTest {

    @After
    public void tearDown() {
        TrackRun.server.stop();
    }

    /**
     * Reaches the map through the fragment with id map, so the activity must be a FragmentActivity
     * that holds a SupportMapFragment there; getMap returns the GoogleMap the screen draws on.
     */
    static GoogleMap map(Activity activity) {
        return ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void trackOfAWatchOnGoogle() throws Exception {
        Activity track = AppRun.start(MainActivityTest.chooseMenu(TrackRun.main(1, true), R.string.track));
        assertTrue(track instanceof PetTrackGoogleActivity);
        GoogleMap map = map(track);
        // Before any range is chosen the screen has no trail to show, and it says so with a toast.
        assertEquals(app().getString(R.string.trail_no), AppRun.waitForToast());
        // the first fix moves the map to the phone, and the phone's updates stop there
        AppRun.waitUntil(() -> map.getCameraPosition().target.latitude != 0);
        assertFalse(LocationServices.FusedLocationApi.isUpdating((LocationListener) track));

        track.findViewById(R.id.ll_end_time_setting).performClick();
        turn(track, R.id.wv_year, 2024 - 1990, R.id.wv_month, 4, R.id.wv_day, 0, R.id.wv_hour_end, 23,
                R.id.wv_min_end, 59);
        track.findViewById(R.id.btn_confire).performClick();
        // The three markers stand for the three served points; waiting for the first and last
        // snippets lets their address lookups finish before they are read.
        AppRun.waitUntil(() -> map.getMarkers().size() == 3 && map.getMarkers().get(0).getSnippet() != null
                && map.getMarkers().get(2).getSnippet() != null);

        Marker start = map.getMarkers().get(0);
        Marker end = map.getMarkers().get(2);
        assertEquals(R.drawable.peopleslows, start.getIcon().getResourceId());
        assertEquals(R.drawable.peopleslowe, end.getIcon().getResourceId());
        // The middle marker is turned by the second point's direction, 60.
        assertEquals(60, map.getMarkers().get(1).getRotation(), 0);
        assertEquals("2024-05-01 10:30:00", end.getTitle());
        assertEquals("Civic Centre", end.getSnippet());
        assertEquals("Shenzhen Bay Park", start.getSnippet());
        View window = map.getInfoWindowView();
        assertEquals(map.getInfoWindowMarker().getSnippet(), text(window, R.id.map_info_snippet));
        assertEquals("Duration: 2 h", text(track, R.id.tv_time_long));
        // Steps and calories are the sums over the three points: 800 + 700 + 600 = 2100 and 30 +
        // 35 + 25 = 90.
        assertEquals("Steps: 2100", text(track, R.id.tv_step_long));
        assertEquals("Calorie: 90 cal", text(track, R.id.tv_calorie));

        // a tapped middle marker shows its address
        map.performMarkerClick(map.getMarkers().get(1));
        AppRun.waitUntil(() -> map.getMarkers().get(1).getSnippet() != null);
        assertEquals(map.getMarkers().get(1), map.getInfoWindowMarker());

        // Clearing the toasts first means the latest toast can only come from this confirm, which
        // the test reads at once without waiting.
        ShadowToast.reset();
        turn(track, R.id.wv_hour_start, 12, R.id.wv_hour_end, 11);
        track.findViewById(R.id.btn_confire).performClick();
        assertEquals(app().getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
    }
}
