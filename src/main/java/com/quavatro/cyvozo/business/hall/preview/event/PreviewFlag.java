package com.quavatro.cyvozo.business.hall.preview.event;

/**
 * enabled is never set in this class, so it reads false unless assigned elsewhere.
 */
public class PreviewFlag {
    private boolean enabled;
    public boolean getEnabled() {
        return this.enabled;
    }
}
