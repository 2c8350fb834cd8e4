/*
 * Callback for the chat input bar: receives data, plus text-cleared, voice-shown and emoji-shown
 * events.
 */
package com.quavatro.cyvozo.imchat.chatroom.f;

public interface ChatInputCallback extends DataReceiver {
    void onTextCleared();

    void onVoiceShown();

    void onEmojiShown();
}
