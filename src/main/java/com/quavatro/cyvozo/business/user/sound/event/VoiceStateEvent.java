/*
 * Fieldless event class with no state; receivers match on its type alone.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class VoiceStateEvent {
}
