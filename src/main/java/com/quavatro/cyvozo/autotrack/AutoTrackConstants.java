package com.quavatro.cyvozo.autotrack;

public final class AutoTrackConstants {
    /** Set from AutoTrackConfig.debuggable; AutoTrackLogger writes only while it is true. */
    public static volatile boolean isDebug = false;

    private AutoTrackConstants() {
    }
}
