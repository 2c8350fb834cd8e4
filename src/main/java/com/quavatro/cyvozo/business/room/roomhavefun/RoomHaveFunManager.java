package com.quavatro.cyvozo.business.room.roomhavefun;

import android.os.SystemClock;

import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether a room action is shown (visibility 0) and whether it still runs: an action
 * with an expiry runs for that many seconds from when the room first saw it.
 */
public final class RoomHaveFunManager {

    private static final RoomHaveFunManager INSTANCE = new RoomHaveFunManager();

    private final Map<String, Long> firstSeen = new HashMap<>();

    private RoomHaveFunManager() {
    }

    public static RoomHaveFunManager getInstance() {
        return INSTANCE;
    }

    public boolean canShow(CommonAction action) {
        return action != null && action.getVisibility() == 0;
    }

    public synchronized boolean isActive(CommonAction action) {
        if (action == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        Long seen = firstSeen.get(action.getId());
        if (seen == null) {
            seen = now;
            firstSeen.put(action.getId(), seen);
        }
        return action.getExpired_time() <= 0 || now - seen < action.getExpired_time() * 1000L;
    }
}
