/*
 * Mutable pair of an enabled flag and a count, both public fields set by the constructor.
 */
package com.cyvozo.gift.delegate.enterroom.entity;

public class EnterRoomState {

    public boolean enabled;
    public int count;

    public EnterRoomState(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }
}
