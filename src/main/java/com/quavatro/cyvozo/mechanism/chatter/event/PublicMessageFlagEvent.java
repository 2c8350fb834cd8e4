/*
 * Pairs a PublicMessage with a boolean flag. The three constructors let either one be given alone,
 * so a missing message is null and a missing flag is false.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class PublicMessageFlagEvent {
    public PublicMessage message;
    public boolean flag = false;

    public PublicMessageFlagEvent(PublicMessage message) {
        this.message = message;
    }

    public PublicMessageFlagEvent(boolean flag) {
        this.flag = flag;
    }

    public PublicMessageFlagEvent(PublicMessage message, boolean flag) {
        this.message = message;
        this.flag = flag;
    }
}
