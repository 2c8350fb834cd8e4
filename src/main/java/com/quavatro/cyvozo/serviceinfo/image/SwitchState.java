/*
 * Holds a switch's two flags; select returns switchOn when fromSwitch is true and defaultOn
 * otherwise, so new SwitchState(true, false).select(false) is false.
 */
package com.quavatro.cyvozo.serviceinfo.image;

public final class SwitchState {
    private final boolean switchOn;
    private final boolean defaultOn;

    public SwitchState(boolean switchOn, boolean defaultOn) {
        this.switchOn = switchOn;
        this.defaultOn = defaultOn;
    }

    public boolean select(boolean fromSwitch) {
        return fromSwitch ? switchOn : defaultOn;
    }
}
