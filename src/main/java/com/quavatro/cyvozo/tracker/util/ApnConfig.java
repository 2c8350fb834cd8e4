package com.quavatro.cyvozo.tracker.util;

public final class ApnConfig {
    /**
     * Whether the connection type is also worked out from the APN name and proxy host.
     */
    public static volatile boolean readApnInfo = false;

    private ApnConfig() {
    }
}
