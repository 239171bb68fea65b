/*
 * Tests login under Robolectric against a platform server that is started from DATA before each
 * test and stopped after it. DATA holds two users, one with two trackers and one with none. logIn
 * launches the app, fills the form and taps login. The tests then follow the activity that starts
 * and the values kept in user preferences.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selnetra.AppRun;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;
import static com.selnetra.AppRun.launch;
import static com.selnetra.AppRun.waitForStart;
import static com.selnetra.AppRun.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Only the first user owns trackers, "111" and "222". Other tests reuse this data and depend
     * on their nicknames and ranges.
     */
    static final String DATA = "{\"users\":["
            + "{\"userName\":\"ann@example.com\",\"pwd\":\"secret1\",\"devices\":[\"111\",\"222\"]},"
            + "{\"userName\":\"bob@example.com\",\"pwd\":\"secret2\",\"devices\":[]}],"
            + "\"devices\":[{\"device_sn\":\"111\",\"nickname\":\"Rex\",\"ranges\":2},"
            + "{\"device_sn\":\"222\",\"nickname\":\"Van\",\"ranges\":3}]}";

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server(DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The login screen, its form filled in and sent. */
    static Activity logIn(String userName, String pwd) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void startsIntoTheLoginScreenWhichLeadsToRegister() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithDevicesReachesMainAndIsRemembered() throws Exception {
        // A name with different case and a trailing space still logs in. The stored name is the
        // lower-case, trimmed form.
        Activity login = logIn("Ann@example.com ", "secret1");
        Intent next = waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The first listed tracker becomes current, and the server's URL is kept as the one to
        // use.
        assertEquals("111", UserUtil.getCurrentTracker(app()).device_sn);
        assertEquals(server.url(), UserUtil.getServerUrl(app()));
        assertEquals("ann@example.com", UserSP.getInstance().getUserName(app()));
        assertTrue(UserSP.getInstance().getLogin(app()));

        // A second launch with the saved login goes straight to the main screen and finishes the
        // login screen.
        Activity again = launch();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginWithoutDevicesReachesTheDeviceList() throws Exception {
        Intent next = waitForStart(logIn("bob@example.com", "secret2"));
        assertEquals(BindListActivity.class.getName(), next.getComponent().getClassName());
        // With no trackers there is no current tracker, and the device list opens instead of the
        // main screen.
        assertNull(UserUtil.getCurrentTracker(app()));
    }

    @Test
    public void refusalsShowTheirMessageAndStay() throws Exception {
        Activity login = logIn("ann@example.com", "wrong");
        // The server's refusal text is shown as received, no screen starts and the login flag
        // stays false.
        assertEquals("Wrong password", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSP.getInstance().getLogin(app()));

        ShadowToast.reset();
        logIn("nobody@example.com", "x");
        assertEquals("This user does not exist", waitForToast());

        ShadowToast.reset();
        logIn("ann@example.com", "");
        // An empty password is refused without a reply from the server. The app's own string is
        // already the latest toast, with no wait.
        assertEquals(app().getString(R.string.no_username_or_passwd), ShadowToast.getTextOfLatestToast());
    }
}
