/*
 * Covers the car-inspection screen. Opening it from the menu fetches the car's check from the
 * platform and shows an icon per system, a level from the average score, and a score counter. The
 * result is kept, so a later visit shows it at once even with the server stopped. A second test
 * maps single scores to level bands and checks a car with no report and one with an empty item
 * list; a third builds the scanning view. assertShowsTheCheck holds the shared expectations for
 * DATA's three items.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetra.AppRun;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;
import com.selnetra.view.CarCanningView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarTestActivityTest {

    /**
     * One car with three inspection items; their item_status flags decide the icons and their
     * scores the level checked in assertShowsTheCheck.
     */
    static final String DATA = "{users:[{userName:'ann@example.com',pwd:'secret1',devices:['333']}],"
            + "devices:[{device_sn:'333',nickname:'Van',ranges:3}],"
            + "cars:[{device_sn:'333',inspection:[{item_type:1,item_status:false,score:90},"
            + "{item_type:2,item_status:true,score:70},{item_type:6,item_status:false,score:85}]}]}";

    /**
     * Returns the resource id the image was created from, or 0 when the view has no drawable, so a
     * system with no item compares as 0.
     */
    private static int iconOf(Activity screen, int id) {
        ImageView icon = screen.findViewById(id);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void assertShowsTheCheck(Activity check) {
        assertEquals("Van", ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
        // Items with status false show the right icon and the one with status true shows the
        // question icon. The speed-control system has no item in DATA, so its view stays empty.
        assertEquals(R.drawable.btn_car_detect_right_selector, iconOf(check, R.id.iv_air_oil_system));
        assertEquals(R.drawable.btn_car_detect_question_selector, iconOf(check, R.id.iv_ignition_system));
        assertEquals(0, iconOf(check, R.id.iv_speed_control_system));
        assertEquals(R.drawable.btn_car_detect_right_selector, iconOf(check, R.id.tv_fault_code));
        // (90 + 70 + 85) / 3 = 81: level A
        assertEquals(app().getString(R.string.car_test_a_level),
                ((TextView) check.findViewById(R.id.tv_driver_level)).getText().toString());
        assertTrue(((TextView) check.findViewById(R.id.tv_detect_time)).getText().toString()
                .matches(app().getString(R.string.detect_time) + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The counter is read only after the main looper advances two seconds of delayed work, by
        // which time it shows the final 81.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("81", ((TextView) check.findViewById(R.id.pt_driver_count)).getText().toString());
    }

    @Test
    public void checkListsItsItemsAndScoreAndIsShownFirstNextTime() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        // The running server is kept so it can be stopped after the first visit.
        PlatformServer server = AppRun.running();
        Activity check = AppRun.start(MainActivityTest.chooseMenu(main, R.string.car_test));
        TextView level = check.findViewById(R.id.tv_driver_level);
        // The level text fills in only after the platform replies, so it marks the check as
        // loaded.
        AppRun.waitUntil(() -> level.length() > 0);
        assertShowsTheCheck(check);
        // Stopping the server before the second visit shows that the repeated result comes from
        // what was kept.
        server.stop();

        // the next visit shows the kept result at once; checking again needs the platform
        Activity again = AppRun.start(MainActivityTest.chooseMenu(main, R.string.car_test));
        assertShowsTheCheck(again);
        again.findViewById(R.id.pt_driver_count).performClick();
        assertEquals(app().getString(R.string.net_exception), AppRun.waitForToast());
    }

    @Test
    public void scoreToLevelBandsAndARefusal() throws Exception {
        // Scores on both sides of each band edge: 81 gives A, 80 and 61 give B, and 60 gives C.
        int[] scores = { 81, 80, 61, 60 };
        int[] levels = { R.string.car_test_a_level, R.string.car_test_b_level,
                R.string.car_test_b_level, R.string.car_test_c_level };
        StringBuilder cars = new StringBuilder("{cars:[");
        for (int score : scores) {
            cars.append("{device_sn:'c").append(score).append("',inspection:[{item_type:1,score:")
                    .append(score).append("}]},");
        }
        // Besides one car per score, 'none' has an empty item list and 'new' has no inspection at
        // all.
        PlatformServer server = AppRun.server(cars.append("{device_sn:'none',inspection:[]},{device_sn:'new'}]}").toString());
        try {
            // No login happens here, so the server address and, before each start, the current
            // tracker are set directly.
            UserSP.getInstance().saveServerUrl(app(), server.url());
            // One Tracker object is reused; saving it after each change of device_sn makes that
            // car current.
            Tracker car = new Tracker();
            for (int i = 0; i < scores.length; i++) {
                car.device_sn = "c" + scores[i];
                UserUtil.saveCurrentTracker(app(), car);
                Activity check = AppRun.start(new Intent(app(), CarTestActivity.class));
                TextView level = check.findViewById(R.id.tv_driver_level);
                AppRun.waitUntil(() -> level.length() > 0);
                assertEquals(app().getString(levels[i]), level.getText().toString());
            }

            car.device_sn = "new";
            UserUtil.saveCurrentTracker(app(), car);
            AppRun.start(new Intent(app(), CarTestActivity.class));
            // A car with no inspection gets the platform's refusal text as a toast.
            assertEquals("This car has not reported its systems yet", AppRun.waitForToast());

            // a check without items is no result, and is not kept
            car.device_sn = "none";
            UserUtil.saveCurrentTracker(app(), car);
            AppRun.start(new Intent(app(), CarTestActivity.class));
            // The empty check ends in the parse-failure toast, and no check date is saved.
            AppRun.waitUntil(() -> app().getString(R.string.parse_json_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(UserSP.getInstance().getCarTestDate(app()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void scanningViewHoldsTheCarAndItsSweepingLine() {
        // Building the view inflates the car image and starts the sweep line's animation at once.
        CarCanningView scan = new CarCanningView(app());
        assertNotNull(scan.findViewById(R.id.iv_car_canning));
        assertNotNull(scan.findViewById(R.id.iv_car_canning_line).getAnimation());
    }
}
