package com.quavatro.cyvozo.mechanism.permission;

/**
 * Posted on the event bus when the location permission's state changes; status tells which page
 * asked for it (1 user list, 2 main page, 3 room), so that its listeners locate again.
 */
public class LocationStatusEvent {

    public final int status;

    public LocationStatusEvent(int status) {
        this.status = status;
    }
}
