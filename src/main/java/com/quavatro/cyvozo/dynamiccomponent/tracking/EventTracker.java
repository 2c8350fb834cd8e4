/*
 * Sends a tracking event to the TrackDispatcher service found through the ServiceLocator, dropping
 * it silently when the event is null or no dispatcher is registered.
 */
package com.quavatro.cyvozo.dynamiccomponent.tracking;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class EventTracker {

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
