/*
 * Carries a single integer code, set by the constructor and publicly mutable.
 */
package com.quavatro.cyvozo.business.fmroom.event;

public class FmCodeEvent {
    public int code;

    public FmCodeEvent(int code) {
        this.code = code;
    }
}
