package com.quavatro.cyvozo.track;

import com.quavatro.cyvozo.track.api.PageStackService;
import com.quavatro.cyvozo.tracker.Trackers2;
import com.quavatro.cyvozo.tracker.util.TrackLog;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.Locale;

/**
 * Sends a Track* object by its @TrackEvent: the event name is its id, the log type in lower case
 * its type, and realTime sends it at once instead of with the next batch.
 */
public final class Trackers {

    /**
     * Source of the current page name; set through the TrackDispatcher service.
     */
    public static volatile PageStackService pageStackService;

    private Trackers() {
    }

    public static void sendTrackData(Object data) {
        TrackEvent event = data.getClass().getAnnotation(TrackEvent.class);
        if (event == null) {
            TrackLog.error("no @TrackEvent on " + data.getClass().getName());
            return;
        }
        Trackers2.getInstance().track(data, event.eventName(),
                event.logType().name().toLowerCase(Locale.ROOT), event.realTime());
    }
}
