/*
 * Implements the dispatcher contract by forwarding payloads and the page-stack source to static
 * members of Trackers, so every instance shares that state.
 */
package com.quavatro.cyvozo.track.impl;

import com.quavatro.cyvozo.track.Trackers;
import com.quavatro.cyvozo.track.api.PageStackService;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class DefaultTrackDispatcher implements TrackDispatcher {
    @Override
    public void sendTrackData(Object data) {

        // Null payloads are dropped here and never reach Trackers.sendTrackData.
        if (data == null) {
            return;
        }

        Trackers.sendTrackData(data);
    }

    @Override
    public void setPageStackService(PageStackService pageStackService) {
        // Writes a static field, so the most recent call wins for the whole process, whichever
        // instance makes it.
        Trackers.pageStackService = pageStackService;
    }
}
