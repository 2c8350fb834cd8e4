/*
 * Empty EventBus marker posted just before a voice file upload is handed off.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class UploadStartEvent {
}
