package com.quavatro.inke.base.track;

/**
 * Kind of a tracking event; sent in lower case as the event type.
 */
public enum LogType {
    Click,
    Visit,
    Action,
    Quality,
    Basic,
    Batch
}
