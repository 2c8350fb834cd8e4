/*
 * Empty EventBus marker posted when the voice player reports a playback failure.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class PlayErrorEvent {
}
