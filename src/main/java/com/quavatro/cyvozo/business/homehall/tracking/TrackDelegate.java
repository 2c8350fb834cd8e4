/*
 * Implements TrackSink on top of the ActivityStackManager singleton. Each event callback ignores
 * null and passes a non-null object on to that manager's stack, and setEnabled passes its flag
 * straight to finishAll.
 */
package com.quavatro.cyvozo.business.homehall.tracking;

import com.quavatro.cyvozo.business.homehall.api.TrackSink;
import com.quavatro.cyvozo.mechanism.activity.ActivityStackManager;

public class TrackDelegate implements TrackSink {

    @Override
    public void onEvent(Object event) {
        if (event == null) {
            return;
        }
        ActivityStackManager.getInstance().remove(event);
    }

    @Override
    public void onEventRemoved(Object event) {
        if (event == null) {
            return;
        }
        ActivityStackManager.getInstance().push(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        ActivityStackManager.getInstance().finishAll(enabled);
    }

}
