package com.quavatro.cyvozo.imchat.chatroom.domain.callback;

/**
 * Told by the chat's voice record button: a recording starts (onFinished: what played before is
 * done) and a recording was kept (its file and its length in whole seconds).
 */
public interface ChatOperationCallback {

    void onFinished();

    void onItemSelected(String filePath, int seconds);
}
