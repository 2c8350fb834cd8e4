/*
 * Pairs a LiveModel with an int position, both public fields stored exactly as the constructor
 * receives them.
 */
package com.quavatro.cyvozo.business.game.live.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveModelEvent {
    public LiveModel liveModel;
    public int position;

    public LiveModelEvent(LiveModel liveModel, int position) {
        this.liveModel = liveModel;
        this.position = position;
    }
}
