/*
 * Callbacks CallService fires to each registered listener as a call rings, ticks, starts, times
 * out or hangs up.
 */
package com.quavatro.cyvozo.imchat.call.service;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface CallStateListener {
    void onRingStart();
    void onStatusChanged(int sec);
    void onCallStarted(int role, UserModel callUser);
    void onTimeout();
    void onHangUp();
}
