package com.quavatro.cyvozo.imchat.call.event;

/**
 * Asks the chat page with this verify code to open the call page from the point (x, y).
 */
public class CallJumpEvent {
    public String verifyCode;
    public int x;
    public int y;

    public CallJumpEvent(String verifyCode, int x, int y) {
        this.verifyCode = verifyCode;
        this.x = x;
        this.y = y;
    }
}
