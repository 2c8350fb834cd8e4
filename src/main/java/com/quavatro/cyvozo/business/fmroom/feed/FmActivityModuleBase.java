/*
 * Base for activity-level room submodules: it keeps the FmRoomHost passed at construction and
 * forwards getLiveModel to it, so each call reads the host's current model rather than a copy.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public abstract class FmActivityModuleBase implements RoomSubModuleCallbacks {

    FmRoomHost host;

    protected FmActivityModuleBase(FmRoomHost host) {
        this.host = host;
    }

    public LiveModel getLiveModel() {
        return host.getLiveModel();
    }

}
