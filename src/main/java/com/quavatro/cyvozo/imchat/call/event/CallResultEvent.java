package com.quavatro.cyvozo.imchat.call.event;

/**
 * Posted when the call page closes: the chat page with this verify code shows the call as still
 * going on (connected, the page was only retracted) or as over, with the call time it carries.
 */
public class CallResultEvent {
    public String verifyCode;
    public boolean connected;
    public int callTime;

    public CallResultEvent(String verifyCode, boolean connected, int callTime) {
        this.verifyCode = verifyCode;
        this.connected = connected;
        this.callTime = callTime;
    }
}
