package com.quavatro.cyvozo.business.audio.eden.room.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Asks to move from a club room into an eden room once the go-to-room countdown ends: the eden
 * room's live, the live the user leaves and the cost paid in advance.
 */
public class EdenRoomEvent {
    public LiveModel live;
    public String fromLiveId;
    public int preCost;

    public EdenRoomEvent(LiveModel live, String fromLiveId, int preCost) {
        this.live = live;
        this.fromLiveId = fromLiveId;
        this.preCost = preCost;
    }
}
