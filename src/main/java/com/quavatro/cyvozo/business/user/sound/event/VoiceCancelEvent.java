/*
 * Fieldless event class; subscribers can tell it apart only by its type.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class VoiceCancelEvent {
}
