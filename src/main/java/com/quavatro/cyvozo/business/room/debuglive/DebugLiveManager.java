package com.quavatro.cyvozo.business.room.debuglive;

/**
 * Whether the room's stream debug panel is switched on (debug builds of the player SDK only).
 */
public class DebugLiveManager {
    private static final DebugLiveManager INSTANCE = new DebugLiveManager();

    private volatile boolean enabled = false;

    public static DebugLiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
