/*
 * Tests the tracker details screen opened from the main menu. Its title, last report time and
 * address come from served data, and the geofence row hands the fence screen a converted point.
 * Only the tracker's super user can change the head picture, through album pick, crop, a confirm
 * dialog and an upload; a fresh details screen then shows the uploaded bitmap. DATA's points carry
 * the TODAY string, so the expected texts match the served times.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackerDetialInfoActivityTest {

    /**
     * Computed once when the class loads and formatted into DATA's point times and the expected
     * text, so both use the same string.
     */
    private static final String TODAY = Utils.curDate2Day(null);

    /** Ann's pet Rex reported today near two named places and has a fence; Bob owns the car Van. */
    static final String DATA = """
            {"users":[{"userName":"ann@example.com","pwd":"secret1","devices":["111","222"]}],
             "devices":[{"device_sn":"111","nickname":"Rex","ranges":2,"super_user":"ann@example.com"},
                        {"device_sn":"222","nickname":"Van","ranges":3,"super_user":"bob@example.com"}],
             "tracks":{"111":[{"lat":22.5100,"lng":113.9500,"collect_datetime":"%1$s 07:00:00"},
                              {"lat":22.5425,"lng":114.0570,"collect_datetime":"%1$s 08:45:00"}]},
             "places":[{"name":"Civic Centre","lat":22.5430,"lng":114.0580},
                       {"name":"Civic Square","lat":22.5450,"lng":114.0590},
                       {"name":"Bay Park","lat":22.5100,"lng":113.9500}],
             "fences":{"111":{"lat":22.5425,"lng":114.0570,"radius":300,"areaid":4,"defencename":"Home"}}}"""
            .formatted(TODAY);

    /**
     * Choosing the entry only requests the start; waitForStart takes the started intent from main,
     * and AppRun.start builds that screen.
     */
    static Activity open(Activity main, int entry) throws Exception {
        MainActivityTest.chooseMenu(main, entry);
        return AppRun.start(AppRun.waitForStart(main));
    }

    @Test
    public void detailsShowTheTrackerAndThePictureItsOwnerChose() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        Activity details = open(main, R.string.tracker_info);
        assertEquals("Rex", text(details, R.id.tv_base_title));
        // The later of the two points gives the last time; the device without points shows an
        // empty time in the other test.
        assertEquals("Last position: " + TODAY + " 08:45:00", text(details, R.id.tv_last_collect_time));
        // The last point lies nearest to the first of the three named places, by 0.0005 and 0.0010
        // degrees, against 0.0025 and 0.0020 for the second.
        assertEquals("Civic Centre", text(details, R.id.tv_last_collect_address));
        details.findViewById(R.id.rl_geofence_setting).performClick();
        Intent fence = shadowOf(details).getNextStartedActivity();
        assertEquals(FenceSettingOnMap.class.getName(), fence.getComponent().getClassName());
        LatLng point = fence.getParcelableExtra("curPointLocation");
        // This point is both the last report and the fence centre; its GPS coordinates go through
        // the same Baidu conversion and are compared to within 1e-9.
        assertEquals(Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS,
                new LatLng(22.5425, 114.0570)).latitude, point.latitude, 1e-9);

        // Ann owns Rex: album, crop, confirm, and the picture goes up
        details.findViewById(R.id.iv_head_icon).performClick();
        // The head icon opens a popup whose second child is the album choice.
        ViewGroup choices = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        choices.getChildAt(1).performClick();
        Intent pick = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Each result is fed back to the intent that started it: first the picked image URI, then
        // the crop's 300 by 300 bitmap in the data extra.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(details).getNextStartedActivity();
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("OK", AppRun.waitForToast());
        // After the confirm and the upload, the current tracker's stored picture name becomes
        // 111_1.png.
        assertEquals("111_1.png", UserUtil.getCurrentTracker(app()).head_portrait);

        // the details show it, downloaded from the platform
        ImageView head = (ImageView) open(main, R.string.tracker_info).findViewById(R.id.iv_head_icon);
        // The new screen's picture is awaited until its bitmap width matches the 300 pixels
        // uploaded.
        AppRun.waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 300);
    }

    @Test
    public void onlyTheOwnerChangesThePicture() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        // The second served device belongs to another super user and has no track points.
        Tracker van = UserUtil.getUserInfo(app()).device_list.get(1);
        UserUtil.saveCurrentTracker(app(), van);
        Activity details = open(main, R.string.tracker_info);
        assertEquals("Last position: ", text(details, R.id.tv_last_collect_time));

        details.findViewById(R.id.iv_head_icon).performClick();
        assertEquals(app().getString(R.string.no_super_user), AppRun.waitForToast());
        // No popup opened, so no picture choice is offered to a user who is not the owner.
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }
}
