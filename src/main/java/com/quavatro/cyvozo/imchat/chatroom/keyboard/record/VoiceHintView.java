/*
 * Defines the calls a voice-recording overlay must handle: show, hide, cancel styling and elapsed
 * time.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.record;

public interface VoiceHintView {
	
	void show();
	
	void setCancelMode(boolean isCancelMode);
	
	void hide();
	
	void setTime(long second);
}
