/*
 * Wraps a single PublicMessage reference as an event, stored as given.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class PublicMessageShowEvent {
    public PublicMessage message;

    public PublicMessageShowEvent(PublicMessage message) {
        this.message = message;
    }
}
