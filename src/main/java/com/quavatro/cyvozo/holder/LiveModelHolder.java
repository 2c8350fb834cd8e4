package com.quavatro.cyvozo.holder;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Posted on the EventBus to show a live in a floating preview window; name tells where it came from.
 */
public class LiveModelHolder {
    public LiveModel liveModel;
    public String name;

    public LiveModelHolder(LiveModel liveModel, String name) {
        this.liveModel = liveModel;
        this.name = name;
    }
}
