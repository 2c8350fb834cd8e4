package com.quavatro.cyvozo.record;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * A recorded live was deleted by its owner; lists holding it drop it.
 */
public class RecordDeletedEvent {
    public final LiveModel liveModel;

    public RecordDeletedEvent(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
