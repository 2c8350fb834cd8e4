package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/** Posted when the user has entered an audio room; an audio room screen enters the room it names. */
public class EnterRoomEvent {
    public LiveModel live;
    public String from;
}
