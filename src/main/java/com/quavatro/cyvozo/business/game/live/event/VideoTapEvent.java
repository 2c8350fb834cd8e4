package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the room video is tapped once.
 */
public class VideoTapEvent {
}
