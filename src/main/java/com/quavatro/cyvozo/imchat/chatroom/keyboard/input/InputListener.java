package com.quavatro.cyvozo.imchat.chatroom.keyboard.input;

import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardState;

/**
 * Receives the controller's state transitions, send requests and height changes, and supplies the
 * current input mode.
 */
public interface InputListener {

    void onStateChanged(KeyBoardState oldState, KeyBoardState currentState);

    void onSend(CharSequence text);

    int getInputMode();

    void onHeightChanged(int heightForContent, int keyboardH);
}
