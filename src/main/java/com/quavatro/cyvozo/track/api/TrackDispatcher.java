/*
 * Contract for accepting tracking payloads and receiving a page-stack source.
 */
package com.quavatro.cyvozo.track.api;

public interface TrackDispatcher {
    void sendTrackData(Object object);

    void setPageStackService(PageStackService pageStackService);
}
