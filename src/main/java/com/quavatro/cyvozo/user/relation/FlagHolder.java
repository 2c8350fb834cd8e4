/*
 * Holds one mutable boolean so callers can share and change it.
 */
package com.quavatro.cyvozo.user.relation;

public class FlagHolder {
    public boolean flag;
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
