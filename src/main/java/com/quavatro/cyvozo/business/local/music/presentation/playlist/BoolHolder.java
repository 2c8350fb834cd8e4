/*
 * Wraps one mutable boolean so a single shared instance can be updated in place.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }
}
