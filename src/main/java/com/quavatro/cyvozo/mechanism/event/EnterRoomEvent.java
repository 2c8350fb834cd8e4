package com.quavatro.cyvozo.mechanism.event;

/** Posted when the user has entered an audio room. */
public class EnterRoomEvent {
}
