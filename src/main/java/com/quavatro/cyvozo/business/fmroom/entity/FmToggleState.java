/*
 * Pairs an enabled flag with an integer count, both set at construction and publicly mutable
 * afterwards.
 */
package com.quavatro.cyvozo.business.fmroom.entity;

public class FmToggleState {
    public boolean enabled;
    public int count;

    public FmToggleState(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }
}
