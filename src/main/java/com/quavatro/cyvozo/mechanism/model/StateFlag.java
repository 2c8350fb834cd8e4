/*
 * Wraps a fixed int state, and isActive is true only when it equals 1.
 */
package com.quavatro.cyvozo.mechanism.model;

/**
 * The type State flag.
 */
public class StateFlag {
    private final int state;
    public StateFlag(int state) {
        this.state = state;
    }

    public boolean isActive(){
        return this.state == 1;
    }
}
