package com.quavatro.cyvozo.base.utils.mechanism.helper;

/**
 * Checks of arguments and state that fail fast.
 */
public final class Preconditions {

    /** Set while the push registration is being withdrawn (RegisterManager.unregisterPush). */
    private static volatile boolean unregistering;

    private Preconditions() {
    }

    public static void setUnregistering(boolean value) {
        unregistering = value;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
