/*
 * Checks how UserUtil.chooseCurrentTracker picks the current tracker from an account's device
 * list. With nothing saved it takes the first device, and a saved serial still in the list is
 * kept. A saved serial missing from the list gives way to the list's first.
 */
package com.selnetra.data;

import android.content.Context;

import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** After a login, the tracker chosen before stays the current one while the account holds it. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Only the serial number is set, which is all the assertions compare.
     */
    private static Tracker tracker(String sn) {
        Tracker tracker = new Tracker();
        tracker.device_sn = sn;
        return tracker;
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
