/*
 * Shared clock forwarding to System.currentTimeMillis; since INSTANCE is public and non-final,
 * getInstance returns whatever was last assigned to it.
 */
package com.quavatro.cyvozo.base.utils.functional;

public class Clock {
    public static volatile Clock INSTANCE;

    static  {
        INSTANCE = new Clock();
    }

    public static Clock getInstance() {
        return INSTANCE;
    }

    private Clock() {
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
