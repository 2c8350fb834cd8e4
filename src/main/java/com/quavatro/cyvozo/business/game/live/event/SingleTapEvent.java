package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the record video is tapped once.
 */
public class SingleTapEvent {
}
