/*
 * Each test feeds the watch's messages in through Watch.reply, then checks three effects: the
 * broadcasts Robolectric recorded, the last message sent back to the watch, and the data UserUtil
 * stored. Steps depend on their order, because broadcast() returns the newest match and lastSent()
 * the newest message.
 */
package com.jalrarel.app.thirdparty;

import android.content.Intent;

import com.selnetra.Watch;
import com.selnetra.info.SportBluetoothInfo;
import com.selnetra.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.selnetra.AppRun.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How the controller reads each kind of message from the watch. */
@RunWith(RobolectricTestRunner.class)
public class EXCDControllerTest {

    /**
     * Scans from the newest, so it answers the latest broadcast with this action, or null if none
     * was sent.
     */
    private static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void readsTheWatchsAnswersAndAlarms() {
        // Watch.reply adds the header, in which 18 is this payload's length.
        Watch.reply("PS,GET,8000|170|60");
        // every message also goes out raw, under its receiver tag
        assertArrayEquals("kct_pedometer KCT_PEDOMETER 0 18 PS,GET,8000|170|60".getBytes(),
                broadcast("KCT_PEDOMETER").getByteArrayExtra(EXCDController.EXTRA_DATA));
        // and only to this app, as do the watch's body data and identifiers
        assertEquals(app().getPackageName(), broadcast("KCT_PEDOMETER").getPackage());
        assertEquals(app().getPackageName(), broadcast("com.action.bluetooth_ps").getPackage());

        Watch.reply("PS,RET,1");
        // An outgoing message swaps the two tags, and 6 is the length of "PS,RET".
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 6 PS,RET", Watch.lastSent());
        assertNotNull(broadcast("com.action.bluetooth_ps_ret_success"));

        Watch.reply("SOS,AA:BB:CC:DD:EE:0F");
        // The address reaches the broadcast lower-cased and without colons.
        assertEquals("aabbccddee0f", broadcast("com.action.bluetooth_sos").getStringExtra("device_sn"));
        assertEquals(app().getPackageName(), broadcast("com.action.bluetooth_sos").getPackage());

        // a heart rate measured once is no live reading
        Watch.reply("GET,4,0|75");
        assertNull(UserUtil.getCurrentHeadratecontinuousData(app()));
    }

    @Test
    public void syncsOnlyWhatTheWatchHasUnsynced() {
        // After this message nothing is sent back to the watch.
        Watch.reply("GET,0,1,1,0,0,0,0,0,0,0,AA:BB:CC:DD:EE:FF,0,868000000000009");
        assertEquals("868000000000009", broadcast("com.action.bluetooth_IMEI").getStringExtra("imei"));
        assertEquals(app().getPackageName(), broadcast("com.action.bluetooth_IMEI").getPackage());
        assertNull(Watch.lastSent());

        Watch.reply("GET,0,1,1,0,2,0,0,0,0,0,AA:BB:CC:DD:EE:FF,0");
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 5 GET,1", Watch.lastSent());

        // Comma-separated records; the one starting with 1 is not stored as a day, which leaves
        // two.
        Watch.reply("GET,1,0|2024-05-01|4200|31255|180,1|1|23:10|27000|0|2,0|2024-05-02|900|7000|40");
        List<SportBluetoothInfo> days = UserUtil.getCurrentSportData(app()).list;
        assertEquals(2, days.size());
        // Distance is the raw value divided by 10: 31255 gives "3125.5" and 7000 gives "700.0".
        assertEquals("3125.5", days.get(0).sportDis);
        assertEquals("2024-05-02", days.get(1).sportData);
        assertEquals("900", days.get(1).sportStep);
        assertEquals("700.0", days.get(1).sportDis);
        assertEquals("40", days.get(1).sportCal);
        // After the day records the app requests "GET,4".
        assertEquals("KCT_PEDOMETER kct_pedometer 0 0 5 GET,4", Watch.lastSent());
    }
}
