package com.quavatro.cyvozo.imchat.track;

import com.quavatro.cyvozo.track.Trackers;

/**
 * Sends a chat page's Track* object (its @TrackEvent names the event) with the app's tracking.
 */
public final class TrackSender {

    private TrackSender() {
    }

    public static void send(Object track) {
        if (track != null) {
            Trackers.sendTrackData(track);
        }
    }
}
