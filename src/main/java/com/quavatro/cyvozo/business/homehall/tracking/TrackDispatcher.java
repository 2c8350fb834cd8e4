package com.quavatro.cyvozo.business.homehall.tracking;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackService;

public class TrackDispatcher {

    /**
     * Null events are dropped here, and so is every event sent while no TrackService is
     * registered; nothing is queued for later.
     */
    public static void track(Object event) {
        if (event == null) {
            return;
        }
        TrackService trackService = ServiceLocator.getInstance().getService(TrackService.class);
        if (trackService == null) {
            return;
        }
        trackService.sendTrackData(event);
    }
}
