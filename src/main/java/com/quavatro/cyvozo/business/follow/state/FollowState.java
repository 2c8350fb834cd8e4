/*
 * Holds a follow flag and a count, both set in the constructor and both public and mutable.
 */
package com.quavatro.cyvozo.business.follow.state;

public class FollowState {
    public boolean enabled;
    public int count;

    public FollowState(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }
}
