/*
 * Event object carrying one int type, set once through its constructor.
 */
package com.quavatro.cyvozo.business.room.entity;

public class BusiPhoneCallEvent {
    public int type;

    public BusiPhoneCallEvent(int type) {
        super();
        this.type = type;
    }
}
