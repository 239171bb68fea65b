/*
 * Stand-in for the MediaTek wearable SDK's Controller: one command channel to the watch. The
 * watch is a device, so this is a plain stand-in: send() hands what the app sends to
 * WearableManager, which records it; a run plays the watch by calling onReceive with the
 * watch's reply bytes.
 */
package com.mediatek.wearable;

import java.util.HashSet;

public abstract class Controller {

    private final String tag;
    private final int cmdType;
    private HashSet<String> receiverTags = new HashSet<String>();

    protected Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public void init() {
    }

    public void tearDown() {
    }

    public void onConnectionStateChange(int state) {
    }

    /** Sends a header ("sender receiver 0 0 length ") and its payload to the watch. */
    public void send(String what, byte[] data, boolean needEcho, boolean needStatus,
            int echoCmdType) throws Exception {
        WearableManager.getInstance().record(what, data);
    }

    /** One message from the watch. */
    public void onReceive(byte[] data) {
    }

    public int getCmdType() {
        return cmdType;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }
}
