package com.quavatro.cyvozo.increase.guide;

/**
 * Posted on the EventBus when a new user taps the room's welcome footer: the room may guide the
 * new user from here.
 */
public class NewUserGuideEvent {
}
