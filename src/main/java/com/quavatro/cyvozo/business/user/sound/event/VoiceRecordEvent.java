/*
 * Fieldless event class; it carries no data, so its type is the whole signal.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class VoiceRecordEvent {
}
