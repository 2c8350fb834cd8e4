/*
 * Carries one integer value, assigned by the constructor and publicly mutable.
 */
package com.quavatro.cyvozo.business.fmroom.event;

public class FmValueEvent {
    public int value;

    public FmValueEvent(int value) {
        this.value = value;
    }
}
