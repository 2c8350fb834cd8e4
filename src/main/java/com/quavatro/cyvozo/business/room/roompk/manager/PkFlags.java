/*
 * Holds two process-wide static PK flags, active and paused, which setFlags writes together, the
 * getters read back and reset clears.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

/**
 * PK 状态
 */
public class PkFlags {
    private static boolean active;
    private static boolean paused;

    public static void reset() {
        PkFlags.setFlags(false, false);
    }

    public static void setFlags(boolean a, boolean p) {
        active = a;
        paused = p;
    }

    /**
     * 是否在 PK 中
     */
    public static boolean isActive() {
        return active;
    }

    public static boolean isPaused() {
        return paused;
    }
}
