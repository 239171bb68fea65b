/*
 * Covers the watch's reminder, heart-rate and steps screens, reached from the main menu, with the
 * wearable exchange checked through Watch: tests read what the app sent with lastSent or sent, and
 * they feed answers with reply. data builds served JSON with a chosen number of reminders for the
 * single device W1. main logs in with it and keeps the running server for teardown, and reminders
 * opens the reminder screen and waits until the device's reminders are stored. Changes go to the
 * watch first, and they reach the list and the platform only after the watch's RET reply.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetra.AppRun;
import com.selnetra.Watch;
import com.selnetra.activity.settings.AddThingActivity;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's reminders, heart rate and steps, from the main menu, with the watch played. */
@RunWith(RobolectricTestRunner.class)
public class WatchScreensTest {

    private PlatformServer server;

    /**
     * Reminder ids run from 1 to the count, each titled Pill plus its id at 08:0 plus the id, so
     * the single-digit minute stays a valid time only up to nine. For 2 this yields Pill 1 at
     * 08:01 and Pill 2 at 08:02, both with week 1010100.
     */
    private static String data(int reminders) {
        StringBuilder list = new StringBuilder();
        for (int id = 1; id <= reminders; id++) {
            list.append(id > 1 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"version\":1,\"deviceSn\":\"W1\",\"title\":\"Pill ").append(id)
                    .append("\",\"time\":\"08:0").append(id).append("\",\"week\":\"1010100\"}");
        }
        return "{\"users\":[{\"userName\":\"ann@example.com\",\"pwd\":\"secret1\",\"devices\":[\"W1\"]}],"
                + "\"devices\":[{\"device_sn\":\"W1\",\"nickname\":\"Watch\",\"ranges\":5,"
                + "\"super_user\":\"ann@example.com\"}],\"reminders\":[" + list + "]}";
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Ann logged in, on the main screen, against a platform with that many reminders. */
    private Activity main(int reminders) throws Exception {
        // The server field is set here, so every test must call main before teardown stops it.
        Activity main = MainActivityTest.loggedIn(data(reminders));
        server = AppRun.running();
        return main;
    }

    /** The reminder screen, once it listed the platform's reminders. */
    private Activity reminders(Activity main) throws Exception {
        Activity screen = AppRun.start(MainActivityTest.chooseMenu(main, R.string.wisdom_seoretary));
        // The screen is ready once data for device W1 has been stored for the current user.
        AppRun.waitUntil(() -> UserUtil.getCurrentuserIDData(app(), "W1") != null);
        return screen;
    }

    private static ListView rows(Activity screen) {
        return (ListView) screen.findViewById(R.id.swlv_management);
    }

    private static View row(Activity screen, int position) {
        // Builds a fresh row view from the adapter with no view to reuse, so it reflects the
        // adapter's data even if the list has not laid that row out.
        return rows(screen).getAdapter().getView(position, null, rows(screen));
    }

    @Test
    public void reminderAddedOnTheWatchsOkReachesTheServerAndTheList() throws Exception {
        Activity main = main(0);
        Activity list = reminders(main);
        list.findViewById(R.id.rl_add).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        Activity add = AppRun.start(request);
        ((TextView) add.findViewById(R.id.et_action)).setText("Swim");
        // The add screen's default time is read from its own view, so the expected payload uses
        // the same value.
        String time = text(add.findViewById(android.R.id.content), R.id.tv_time);
        add.findViewById(R.id.rl_title_right_text).performClick();

        // the owner's reminder goes to the watch first: slot 1, Mondays, the title in UTF-16
        String sent = Watch.lastSent();
        String payload = "SET,13,1," + time + "|1000000|1|0|1|0|10,\u00fe\u00ff\0S\0w\0i\0m|0,0";
        // The frame header carries the payload's length in chars before the payload itself; the
        // short request GET,0 appears with length 5 in the heart-rate test.
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 " + payload.length() + " " + payload, sent);
        // Without the watch's reply the screen stays open.
        assertFalse(add.isFinishing());

        // The RET reply for the same SET,13 slot confirms the reminder, after which the screen
        // finishes.
        Watch.reply("RET,SET,13,1,1");
        AppRun.waitUntil(add::isFinishing);
        // The list sees the add screen's result only when the test delivers it; that delivery adds
        // the new row.
        shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, rows(list).getCount());
        assertEquals("Swim", text(row(list, 0), R.id.tv_thing));

        // Opening the screen again lists what the platform now holds, which shows the reminder
        // reached the server with the chosen time and Mondays.
        Activity again = reminders(main);
        assertEquals(1, rows(again).getCount());
        View row = row(again, 0);
        assertEquals("Swim", text(row, R.id.tv_thing));
        assertEquals(time, text(row, R.id.tv_time));
        assertEquals("Mon", text(row, R.id.tv_all_time));
    }

