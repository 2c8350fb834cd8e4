/*
 * Forwards a tracking object to the TrackDispatcher found through ServiceLocator, and silently
 * drops the object when it is null or when no dispatcher is available.
 */
package com.cyvozo.gift.track;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class TrackHelper {
    public static void report(Object trackObj) {
        if (trackObj == null) return;
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackDispatcher != null) trackDispatcher.sendTrackData(trackObj);
    }
}
