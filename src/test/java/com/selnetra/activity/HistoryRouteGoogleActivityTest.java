/*
 * Tests the history route screen on the Google map for a pet tracker under Robolectric. It reuses
 * the Baidu test's search and refusal helpers, so both route screens are held to the same wheels,
 * day and messages.
 */
package com.selnetra.activity;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryRouteGoogleActivityTest {

    @After
    public void tearDown() {
        TrackRun.server.stop();
    }

    @Test
    public void historyRouteOfAPetOnGoogle() throws Exception {
        Activity route = AppRun.start(MainActivityTest.chooseMenu(TrackRun.main(1, false), R.string.locus));
        assertTrue(route instanceof HistoryRouteGoogleActivity);
        assertEquals("No positions in this period", AppRun.waitForToast());

        GoogleMap map = PetTrackGoogleActivityTest.map(route);
        HistoryRouteActivityTest.searchMayDay(route);
        // Markers appear before their addresses are looked up, so the wait also needs the start
        // and end snippets to be set.
        AppRun.waitUntil(() -> map.getMarkers().size() == 3 && map.getMarkers().get(0).getSnippet() != null
                && map.getMarkers().get(2).getSnippet() != null);
        Marker start = map.getMarkers().get(0);
        assertEquals(R.drawable.petslows, start.getIcon().getResourceId());
        assertEquals(R.drawable.petslowe, map.getMarkers().get(2).getIcon().getResourceId());
        // The middle marker's rotation is checked as 60 with no tolerance.
        assertEquals(60, map.getMarkers().get(1).getRotation(), 0);
        assertEquals("2024-05-01 08:00:00 3.5 km/h", start.getTitle());
        assertEquals("Shenzhen Bay Park", start.getSnippet());
        assertEquals("Civic Centre", map.getMarkers().get(2).getSnippet());
        // Unlike the Baidu screen, which opens its window on the end position, this screen opens
        // it on the start marker.
        assertEquals(start, map.getInfoWindowMarker());
        assertEquals("Shenzhen Bay Park", text(map.getInfoWindowView(), R.id.map_info_snippet));

        HistoryRouteActivityTest.refusesStartAfterEnd(route);
    }
}
