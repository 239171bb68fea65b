/*
 * Checks small screens reached from the main menu: a help row opening its topic, and the pay-way
 * and contacts screens sitting in the base layout under its title bar. It also checks the phone
 * book adapter's rows, a test that builds its own data and needs no login.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selnetra.AppRun;
import com.selnetra.activity.settings.AddcontactsActivity;
import com.selnetra.adapter.TelephoneBookAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.TelephoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selnetra.AppRun.app;
import static com.selnetra.activity.TrackRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void helpRowsOpenTheirTopics() throws Exception {
        Activity main = MainActivityTest.loggedIn(LoginActivityTest.DATA);
        Activity help = AppRun.start(MainActivityTest.chooseMenu(main, R.string.use_help));

        help.findViewById(R.id.ll_apn_set_issuses).performClick();
        Activity topic = AppRun.next(help);
        assertEquals(app().getString(R.string.help_apn_set), text(topic, R.id.tv_base_title));
        assertEquals(app().getString(R.string.help_apn_set_text), text(topic, R.id.tv_help));
    }

    /** The menu entry's screen, with its layout under the title bar. */
    private static Activity open(Activity main, int entry) throws Exception {
        Activity screen = AppRun.start(MainActivityTest.chooseMenu(main, entry));
        // Both checks hold for screens built on the base layout: the title bar is shown, and
        // exactly one layout is placed in the content frame.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_base_title).getVisibility());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_base_content)).getChildCount());
        return screen;
    }

    @Test
    public void phoneBookRowsShowOnlyTheirOwnNumber() {
        TelephoneInfo book = new TelephoneInfo();
        book.hardware = 15;
        book.phone = "Ann:123,,Bob:45,,";
        // Four names and a four-slot int array give the adapter four rows; the phone string holds
        // comma-separated name:number entries, and its second and fourth entries are empty.
        TelephoneBookAdapter adapter = new TelephoneBookAdapter(app(), new int[4],
                new String[] {"1", "2", "3", "4"}, book);
        View row = adapter.getView(0, null, null);
        assertEquals("123", text(row, R.id.tv_account));
        // The row view is passed back in for reuse, so an empty entry must still clear the number
        // the row held from position 0.
        assertEquals("", text(adapter.getView(1, row, null), R.id.tv_account));
        assertEquals("45", text(adapter.getView(2, row, null), R.id.tv_account));
        // With no phone info every row shows an empty number; setting it again restores the
        // lookup, and position 3's entry is empty.
        adapter.setTelephoneInfo(null);
        assertEquals("", text(adapter.getView(2, row, null), R.id.tv_account));
        adapter.setTelephoneInfo(book);
        assertEquals("", text(adapter.getView(3, row, null), R.id.tv_account));
    }

    @Test
    public void payWayAndContactsOpenFromTheMenu() throws Exception {
        Activity main = MainActivityTest.loggedIn(LoginActivityTest.DATA);
        assertTrue(open(main, R.string.pay_way) instanceof PayWayActivity);
        assertTrue(open(main, R.string.add_contacts) instanceof AddcontactsActivity);
    }
}
