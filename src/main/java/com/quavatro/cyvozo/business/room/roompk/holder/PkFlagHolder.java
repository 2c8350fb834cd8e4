/*
 * Wraps one public mutable boolean, set from the constructor argument.
 */
package com.quavatro.cyvozo.business.room.roompk.holder;

public class PkFlagHolder {
    public boolean enabled;

    public PkFlagHolder(boolean flag) {
        this.enabled = flag;
    }
}
