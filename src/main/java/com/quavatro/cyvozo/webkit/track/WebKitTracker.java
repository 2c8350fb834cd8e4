/*
 * Sends any non-null object to the TrackDispatcher service when one is registered; a null entity
 * or a missing dispatcher is silently ignored.
 */
package com.quavatro.cyvozo.webkit.track;

import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

public class WebKitTracker {
    public static void track(Object entity) {

        if (entity == null)
            return;
        TrackDispatcher dispatcher =
                ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) dispatcher.sendTrackData(entity);
    }
}
