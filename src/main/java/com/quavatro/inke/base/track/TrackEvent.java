package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Track* class as a tracking event. Trackers reads it when the event is sent: eventName
 * is the event id, logType its kind, and realTime sends it at once instead of with the next batch.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackEvent {
    LogType logType();

    String eventName();

    boolean basic();

    boolean realTime();
}
