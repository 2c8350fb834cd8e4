package com.quavatro.phonevr.vr.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * Carries one public chat message through the event bus.
 */
public class VrPublicMessageEvent {

    public PublicMessage msg;

    public VrPublicMessageEvent(PublicMessage msg) {
        this.msg = msg;
    }
}
