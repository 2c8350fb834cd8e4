/*
 * Wraps one PublicMessage as an event; the constructor only stores the reference.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class PublicMessageEvent {
    public PublicMessage message;

    public PublicMessageEvent(PublicMessage message) {
        this.message = message;
    }
}
