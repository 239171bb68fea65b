/*
 * Exercises registration against a server built from the login test's data, which is set up fresh
 * before each test and stopped after it. Each test opens the register screen from the login
 * screen, fills in the user name and password, and presses register. It then checks where the app
 * goes: on to the device list, a refusal toast, or the network error once login yields no user.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selnetra.AppRun;
import com.selnetra.hangtonggps_baidu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;
import static com.selnetra.AppRun.waitForStart;
import static com.selnetra.AppRun.waitForToast;
import static com.selnetra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server(LoginActivityTest.DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The register screen as the login screen opens it, once its server list has come. */
    private static Activity openRegister() throws Exception {
        Activity login = AppRun.launch();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = AppRun.next(login);
        // The wait holds until a dialog has been shown and closed again, so the fields are filled
        // only after the screen's loading has finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return register;
    }

    private static void fill(Activity register, String userName, String pwd) {
        ((EditText) register.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        register.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void newAccountRegistersLogsInAndReachesTheDeviceList() throws Exception {
        Activity register = openRegister();
        // The user name is in mixed case; the accepted outcome is a start of the device list
        // screen, marked as coming from registration.
        fill(register, "New@Example.com", "abc123");
        Intent next = waitForStart(register);
        assertEquals(BindListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("REGISTRATION_COMPLETED", next.getStringExtra("formpage"));
    }

    @Test
    public void badInputAndATakenNameAreRefused() throws Exception {
        Activity register = openRegister();
        fill(register, "not-an-email", "abc123");
        assertEquals(app().getString(R.string.email_error), waitForToast());

        // Clearing the earlier toast keeps the next wait from returning the previous attempt's
        // message.
        ShadowToast.reset();
        fill(register, "new@example.com", "a b");
        assertEquals(app().getString(R.string.passwd_error), waitForToast());

        ShadowToast.reset();
        // A name the server's data already holds is refused with the server's own message rather
        // than a string resource.
        fill(register, "ann@example.com", "abc123");
        assertEquals("This user name is already registered", waitForToast());
    }

    @Test
    public void aLoginReplyWithoutAUserEndsTheWait() throws Exception {
        // The login handler returns null, so the login that follows registration gets no user; the
        // test passes once the network error toast shows and the progress dialog is closed.
        server.on("userLogin", form -> null);
        Activity register = openRegister();
        fill(register, "new@example.com", "abc123");
        waitUntil(() -> app().getString(R.string.net_exception).equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
    }
}
