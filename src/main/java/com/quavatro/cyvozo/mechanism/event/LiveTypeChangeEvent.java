package com.quavatro.cyvozo.mechanism.event;

/** Posted when the room's live type changes, so that the room page rebuilds its parts. */
public class LiveTypeChangeEvent {
}
