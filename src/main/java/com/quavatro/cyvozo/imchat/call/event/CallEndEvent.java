/*
 * EventBus payload that CallPresenter posts when a call ends, holding the chat id.
 */
package com.quavatro.cyvozo.imchat.call.event;

public class CallEndEvent {
    public String callId;

    public CallEndEvent(String callId) {
        this.callId = callId;
    }
}
