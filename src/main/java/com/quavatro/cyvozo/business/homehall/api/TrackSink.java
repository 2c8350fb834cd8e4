/*
 * Callback for event objects being added or removed, plus one boolean setter.
 */
package com.quavatro.cyvozo.business.homehall.api;

public interface TrackSink {

    public void onEvent(Object event);

    public void onEventRemoved(Object event);

    public void setEnabled(boolean isFinish);

}
