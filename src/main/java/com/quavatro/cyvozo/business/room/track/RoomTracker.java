/*
 * Forwards a tracking model to the TrackDispatcher service. A null model or a missing dispatcher
 * makes the call do nothing.
 */
package com.quavatro.cyvozo.business.room.track;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class RoomTracker {

    public static void track(Object model) {
        if (model == null)
            return;

        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackDispatcher != null)
            trackDispatcher.sendTrackData(model);
    }
}
