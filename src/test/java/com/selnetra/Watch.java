package com.selnetra;

import android.os.Looper;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the watch: reads what the app sent it and answers through the controller the app
 * registered with the wearable SDK.
 */
public final class Watch {

    private Watch() {
    }

    /** The app's registered EXCD controller (command type 9). */
    public static Controller controller() {
        Controller found = null;
        for (Controller controller : WearableManager.getInstance().getControllers()) {
            if (controller.getCmdType() == 9) {
                found = controller;
            }
        }
        assertNotNull("no EXCD controller registered", found);
        return found;
    }

    /** The watch's message with this payload, delivered and its broadcasts handled. */
    public static void reply(String payload) {
        controller().onReceive(("kct_pedometer KCT_PEDOMETER 0 " + payload.length() + " " + payload)
                .getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each message sent to the watch so far, one byte a character. */
    public static List<String> sent() {
        List<byte[]> sent = WearableManager.getInstance().getSent();
        return sent.stream().map(b -> new String(b, StandardCharsets.ISO_8859_1)).toList();
    }

    public static String lastSent() {
        List<String> sent = sent();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }
}
