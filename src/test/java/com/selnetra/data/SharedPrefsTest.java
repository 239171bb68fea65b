package com.selnetra.data;

import android.content.Context;

import com.selnetra.data.sharedprefs.AppSP;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The saves and reads that must meet, though their names or orders differ. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Tracker tracker(String sn) {
        Tracker tracker = new Tracker();
        tracker.device_sn = sn;
        return tracker;
    }

    @Test
    public void savesMeetTheirReads() {
        UserSP.getInstance().saveUserUrl(ctx, "h", 81, "ann");
        assertEquals("http://h:81/SyncData/RemotingAPI", UserSP.getInstance().getUserUrl(ctx, "ann"));
        AppSP.getInstance().saveRegisterAddress(ctx, "ann", "u");
        assertEquals("u", AppSP.getInstance().getRegisterAddress(ctx, "ann"));
        UserSP.getInstance().saveServerUrl(ctx, "s");
        assertEquals("s", UserUtil.getServerUrl(ctx));

        assertNotNull(UserUtil.getUserInfo(ctx));
        UserSP.getInstance().saveUserInfo(ctx, "{\"device_list\":[{\"device_sn\":\"7\"}]}");
        assertEquals("7", UserUtil.getUserInfo(ctx).device_list.get(0).device_sn);

        assertFalse(UserSP.getInstance().getLogin(ctx));
        UserSP.getInstance().saveAutologin(ctx, true);
        assertTrue(UserSP.getInstance().getLogin(ctx));

        assertTrue(AppSP.getInstance().getFirstSaveMap(ctx));
        AppSP.getInstance().saveFirstSaveMap(ctx, false);
        assertFalse(AppSP.getInstance().getFirstSaveMap(ctx));
    }

    @Test
    public void chooseCurrentTrackerKeepsTheChosenDevice() {
        UserUtil.chooseCurrentTracker(ctx, Arrays.asList(tracker("1"), tracker("2")));
        assertEquals("1", UserUtil.getCurrentTracker(ctx).device_sn);
        UserUtil.saveCurrentTracker(ctx, tracker("2"));
        UserUtil.chooseCurrentTracker(ctx, Arrays.asList(tracker("1"), tracker("2")));
        assertEquals("2", UserUtil.getCurrentTracker(ctx).device_sn);
        UserUtil.chooseCurrentTracker(ctx, Arrays.asList(tracker("3")));
        assertEquals("3", UserUtil.getCurrentTracker(ctx).device_sn);
    }
}
