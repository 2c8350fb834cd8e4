/*
 * Immutable wrapper around one boolean, set only by the constructor and read through getFlag.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

public class FlagHolder {

    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
