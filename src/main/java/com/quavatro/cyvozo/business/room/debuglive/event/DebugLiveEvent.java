package com.quavatro.cyvozo.business.room.debuglive.event;

/**
 * Posted on the event bus to show the room's stream debug panel again.
 */
public class DebugLiveEvent {
}
