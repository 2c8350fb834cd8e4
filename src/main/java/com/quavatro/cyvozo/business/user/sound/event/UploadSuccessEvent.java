/*
 * Empty EventBus marker posted one second after a voice signature publishes successfully.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class UploadSuccessEvent {
}
