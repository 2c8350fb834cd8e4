/*
 * Empty EventBus marker posted when a voice clip finishes playing, together with PlayStopEvent.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class PlayCompleteEvent {
}
