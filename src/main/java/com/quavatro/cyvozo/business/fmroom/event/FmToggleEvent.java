/*
 * Carries a single enabled flag, set by the constructor and publicly mutable.
 */
package com.quavatro.cyvozo.business.fmroom.event;

public class FmToggleEvent {
    public boolean enabled;

    public FmToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
