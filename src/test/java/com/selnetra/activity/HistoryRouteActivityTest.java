/*
 * Tests the history route screen on the Baidu map for a watch tracker under Robolectric. It also
 * holds the helpers pick, searchMayDay and refusesStartAfterEnd, which the Google route test
 * reuses. pick taps a field, sets the wheels of the latest alert dialog in order and confirms. The
 * server started through TrackRun.main is stopped after each test.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.liteguardian.wheelview.WheelView;
import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryRouteActivityTest {

    @After
    public void tearDown() {
        TrackRun.server.stop();
    }

    /** taps the field and picks these items on the wheels of the dialog it opens */
    static void pick(Activity route, int field, int... items) {
        route.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<WheelView> wheels = TrackRun.wheels(dialog.getWindow().getDecorView());
        for (int i = 0; i < items.length; i++) {
            wheels.get(i).setCurrentItem(items[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click, so the field text is
        // updated before the caller asserts it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** picks 2024-05-01 from 00:00 to 23:59 and searches */
    static void searchMayDay(Activity route) {
        // The year wheel counts from 1990 and the month and day wheels from zero. Items 34, 4 and
        // 0 therefore give the day asserted just below.
        pick(route, R.id.tv_date, 2024 - 1990, 4, 0);
        pick(route, R.id.tv_time_end, 23, 59);
        assertEquals("2024-05-01", text(route, R.id.tv_date));
        assertEquals("End: 23:59", text(route, R.id.tv_time_end));
        route.findViewById(R.id.btn_search).performClick();
    }

    /** a start after the end is refused */
    static void refusesStartAfterEnd(Activity route) {
        // The toast state is cleared so the refusal read below can only come from this search.
        ShadowToast.reset();
        pick(route, R.id.tv_time_start, 12, 0);
        pick(route, R.id.tv_time_end, 11, 0);
        route.findViewById(R.id.btn_search).performClick();
        assertEquals(app().getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRouteOfAWatchOnBaidu() throws Exception {
        Activity route = AppRun.start(MainActivityTest.chooseMenu(TrackRun.main(0, true), R.string.locus));
        assertTrue(route instanceof HistoryRouteActivity);
        // Opening the screen already searches a period that holds no positions, hence this toast
        // before any search.
        assertEquals("No positions in this period", AppRun.waitForToast());

        BaiduMap map = ((MapView) route.findViewById(R.id.bmapView)).getMap();
        searchMayDay(route);
        AppRun.waitUntil(() -> map.getInfoWindow() != null);
        // Three overlays: start, middle and end markers. On this screen the start and end carry
        // the person icons, while the Google pet test expects pet icons.
        assertEquals(3, map.getOverlays().size());
        assertEquals(R.drawable.peopleslows, ((Marker) map.getOverlays().get(0)).getIcon().getResourceId());
        assertEquals(R.drawable.peopleslowe, ((Marker) map.getOverlays().get(2)).getIcon().getResourceId());
        View window = map.getInfoWindow().getBitmapDescriptor().getView();
        // The info window opens on the end position: its title joins time and speed, and its
        // snippet holds the looked-up address.
        assertEquals("2024-05-01 10:30:00 4.2 km/h", text(window, R.id.map_info_title));
        assertEquals("Civic Centre", text(window, R.id.map_info_snippet));

        refusesStartAfterEnd(route);
    }
}
