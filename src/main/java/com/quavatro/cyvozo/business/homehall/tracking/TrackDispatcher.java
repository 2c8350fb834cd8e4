package com.quavatro.cyvozo.business.homehall.tracking;

import com.wellara.core.framework.ServiceLocator;

public class TrackDispatcher {

    /**
     * Null events are dropped here, and so is every event sent while no TrackDispatcher service is
     * registered; nothing is queued for later.
     */
    public static void track(Object event) {
        if (event == null) {
            return;
        }
        com.quavatro.cyvozo.track.api.TrackDispatcher trackService =
                ServiceLocator.getInstance().getService(com.quavatro.cyvozo.track.api.TrackDispatcher.class);
        if (trackService == null) {
            return;
        }
        trackService.sendTrackData(event);
    }
}