    @Test
    public void aSixthReminderIsRefused() throws Exception {
        Activity list = reminders(main(5));
        // Five reminders from the data fill the list, and the test shows a sixth is refused.
        assertEquals(5, rows(list).getCount());
        list.findViewById(R.id.rl_add).performClick();
        Activity add = AppRun.start(shadowOf(list).getNextStartedActivity());
        ((TextView) add.findViewById(R.id.et_action)).setText("Run");
        // The sent count taken before saving lets the test show that no command went to the watch
        // for the refused reminder.
        int sent = Watch.sent().size();
        add.findViewById(R.id.rl_title_right_text).performClick();

        assertEquals(app().getString(R.string.max_wisdom_seoretary_hint), AppRun.waitForToast());
        assertEquals(sent, Watch.sent().size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditedReminderKeepsTheServersVersionAndItsScreenLetsGo() throws Exception {
        Activity list = reminders(main(1));
        rows(list).performItemClick(row(list, 0), 0, 0);
        // Tapping the row starts the edit screen; building it through a controller lets the test
        // drive its lifecycle later.
        ActivityController<AddThingActivity> edit =
                Robolectric.buildActivity(AddThingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        edit.get().findViewById(R.id.rl_title_right_text).performClick();
        Watch.reply("RET,SET,13,1,1");
        AppRun.waitUntil(edit.get()::isFinishing);
        // the platform raised version 1 to 2
        assertEquals(2, UserUtil.getAlarmClockVersion(app(), "W1", 1));

        Intent done = new Intent("com.action.bluetooth_wisdom_seoretary");
        // Counts the receivers for the screen's broadcast action while the edit screen is alive;
        // destroying it must drop exactly one, the one it registered.
        int listening = shadowOf(app()).getReceiversForIntent(done).size();
        edit.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf(app()).getReceiversForIntent(done).size());
    }

    private static void swipeLeft(View view, float fromX, float toX, float y) {
        // All events share the down time now; the moves follow 10 ms apart and the up comes 50 ms
        // after.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four even steps: going from 470 to 160, x is 392.5, 315, 237.5 and 160.
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void swipingDeleteRemovesTheReminder() throws Exception {
        Activity main = main(2);
        Activity list = reminders(main);
        ListView rows = rows(list);
        // getChildCount counts the rows laid out on screen, unlike getCount, so the wait ensures
        // the first row view exists and has a position.
        AppRun.waitUntil(() -> rows.getChildCount() == 2);
        ViewGroup first = (ViewGroup) rows.getChildAt(0);
        // The swipe runs along the first row's vertical middle, from 10 px inside the right edge
        // to a third of the list's width.
        float y = first.getTop() + first.getHeight() / 2f;
        swipeLeft(rows, rows.getWidth() - 10, rows.getWidth() / 3f, y);
        // the row slid open over its menu: one Delete item
        View delete = ((ViewGroup) first.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, first.getChildAt(0).getVisibility());
        assertEquals(app().getString(R.string.delete_device), ((TextView) delete).getText().toString());
        delete.performClick();

        // the owner's delete goes to the watch first, then to the platform
        assertTrue(Watch.lastSent(), Watch.lastSent().endsWith(" SET,14,1"));
        // Until the watch answers, both rows remain.
        assertEquals(2, rows.getCount());
        Watch.reply("RET,SET,14,1,1");
        AppRun.waitUntil(() -> rows.getCount() == 1);
        assertEquals("Pill 2", text(row(list, 0), R.id.tv_thing));
        // The served week string 1010100 shows as Mon Wed Fri.
        assertEquals("Mon Wed Fri", text(row(list, 0), R.id.tv_all_time));

        // Reopening proves the platform dropped the reminder too.
        Activity again = reminders(main);
        assertEquals(1, rows(again).getCount());
        assertEquals("Pill 2", text(row(again, 0), R.id.tv_thing));
    }

    @Test
    public void theWatchsRecordsShowOnHeartRateAndSteps() throws Exception {
        Activity main = main(0);
        Activity heart = AppRun.start(MainActivityTest.chooseMenu(main, R.string.heart_rate));
        // Opening the screen sends GET,0, and each reply then triggers the next request, GET,1 and
        // then GET,4.
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 5 GET,0", Watch.lastSent());
        Watch.reply("GET,0,1,1,1,0,0,1,0,0,0,AA:BB:CC:DD:EE:FF,0,868000000000009");
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 5 GET,1", Watch.lastSent());
        Watch.reply("GET,1,0|2024-05-01|4200|31250|180,3|2024-05-01|08:30|72");
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 5 GET,4", Watch.lastSent());
        // The reply's record with 72 fills both the big number and one reading row with its time.
        assertEquals("72", text(heart.findViewById(android.R.id.content), R.id.tv_num));

        ViewGroup readings = (ViewGroup) heart.findViewById(R.id.ll_add);
        assertEquals(1, readings.getChildCount());
        assertEquals("72 bpm", text(readings.getChildAt(0), R.id.tv_heart_rate));
        assertEquals("08:30", text(readings.getChildAt(0), R.id.tv_time));
        // a live reading
        Watch.reply("GET,4,1|80");
        // The live value replaces the number and adds a second row.
        assertEquals("80", text(heart.findViewById(android.R.id.content), R.id.tv_num));
        assertEquals(2, readings.getChildCount());

        Activity steps = AppRun.start(MainActivityTest.chooseMenu(main, R.string.sport));
        View screen = steps.findViewById(android.R.id.content);
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 6 PS,GET", Watch.lastSent());
        // No reply comes between opening this screen and these checks, so its figures come from
        // the record the watch returned earlier: 4200 steps, 31250 shown as 3125.0 m, and 180
        // kcal.
        assertEquals("4200 steps", text(screen, R.id.tv_step_count));
        assertEquals("3125.0 m", text(screen, R.id.tv_distance));
        assertEquals("180 kcal", text(screen, R.id.tv_calories));
        assertEquals("2024-05-01", text(screen, R.id.tv_data));
        Watch.reply("PS,GET,8000|170|60");
        // The reply to PS,GET sets the target from its first field.
        assertEquals("Target: 8000", text(screen, R.id.tv_target_step));
    }
}
