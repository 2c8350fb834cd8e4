/*
 * Carries an enable flag; the false initializer is always overwritten by the constructor's
 * argument.
 */
package com.quavatro.cyvozo.business.fmroom.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class FmVPScrollSwitchEvent implements ProguardKeep {
    public boolean enable = false;

    public FmVPScrollSwitchEvent(boolean aEnable) {
        enable = aEnable;
    }
}
