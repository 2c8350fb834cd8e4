/*
 * Helpers for guard analytics: a live type label and a buy-button click event sent through
 * RoomTracker.
 */
package com.quavatro.cyvozo.business.room.guard.domain.track;

import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGuardBusiBuy;

/**
 * <p>守护相关埋点</p>
 */
public class GuardTrackHelper {
    /**
     * A null model yields an empty string; rooms that LiveTypeUtils deems special become "radio",
     * and all others become "live".
     */
    public static String getLiveTypeName(LiveModel liveModel) {
        if (liveModel == null) {
            return "";
        }
        String type;
        if (LiveTypeUtils.isSpecialRoom(liveModel)) {
            type = "radio";
        } else {
            type = "live";
        }
        return type;
    }

    /**
     * Builds one TrackGuardBusiBuy event carrying the button label and hands it to RoomTracker.
     */
    public static void trackBuyClick(String button) {
        TrackGuardBusiBuy track = new TrackGuardBusiBuy();
        track.button = button;
        RoomTracker.track(track);
    }
}
