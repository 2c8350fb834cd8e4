package com.quavatro.cyvozo.business.hall.preview.event;

/**
 * Posted when the device's connection changes; enabled tells whether a network is available.
 */
public class PreviewFlag {
    private boolean enabled;

    public PreviewFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
