/*
 * Carries the live room picked in the sidebar and whether the switch happens on the anchor side,
 * as a plain public-field event object.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class SidebarChangeRoomEvent implements ProguardKeep {

    public LiveModel liveModel;

    //true为主播端，false为观众端
    public boolean isAnchor;

    public SidebarChangeRoomEvent(LiveModel liveM, boolean isAnchor) {
        liveModel = liveM;
        this.isAnchor = isAnchor;
    }

}
