/*
 * EventBus payload that CallPresenter posts on a retract tap, holding the chat id and one integer.
 */
package com.quavatro.cyvozo.imchat.call.event;

public class CallRetractEvent {
    public String callId;
    public int callType;

    public CallRetractEvent(String callId, int callType) {
        this.callId = callId;
        this.callType = callType;
    }
}
