/*
 * Mutable boolean wrapper whose public flag callers can read and flip.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.a;

public class BooleanHolder {

    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
