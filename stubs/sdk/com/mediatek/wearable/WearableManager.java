/*
 * Stand-in for the MediaTek wearable SDK's WearableManager (a device's SDK, plain stand-in): it
 * keeps the registered controllers and records every message sent to the watch, header and
 * payload joined as they go over the link.
 */
package com.mediatek.wearable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WearableManager {

    private static WearableManager instance;
    private final HashSet<Controller> controllers = new HashSet<Controller>();
    private final List<byte[]> sent = new ArrayList<byte[]>();

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public HashSet<Controller> getControllers() {
        return controllers;
    }

    public void addController(Controller controller) {
        controllers.add(controller);
        controller.init();
    }

    /** What was sent to the watch so far, oldest first. */
    public List<byte[]> getSent() {
        return sent;
    }

    void record(String what, byte[] data) {
        byte[] message = new byte[what.getBytes().length + data.length];
        System.arraycopy(what.getBytes(), 0, message, 0, what.getBytes().length);
        System.arraycopy(data, 0, message, what.getBytes().length, data.length);
        sent.add(message);
    }
}
