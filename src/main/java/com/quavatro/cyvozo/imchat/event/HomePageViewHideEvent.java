package com.quavatro.cyvozo.imchat.event;

/**
 * The chat's user home page view was hidden.
 */
public class HomePageViewHideEvent {
}
