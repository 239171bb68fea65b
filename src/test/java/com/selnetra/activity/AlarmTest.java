/*
 * Feeds platform push messages through PushServer into the logged-in app, for the account whose
 * password is secret1 and whose alert_mode is inserted into LoginActivityTest's data, and checks
 * what each message kind produces. Alarms (msgType 1) become a notification, a stored unread alarm
 * and a new-mark on the main menu's alarm entry. Types 0, 2 and 3 are only rebroadcast inside the
 * app, and invalid JSON yields nothing. Each test logs in through MainActivityTest.loggedIn,
 * pushes, and lets the main looper run what the push posted before asserting.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selnetra.AppRun;
import com.selnetra.data.dao.AlarmDao;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.PushAlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import push.PushServer;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** Ann's alert mode: sound and vibration */
    static final String DATA = LoginActivityTest.DATA.replace("\"pwd\":\"secret1\",",
            "\"pwd\":\"secret1\",\"alert_mode\":1,");

    /**
     * Builds the push JSON: msgType picks the kind of message, alarmtype the kind of alarm, and
     * equipId the device number. Position and time are fixed, which is why the list row checks
     * below can expect them exactly.
     */
    private static String message(int msgType, int alarmType, String sn) {
        return "{\"msgType\":" + msgType + ",\"lat\":22.543096,\"lng\":114.057865,"
                + "\"localDateTime\":\"2026-05-04 10:20:30\",\"alarmtype\":" + alarmType
                + ",\"equipId\":\"" + sn + "\"}";
    }

    /**
     * Idling the main looper after the push lets everything the push posted to the main thread run
     * before the caller asserts.
     */
    private static void push(String message) {
        PushServer.push(app(), "Platform", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * First asserts that the menu's second entry is the alarm list, then builds that row afresh
     * from the adapter so the mark's visibility reflects the current unread state.
     */
    private static boolean newMarkOnAlarmEntry(Activity main) {
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        assertEquals(R.string.alarm_list, menu.getItemAtPosition(1));
        View row = menu.getAdapter().getView(1, null, menu);
        return row.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pushedAlarmIsNotifiedListedUnreadThenRead() throws Exception {
        MainActivityTest.loggedIn(DATA);
        // Alarm type 0 is expected as an SOS alarm from device 111.
        push(message(1, 0, "111"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(R.drawable.notification_icon, notification.icon);
        assertEquals("SOS alarm", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Device No.:111", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Lights, sound and vibration are all expected for this account's alert mode.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                notification.defaults);

        // the notification opens the list
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmReadActivity.class.getName(), open.getComponent().getClassName());
        // The saved content intent starts the list exactly as tapping the notification would.
        ActivityController<AlarmReadActivity> controller = Robolectric
                .buildActivity(AlarmReadActivity.class, open).setup();
        ListView alarms = (ListView) controller.get().findViewById(R.id.lv_alarm);
        assertEquals(1, alarms.getCount());
        View row = alarms.getAdapter().getView(0, null, alarms);
        assertEquals("SOS alarm", text(row, R.id.tv_alarm_type));
        assertEquals("2026-05-04 10:20:30", text(row, R.id.tv_alarm_time));
        assertEquals("Position: 22.543096, 114.057865", text(row, R.id.tv_alarm_place));
        assertEquals("Device No.:111", text(row, R.id.tv_alarm_device));

        // leaving the list marks the alarm read: the next time the list is empty
        controller.get().findViewById(R.id.rl_title_back).performClick();
        assertTrue(controller.get().isFinishing());
        // The first list is torn down fully before a second one starts, so the second reads the
        // stored alarms anew.
        controller.pause().stop().destroy();
        Activity again = AppRun.start(new Intent(app(), AlarmReadActivity.class));
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_alarm)).getCount());
        // An empty list shows the no-alarm text instead.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_alarm).getVisibility());
    }

    @Test
    public void withNotificationsOffAnAlarmIsStoredButNotShown() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        // commit writes the switch synchronously, so the push that follows already sees
        // notifications turned off.
        app().getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("SETTINGS_NOTIFICATION_ENABLED", false).commit();
        push(message(1, 9, "222"));

        assertEquals(0, notifications().size());
        // With notifications off the menu mark also stays hidden, although the alarm is stored.
        assertTrue(!newMarkOnAlarmEntry(main));
        ListView alarms = (ListView) AppRun.start(MainActivityTest.chooseMenu(main, R.string.alarm_list))
                .findViewById(R.id.lv_alarm);
        assertEquals(1, alarms.getCount());
        // a type past the known ones is a plain alarm
        assertEquals("Alarm", text(alarms.getAdapter().getView(0, null, alarms), R.id.tv_alarm_type));
    }

    @Test
    public void pushedPositionAndStatesAreRebroadcast() throws Exception {
        MainActivityTest.loggedIn(DATA);
        push(message(0, 0, "111"));
        push(message(2, 0, "222"));
        push(message(3, 0, "111"));
        push("not json");

        // Other broadcasts the app sends are skipped by keeping only those with PUSH_ALARM_INFO.
        // The invalid JSON push adds none, so three remain, in push order.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (intent.hasExtra("PUSH_ALARM_INFO")) {
                sent.add(intent);
            }
        }
        // the action names are Notifier's, the trailing spaces with them
        assertEquals(3, sent.size());
        assertEquals("com.action.new.gps", sent.get(0).getAction());
        assertEquals("com.action.online.status ", sent.get(1).getAction());
        assertEquals("com.action.acc.status ", sent.get(2).getAction());
        // The position broadcast carries the parsed message: device 111 and its latitude.
        PushAlarmInfo position = (PushAlarmInfo) sent.get(0).getSerializableExtra("PUSH_ALARM_INFO");
        assertEquals("111", position.equipId);
        assertEquals(22.543096, position.lat, 1e-9);
        assertEquals("222", ((PushAlarmInfo) sent.get(1).getSerializableExtra("PUSH_ALARM_INFO")).equipId);
        // The broadcast is addressed to the app's own package.
        assertEquals(app().getPackageName(), sent.get(0).getPackage());
        // none of them is an alarm
        assertEquals(0, new AlarmDao(app()).queryNoRead("ann@example.com").size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void newAlarmShowsTheMarkOnTheAlarmEntryUntilItIsOpened() throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        assertTrue(!newMarkOnAlarmEntry(main));
        // Alarm type 5 is stored unread and turns the mark on at once.
        push(message(1, 5, "111"));
        assertTrue(newMarkOnAlarmEntry(main));

        // chooseMenu hands back the list's intent without starting it, yet the mark is already
        // cleared, so choosing the entry itself marks the alarms seen.
        Intent list = MainActivityTest.chooseMenu(main, R.string.alarm_list);
        assertEquals(AlarmReadActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(!newMarkOnAlarmEntry(main));
    }
}
