/*
 * Event carrying a single type string for EventBus subscribers.
 */
package com.quavatro.cyvozo.mechanism.chatter;

public class ChatterTypeEvent {
    String type;

    public ChatterTypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
