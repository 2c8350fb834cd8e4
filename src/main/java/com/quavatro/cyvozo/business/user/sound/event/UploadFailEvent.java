/*
 * Empty EventBus marker posted when uploading or publishing a voice signature fails.
 */
package com.quavatro.cyvozo.business.user.sound.event;

public class UploadFailEvent {

}
