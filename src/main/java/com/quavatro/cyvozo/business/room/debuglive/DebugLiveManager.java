package com.quavatro.cyvozo.business.room.debuglive;

import com.quavatro.cyvozo.legacy.business.api.entity.log.LivePublishStatusModel;

/**
 * Whether the room's stream debug panel is switched on (debug builds of the player SDK only).
 */
public class DebugLiveManager {
    private static final DebugLiveManager INSTANCE = new DebugLiveManager();

    private volatile boolean enabled = false;
    /** The last publish status read from the player SDK's log. */
    private volatile LivePublishStatusModel lastStatus;

    public static DebugLiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void update(LivePublishStatusModel status) {
        this.lastStatus = status;
    }

    public LivePublishStatusModel getLastStatus() {
        return lastStatus;
    }
}
