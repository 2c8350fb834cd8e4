/*
 * Callback that MessageDispatcher invokes with a message's what, two int arguments and payload.
 */
package com.quavatro.cyvozo.mechanism.model;

@Deprecated
public interface MessageListener {
    void handleMessage(int what, int arg1, int arg2, Object payload);
}
