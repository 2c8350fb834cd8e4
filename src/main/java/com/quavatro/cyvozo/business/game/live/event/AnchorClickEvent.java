package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the anchor's portrait on the record title bar is tapped.
 */
public class AnchorClickEvent {
}
