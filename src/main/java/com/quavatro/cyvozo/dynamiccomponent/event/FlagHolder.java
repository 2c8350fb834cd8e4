/*
 * Holds one public, mutable boolean set at construction; there is no no-argument constructor.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
