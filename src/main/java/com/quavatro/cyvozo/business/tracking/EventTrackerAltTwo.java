/*
 * Sends a non-null event to the TrackDispatcher service, looked up on each call, and skips
 * silently when no dispatcher is registered.
 */
package com.quavatro.cyvozo.business.tracking;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class EventTrackerAltTwo {

    public static void track(Object event) {
        if (event == null) {
            return;
        }
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(event);
        }
    }
}
