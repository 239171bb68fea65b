/*
 * Binds trackers to logged-in accounts against a local PlatformServer that is started from DATA
 * before each test and stopped after it. One test binds a known tracker from the main menu and
 * checks that it becomes the current tracker and joins the account's device list. The other walks
 * a watch binding through its two required fields and a refusal by the platform.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.widget.EditText;

import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;
import static com.selnetra.AppRun.waitForStart;
import static com.selnetra.AppRun.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    /** LoginActivityTest's accounts, and a tracker nobody has bound yet. */
    static final String DATA = LoginActivityTest.DATA.replace("}]}",
            "},{\"device_sn\":\"333\",\"nickname\":\"Kit\",\"ranges\":3}]}");

    /**
     * Created fresh in setUp for each test and stopped in tearDown, so no binding carries over
     * between tests.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server(DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and answers the screen the login opens; the platform stays up. */
    private static Activity logIn(String userName, String pwd) throws Exception {
        // Waits for the login to start its next screen and starts it, leaving the server up for
        // the binding request.
        return AppRun.start(waitForStart(LoginActivityTest.logIn(userName, pwd)));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bindingAKnownTrackerMakesItCurrentAndReachesMain() throws Exception {
        Activity main = logIn("ann@example.com", "secret1");
        Activity choose = AppRun.start(MainActivityTest.chooseMenu(main, R.string.device_add));
        choose.findViewById(R.id.rl_device_tracker).performClick();
        Activity bind = AppRun.next(choose);
        // The spaces around the number are dropped before binding, since the current tracker ends
        // up as plain 333.
        type(bind, R.id.et_device_sn, " 333 ");
        bind.findViewById(R.id.btn_bind).performClick();

        assertEquals(MainActivity.class.getName(), waitForStart(bind).getComponent().getClassName());
        assertEquals("333", UserUtil.getCurrentTracker(app()).device_sn);
        List<Tracker> devices = UserUtil.getUserInfo(app()).device_list;
        // The bound tracker is appended as the third device, after the account's two earlier ones.
        assertEquals(3, devices.size());
        assertEquals("Kit", devices.get(2).nickname);
    }

    @Test
    public void aWatchNeedsBothNumbersAndAnUnknownOneIsRefused() throws Exception {
        // This account has no devices, so login lands on a list screen whose title-right button
        // opens the device-type choice.
        Activity list = logIn("bob@example.com", "secret2");
        list.findViewById(R.id.rl_title_right_text).performClick();
        Activity choose = AppRun.next(list);
        choose.findViewById(R.id.rl_device_watch).performClick();
        Activity bind = AppRun.next(choose);

        // Both fields are checked locally before any request, device number first and SIM number
        // second, each with its own toast.
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals(app().getString(R.string.no_device_sn), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_device_sn, "999");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals(app().getString(R.string.no_sim), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts means the next toast read can only come from the binding request.
        ShadowToast.reset();
        type(bind, R.id.et_sim, "13800000000");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("This device number is unknown", waitForToast());
        // A refusal starts no screen and leaves the account with no current tracker and no
        // devices.
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertNull(UserUtil.getCurrentTracker(app()));
        assertTrue(UserUtil.getUserInfo(app()).device_list.isEmpty());
    }
}
