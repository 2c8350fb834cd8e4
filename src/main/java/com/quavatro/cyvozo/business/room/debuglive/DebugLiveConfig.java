package com.quavatro.cyvozo.business.room.debuglive;

/**
 * The stream settings a debug live reports with its keep-alive: the push type, the link slot, the
 * sub live type, the multi-stream id and the stream address. A live started without debug settings
 * reports zeros and an empty address.
 */
public class DebugLiveConfig {
    private static final DebugLiveConfig INSTANCE = new DebugLiveConfig();

    private volatile int ptype;
    private volatile int slot;
    private volatile int subLiveType;
    private volatile int multi;
    private volatile String streamAddr = "";

    public static DebugLiveConfig getInstance() {
        return INSTANCE;
    }

    public int getPtype() {
        return ptype;
    }

    public int getSlot() {
        return slot;
    }

    public int getSubLiveType() {
        return subLiveType;
    }

    public int getMulti() {
        return multi;
    }

    public String getStreamAddr() {
        return streamAddr;
    }
}
