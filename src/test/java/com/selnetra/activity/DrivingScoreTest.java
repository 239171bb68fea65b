/*
 * Tests the yearly safe and economic driving-score screens, their monthly breakdown, and how
 * scores map to level texts, using a local PlatformServer fed with data for the current year and
 * month. year() logs in, opens a screen from a menu entry, and waits until the level text is
 * filled and two more seconds of main-thread work have run. The server field holds whichever
 * server a test starts, so tearDown can stop it even when the test fails midway. Other tests set
 * the server address and current tracker directly, check replies that reach a closed or open
 * screen, and draw the month chart.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.selnetra.AppRun;
import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.DriveStatisticActivity;
import com.selnetra.obd_optimize.DriverTestActivity;
import com.selnetra.obd_optimize.view.HomeColumnar;
import com.selnetra.obd_optimize.view.HomeDiagram;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The year's safe and economic driving scores and their months, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DrivingScoreTest {

    /**
     * YEAR and MONTH come from the clock when the class loads, and Locale.US keeps their digits
     * Western; DATA is keyed by them so the screens find data for now.
     */
    static final String YEAR = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    static final String MONTH = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
    /**
     * For the year: safe counts with score 88 and economic counts with score 67, each with its
     * trip end time. For the current month: safe counts with score 91.
     */
    static final String DATA = "{users:[{userName:'ann@example.com',pwd:'secret1',devices:['333']}],"
            + "devices:[{device_sn:'333',nickname:'Van',ranges:3}],"
            + "cars:[{device_sn:'333',years:{'" + YEAR + "':{"
            + "safeDriveData:{p2:3,p4:5,p5:2,p8:1,p12:25,safescore:88,tripEndtime:'" + YEAR + "-03-01 18:00'},"
            + "economicalDriveData:{p2:3,p4:5,p5:2,p6:9,p8:1,economicscore:67,tripEndtime:'" + YEAR + "-03-02 08:00'}}},"
            + "months:{'" + MONTH + "':{safe:{p2:1,p4:2,p5:3,p8:4,p12:5,score:91}}}}]}";

    private PlatformServer server;

    @After
    public void tearDown() {
        // Some tests may fail before starting a server, so the null check keeps tearDown from
        // failing as well.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Level strings hold HTML; fromHtml and toString drop the markup so they compare with the text
     * the screen shows.
     */
    private static String html(int id) {
        return Html.fromHtml(app().getString(id)).toString();
    }

    /** The year screen from the menu entry, once its score has come. */
    private Activity year(int entry) throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        server = AppRun.running();
        Activity year = AppRun.start(MainActivityTest.chooseMenu(main, entry));
        // The level text fills only when the platform's score reply has been applied.
        AppRun.waitUntil(() -> text(year, R.id.tv_driver_level).length() > 0);
        // Two more seconds of main-looper time let delayed updates settle before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return year;
    }

    @Test
    public void safeYearShowsItsScore() throws Exception {
        Activity year = year(R.string.safe_driver);
        assertEquals(app().getString(R.string.safe_driver), text(year, R.id.tv_title));
        assertEquals("88", text(year, R.id.pt_save_driver_count));
        // Safe score 88 falls in band B.
        assertEquals(html(R.string.safe_drive_b_level), text(year, R.id.tv_driver_level));
        assertEquals(app().getString(R.string.detect_time) + YEAR + "-03-01 18:00", text(year, R.id.tv_detect_time));
        ViewGroup pillars = year.findViewById(R.id.pillars);
        // The pillars container holds a single HomeColumnar chart.
        assertEquals(1, pillars.getChildCount());
        assertTrue(pillars.getChildAt(0) instanceof HomeColumnar);
        GridView legend = year.findViewById(R.id.gridview_driver3);
        assertEquals(View.VISIBLE, legend.getVisibility());
        // Item 1 of the legend is fatigue driving on the safe screen, against idle speed on the
        // economic one.
        assertEquals(R.string.fatigue_driving, legend.getAdapter().getItem(1));
        int[] colours = { R.color.color_e68b44, R.color.color_69ace1, R.color.color_e16357, R.color.color_8a7ac1, R.color.color_71c5c7 };
        View[] cells = new View[colours.length];
        // All five legend cells are built first, then each cell's dot is checked against the
        // colour at its position.
        for (int i = 0; i < cells.length; i++) {
            cells[i] = legend.getAdapter().getView(i, null, legend);
        }
        for (int i = 0; i < cells.length; i++) {
            GradientDrawable dot = (GradientDrawable) cells[i].findViewById(R.id.image5).getBackground();
            assertEquals(app().getColor(colours[i]), dot.getColor().getDefaultColor());
        }
    }

    @Test
    public void economicYearShowsItsScore() throws Exception {
        Activity year = year(R.string.ecological_drive);
        assertEquals(app().getString(R.string.ecological_drive), text(year, R.id.tv_title));
        assertEquals("67", text(year, R.id.pt_save_driver_count));
        // Economic score 67 falls in band C, although 67 is band B on the safe scale.
        assertEquals(html(R.string.ecnomic_drive_c_level), text(year, R.id.tv_driver_level));
        assertEquals(app().getString(R.string.detect_time) + YEAR + "-03-02 08:00", text(year, R.id.tv_detect_time));
        assertEquals(R.string.idle_speed, ((GridView) year.findViewById(R.id.gridview_driver3)).getAdapter().getItem(1));
    }

    @Test
    public void monthOpensWithItsCounts() throws Exception {
        Activity year = year(R.string.safe_driver);
        // rl_add_fence on this screen opens the monthly breakdown.
        year.findViewById(R.id.rl_add_fence).performClick();
        Activity months = AppRun.next(year);
        assertTrue(months instanceof DriveStatisticActivity);
        ExpandableListView list = months.findViewById(R.id.expandableListView);
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
        // The twelve groups start with the current month in yyyy-MM form.
        assertEquals(MONTH, list.getExpandableListAdapter().getGroup(0));
        AppRun.waitUntil(() -> text(months, R.id.text_drive_level).length() > 0);
        // The month's safe score of 91 gives the monthly A level.
        assertEquals(app().getString(R.string.safe_drive_a_level_m), text(months, R.id.text_drive_level));
        // rows: hard acceleration p4, hard braking p5, fatigue p12, speeding p2, over-rev p8
        ViewGroup rows = (ViewGroup) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        String[] counts = { "2", "3", "5", "1", "4" };
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], ((TextView) rows.getChildAt(i).findViewById(R.id.text_childvalue_item)).getText().toString());
        }

        // a month without driving counts nothing; a month seen before needs no request
        list.expandGroup(1);
        AppRun.waitUntil(() -> text(months, R.id.text_drive_level).equals(app().getString(R.string.safe_drive_d_level_m)));
        assertFalse(list.isGroupExpanded(0));
        // With the server stopped, reopening the current month still shows its A level, so the
        // earlier reply was kept.
        server.stop();
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.safe_drive_a_level_m), text(months, R.id.text_drive_level));
    }

    @Test
    public void scoreToLevelBandsAndARefusal() throws Exception {
        // Scores at each band edge. Safe: A at 90, B from 89 to 65, C from 64 to 36, D at 35 and
        // 34. Economic: A at 90, B at 89 and 70, C from 69 to 35, D at 34.
        int[] scores = { 90, 89, 70, 69, 65, 64, 36, 35, 34 };
        int[] safe = { R.string.safe_drive_a_level, R.string.safe_drive_b_level, R.string.safe_drive_b_level,
                R.string.safe_drive_b_level, R.string.safe_drive_b_level, R.string.safe_drive_c_level,
                R.string.safe_drive_c_level, R.string.safe_drive_d_level, R.string.safe_drive_d_level };
        int[] economic = { R.string.ecnomic_drive_a_level, R.string.ecnomic_drive_b_level,
                R.string.ecnomic_drive_b_level, R.string.ecnomic_drive_c_level, R.string.ecnomic_drive_c_level,
                R.string.ecnomic_drive_c_level, R.string.ecnomic_drive_c_level, R.string.ecnomic_drive_c_level,
                R.string.ecnomic_drive_d_level };
        StringBuilder cars = new StringBuilder("{cars:[");
        for (int score : scores) {
            // Each car gets only this year's two scores, both equal to the number in its name.
            cars.append("{device_sn:'c").append(score).append("',years:{'").append(YEAR)
                    .append("':{safeDriveData:{safescore:").append(score)
                    .append("},economicalDriveData:{economicscore:").append(score).append("}}}},");
        }
        // 'new' has no years, so its screen gets the platform's refusal for this year.
        server = AppRun.server(cars.append("{device_sn:'new'}]}").toString());
        UserSP.getInstance().saveServerUrl(app(), server.url());
        Tracker car = new Tracker();
        for (int i = 0; i < scores.length; i++) {
            car.device_sn = "c" + scores[i];
            UserUtil.saveCurrentTracker(app(), car);
            // The message names the scale and the score, so a failing band edge shows which one.
            assertEquals("safe " + scores[i], html(safe[i]), level(true));
            assertEquals("economic " + scores[i], html(economic[i]), level(false));
        }

        car.device_sn = "new";
        UserUtil.saveCurrentTracker(app(), car);
        AppRun.start(new Intent(app(), DriverTestActivity.class).putExtra("isSafe", true));
        assertEquals("No driving data for " + YEAR, AppRun.waitForToast());
    }

    @Test
    public void lateOrRefusedRepliesCrashNoScreen() throws Exception {
        server = AppRun.server(DATA);
        UserSP.getInstance().saveServerUrl(app(), server.url());
        Tracker car = new Tracker();
        // Known car 333 and unknown 'new', each on both screens, give four cases.
        for (String sn : new String[] { "333", "new" }) {
            car.device_sn = sn;
            UserUtil.saveCurrentTracker(app(), car);
            for (Class<? extends Activity> screen : List.of(DriveStatisticActivity.class, DriverTestActivity.class)) {
                // the car's scores come once its screen is gone; the unknown tracker's refusal while it is open
                synchronized (server) {
                    // Each screen is built inside the block and its progress dialog awaited. For
                    // 333 the screen is destroyed while the dialog still shows, so the reply
                    // reaches a closed screen; the unknown tracker's screen stays open for its
                    // refusal.
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
                    AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                    if (sn.equals("333")) {
                        controller.pause().stop().destroy();
                    }
                }
                // Each case ends once its dialog is dismissed; the test passes if nothing throws
                // along the way.
                AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void monthChartLabelsAShortYear() {
        // Two months parsed from reply JSON, with km and mpg as strings and fuel as a number.
        List<TrackDriverBean> months = GsonParse.trackDriverParse("{ret:[{date:'2024.05',km:'10',fuel:1,mpg:'2'},{date:'2024.04',km:'20',fuel:2,mpg:'3'}]}");
        HomeDiagram chart = new HomeDiagram(app(), months, 1200, 360, 0);
        chart.layout(0, 0, 360, 200);
        // Laying out and drawing onto a 360 by 200 bitmap; the test passes if drawing throws
        // nothing.
        chart.draw(new Canvas(Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Starts DriverTestActivity for the current tracker on the safe or economic scale and returns
     * its level text once it is filled.
     */
    private static String level(boolean safe) throws Exception {
        Activity year = AppRun.start(new Intent(app(), DriverTestActivity.class).putExtra("isSafe", safe));
        AppRun.waitUntil(() -> text(year, R.id.tv_driver_level).length() > 0);
        return text(year, R.id.tv_driver_level);
    }
}
