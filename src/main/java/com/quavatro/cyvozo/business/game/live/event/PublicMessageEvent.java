/*
 * Wraps one PublicMessage in a public field, set once by the only constructor.
 */
package com.quavatro.cyvozo.business.game.live.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class PublicMessageEvent {
    public PublicMessage message;


    public PublicMessageEvent(PublicMessage message) {
        this.message = message;
    }
}
