/*
 * Callbacks for readiness, percentage progress and an integer error reason.
 */
package com.quavatro.cyvozo.group.chat.presenter;

public interface ChatStateListener {

    void onReady();

    void onProgress(int percentage);

    void onError(int reason);
}
