/*
 * Forwards a tracking event to the registered TrackDispatcher and does nothing when the event or
 * the dispatcher is absent.
 */
package com.quavatro.cyvozo.business.tracking;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

/**
 * 事件跟踪器
 */
public class EventTracker {

    /**
     * 跟踪一个事件
     * @param event
     */
    public static void track(Object event) {
        if (event == null) {
            return;
        }
        // The dispatcher is looked up on every call, so one registered later is still used.
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(event);
        }
    }
}
