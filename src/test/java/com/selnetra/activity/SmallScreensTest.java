package com.selnetra.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selnetra.AppRun;
import com.selnetra.activity.settings.AddcontactsActivity;
import com.selnetra.hangtonggps_baidu.R;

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
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_base_title).getVisibility());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_base_content)).getChildCount());
        return screen;
    }

    @Test
    public void payWayAndContactsOpenFromTheMenu() throws Exception {
        Activity main = MainActivityTest.loggedIn(LoginActivityTest.DATA);
        assertTrue(open(main, R.string.pay_way) instanceof PayWayActivity);
        assertTrue(open(main, R.string.add_contacts) instanceof AddcontactsActivity);
    }
}
