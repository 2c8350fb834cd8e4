/*
 * Empty EventBus marker posted after a voice clip plays to its end.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class PlayStopEvent {
}
