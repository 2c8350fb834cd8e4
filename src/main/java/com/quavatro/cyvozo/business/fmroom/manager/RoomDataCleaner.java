/*
 * Guards RoomManager's run-data clearing so it happens at most once until reset re-arms it.
 */
package com.quavatro.cyvozo.business.fmroom.manager;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;

public class RoomDataCleaner {
    private boolean cleared = false;

    public void reset() {
        cleared = false;
    }

    public void clearRunDataOnce() {
        if (cleared) return;
        RoomManager.ins().clearRunData();
        // Set only after the call returns, so if clearRunData throws, the next call tries again.
        cleared = true;
    }
}
