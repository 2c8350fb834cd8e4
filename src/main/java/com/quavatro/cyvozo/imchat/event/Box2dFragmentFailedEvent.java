package com.quavatro.cyvozo.imchat.event;

/**
 * The physics (box2d) gift scene could not start.
 */
public class Box2dFragmentFailedEvent {
}
