/*
 * Wraps one PublicMessage in a public field; a separate type from PublicMessageEvent with the same
 * contents.
 */
package com.quavatro.cyvozo.business.game.live.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class PublicMessageAlert {
    public PublicMessage message;

    public PublicMessageAlert(PublicMessage message) {
        this.message = message;
    }
}
