/*
 * Tests the main screen under Robolectric and provides helpers other tests use to reach it.
 * loggedIn starts a platform server with the given data and logs the first user in; chooseMenu
 * taps a side-menu entry by its title resource and returns the intent that entry starts. The test
 * checks that picking the second tracker in the device list makes it current and returns to the
 * main screen.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selnetra.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Logs Ann in on a platform with this data, which stays up, and answers her main screen. */
    static Activity loggedIn(String data) throws Exception {
        AppRun.server(data);
        return AppRun.start(AppRun.waitForStart(LoginActivityTest.logIn("ann@example.com", "secret1")));
    }

    static Intent chooseMenu(Activity main, int title) {
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // Menu items are title string resource ids, so the entry is found by comparing ids
            // rather than text.
            if ((Integer) menu.getItemAtPosition(i) == title) {
                shadowOf(menu).performItemClick(i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // When no entry matches, the test fails with the title's text so the missing entry is
        // named.
        throw new AssertionError("no menu entry " + app().getString(title));
    }

    @Test
    public void deviceListFromTheMenuChangesTheCurrentTracker() throws Exception {
        Activity main = loggedIn(LoginActivityTest.DATA);
        // After login the title shows the current tracker, which is the first of the user's
        // trackers.
        assertEquals("Rex", ((TextView) main.findViewById(R.id.tv_base_title)).getText().toString());

        Activity list = AppRun.start(chooseMenu(main, R.string.device_list));
        ListView devices = (ListView) list.findViewById(R.id.lv_device);
        assertEquals(2, devices.getCount());
        // Row 1 is the second tracker, so "222" must become current.
        shadowOf(devices).performItemClick(1);

        assertEquals("222", UserUtil.getCurrentTracker(app()).device_sn);
        assertEquals(MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
