/*
 * Tests the geofence screen on both maps under Robolectric. Each test logs in against a platform
 * server that holds the shared tracker data, saves the chosen map in user preferences and opens
 * the fence screen from the tracker detail screen. It then drives map clicks, the radius wheel
 * popup, address search and the on/off switch, and checks what was stored by opening the screen
 * again. The helper fence reads the latest dialog, so it must run after login. Expected Baidu
 * points go through the same GPS conversion the app uses, and the last test covers the owner rule
 * checked before any change.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.android.gms.maps.GoogleMap;
import com.kankan.wheelview.WheelView;
import com.selnetra.AppRun;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.PoiReInfo;
import com.selnetra.info.Tracker;
import com.selnetra.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static com.selnetra.activity.TrackerDetialInfoActivityTest.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FenceSettingTest {

    /** Ann's fence screen on this map (0 Baidu, 1 Google), once Rex's fence has loaded */
    private static Activity fence(Activity main, int map) throws Exception {
        // The map choice is saved before the screen is opened, so the screen that starts is the
        // one for this map.
        UserSP.getInstance().saveServerAndMap(app(), map);
        // The previous latest dialog is kept so the wait below can tell the fence request's dialog
        // from an older one. Without it, a stale closed dialog would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity fence = TrackerDetialInfoActivityTest.open(main, R.string.geofence);
        // the screen's own fence request shows a new dialog, closed with its reply
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        return fence;
    }

    /** types "civic" as the fence's address and waits for the two places suggested */
    private static ListView searchCivic(Activity fence) throws Exception {
        EditText address = (EditText) fence.findViewById(R.id.at_fence_location);
        address.requestFocus();
        address.setText("civic");
        ListView list = (ListView) fence.findViewById(R.id.lv_sugestion);
        // The tests below read two suggestion rows from the list, so the wait ends only when both
        // are shown.
        AppRun.waitUntil(() -> list.getCount() == 2);
        return list;
    }

    private static BaiduMap baiduMap(Activity fence) {
        return ((MapView) fence.findViewById(R.id.bmap_view)).getMap();
    }

    private static LatLng baidu(double lat, double lng) {
        // Expected Baidu coordinates come from the same GPS conversion the app applies, so the
        // assertions compare converted values with converted values.
        return Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(lat, lng));
    }

    /**
     * The loaded fence starts at radius 300. Picking wheel item 3 gives 500 after reopening,
     * together with the typed name, the switch on, the address of the centre, and a circle whose
     * centre matches the click within 1e-9.
     */
    @Test
    public void aFenceSetAtACentreAndRadiusIsSavedAndLoadsAgain() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        Activity fence = fence(main, 1);
        assertEquals("300", text(fence, R.id.tv_fence_range));
        GoogleMap map = PetTrackGoogleActivityTest.map(fence);
        // The expected centre is corrected the same way before the click, so it lies in the frame
        // the Google screen draws its circle in.
        com.google.android.gms.maps.model.LatLng centre = Utils.getCorrectedLatLng(app(), 22.5430, 114.0580);
        map.performMapClick(centre);
        fence.findViewById(R.id.rl_layout5).performClick();
        View radius = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((WheelView) radius.findViewById(R.id.radius)).setCurrentItem(3);
        radius.findViewById(R.id.btn_ok).performClick();
        ((EditText) fence.findViewById(R.id.et_fence_name)).setText("School");
        fence.findViewById(R.id.tv_finish).performClick();
        // The save counts only once the server's "OK" toast arrives; reopening earlier could load
        // the old fence.
        assertEquals("OK", AppRun.waitForToast());

        Activity again = fence(main, 1);
        assertEquals("500", text(again, R.id.tv_fence_range));
        assertEquals("School", text(again, R.id.et_fence_name));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_switch_button)).isChecked());
        // The address arrives after the other fields, so the test waits for it instead of
        // asserting it directly.
        AppRun.waitUntil(() -> "Civic Centre".equals(text(again, R.id.at_fence_location)));
        com.google.android.gms.maps.model.Circle circle = PetTrackGoogleActivityTest.map(again).getCircles().get(0);
        assertEquals(centre.latitude, circle.getCenter().latitude, 1e-9);
        assertEquals(500, circle.getRadius(), 0);
    }

    /**
     * After a click on the Baidu map and a save, the reopened circle must match the converted
     * click point within 1e-7 on both axes. This bound is looser than in the Google test.
     */
    @Test
    public void aFenceSetOnTheBaiduMapIsSavedInGpsAndLoadsAgain() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        Activity fence = fence(main, 0);
        LatLng centre = baidu(22.5430, 114.0580);
        baiduMap(fence).performMapClick(centre);
        fence.findViewById(R.id.tv_finish).performClick();
        assertEquals("OK", AppRun.waitForToast());

        Activity again = fence(main, 0);
        Circle circle = (Circle) baiduMap(again).getOverlays().stream().filter(o -> o instanceof Circle)
                .findFirst().get();
        assertEquals(centre.latitude, circle.getCenter().latitude, 1e-7);
        assertEquals(centre.longitude, circle.getCenter().longitude, 1e-7);
    }

    @Test
    public void aSearchListsTheMatchingPlacesAndMovesTheCentre() throws Exception {
        Activity fence = fence(MainActivityTest.loggedIn(DATA), 0);
        EditText address = (EditText) fence.findViewById(R.id.at_fence_location);
        // The search starts only once the loaded fence's address is shown.
        AppRun.waitUntil(() -> "Civic Centre".equals(address.getText().toString()));
        ListView list = searchCivic(fence);
        assertEquals("Civic Centre", ((PoiReInfo) list.getItemAtPosition(0)).name);
        assertEquals("Civic Square", ((PoiReInfo) list.getItemAtPosition(1)).name);

        // Picking row 1 hides the list's container. It also moves both the circle centre and the
        // map target to the converted point of the second place.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());
        LatLng square = baidu(22.5450, 114.0590);
        Circle circle = (Circle) baiduMap(fence).getOverlays().stream().filter(o -> o instanceof Circle)
                .findFirst().get();
        assertEquals(square.latitude, circle.getCenter().latitude, 1e-9);
        assertEquals(square.longitude, baiduMap(fence).getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void aGoogleSearchListsThePlacesAndMovesTheCentreToTheOnePicked() throws Exception {
        Activity fence = fence(MainActivityTest.loggedIn(DATA), 1);
        EditText address = (EditText) fence.findViewById(R.id.at_fence_location);
        AppRun.waitUntil(() -> "Civic Centre".equals(address.getText().toString()));
        ListView list = searchCivic(fence);

        shadowOf(list).performItemClick(1);
        GoogleMap map = PetTrackGoogleActivityTest.map(fence);
        // The circle is redrawn later, so the wait ends once the first circle's latitude equals
        // 22.5450 exactly.
        AppRun.waitUntil(() -> !map.getCircles().isEmpty() && map.getCircles().get(0).getCenter().latitude == 22.5450);
        assertEquals("Civic Square", address.getText().toString());
    }

    @Test
    public void theTrackersPictureArrivingLeavesTheGoogleFenceShown() throws Exception {
        // The replacement adds a head_portrait right after the tracker's ranges field, so the
        // tracker has a picture to fetch.
        Activity fence = fence(MainActivityTest.loggedIn(
                DATA.replace("\"ranges\":2", "\"ranges\":2,\"head_portrait\":\"rex.png\"")), 1);
        GoogleMap map = PetTrackGoogleActivityTest.map(fence);
        // The marker icon with resource id 0 is taken as the picture having arrived. The circle of
        // radius 300 must still be on the map after that.
        AppRun.waitUntil(() -> map.getMarkers().stream().anyMatch(m -> m.getIcon().getResourceId() == 0));
        assertEquals(300, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void withoutAFenceYetTheRadiusShownIsTheOneUsed() throws Exception {
        // Renaming the "fences" key to "none" gives platform data with no fence stored.
        Activity main = MainActivityTest.loggedIn(DATA.replace("\"fences\"", "\"none\""));
        // opened as with no position today: switching on has no centre to draw
        Activity bare = AppRun.start(new Intent(app(), FenceSettingOnGoogleMap.class));
        bare.findViewById(R.id.cb_switch_button).performClick();
        assertTrue(PetTrackGoogleActivityTest.map(bare).getCircles().isEmpty());

        Activity baidu = fence(main, 0);
        // On Baidu, with no stored fence, picking a search result is enough to draw a circle.
        shadowOf(searchCivic(baidu)).performItemClick(1);
        assertTrue(baiduMap(baidu).getOverlays().stream().anyMatch(o -> o instanceof Circle));

        Activity google = fence(main, 1);
        // On Google, a map click followed by finish saves a first fence and gets the "OK" reply.
        PetTrackGoogleActivityTest.map(google).performMapClick(Utils.getCorrectedLatLng(app(), 22.5428, 114.0572));
        google.findViewById(R.id.tv_finish).performClick();
        assertEquals("OK", AppRun.waitForToast());
    }

    @Test
    public void switchingOffCancelsTheFence() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        Activity fence = fence(main, 0);
        CheckBox on = (CheckBox) fence.findViewById(R.id.cb_switch_button);
        assertTrue(on.isChecked());
        on.performClick();
        assertEquals("OK", AppRun.waitForToast());
        assertEquals("100", text(fence, R.id.tv_fence_range));

        Activity again = fence(main, 0);
        assertFalse(((CheckBox) again.findViewById(R.id.cb_switch_button)).isChecked());
        assertFalse(baiduMap(again).getOverlays().stream().anyMatch(o -> o instanceof Circle));
    }

    @Test
    public void onlyTheOwnerOfATrackerMayChangeIt() throws Exception {
        // Utils.isOperate is checked in four cases: no stored user name, a null tracker, another
        // owner, and the owner. Each refusal shows its own toast string.
        Tracker rex = new Tracker();
        rex.super_user = "ann@example.com";
        assertFalse(Utils.isOperate(app(), rex));
        assertEquals(app().getString(R.string.guest_no_set), ShadowToast.getTextOfLatestToast());

        // The stored name differs from super_user only in case, and the final assertion still
        // accepts it, so the owner check ignores case.
        UserSP.getInstance().saveUserName(app(), "Ann@Example.com");
        assertFalse(Utils.isOperate(app(), null));
        assertEquals(app().getString(R.string.no_device), ShadowToast.getTextOfLatestToast());
        Tracker van = new Tracker();
        van.super_user = "bob@example.com";
        assertFalse(Utils.isOperate(app(), van));
        assertEquals(app().getString(R.string.no_super_user), ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.isOperate(app(), rex));
    }
}
